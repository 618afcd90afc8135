// Plain stand-in for vivo's push action listener (outside code that no registry serves), under the
// name that the project imports.
package h4;

public interface a_2 {
    void onStateChanged(int state);
}
