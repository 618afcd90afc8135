/*
 * Holds one touch sample as public fields set by the constructor: its coordinates, pressure and
 * tool type.
 */
package cn.com.mibezo.writingpen.model;

public class MotionElement {
    public MotionElement(float x, float y, float pressure, int toolType) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.tooltype = toolType;
    }

    public float x;  //触屏点的X
    public float y;  //触屏点的Y
    public float pressure;   //触屏点的Pressure
    public int tooltype;   //触屏点的Tooltype

}
