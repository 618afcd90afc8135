// Plain stand-in for vivo's push exception (outside code that no registry serves), under the name
// that the project imports.
package q4;

public class i_2 extends Exception {
    public i_2(String message) {
        super(message);
    }
}
