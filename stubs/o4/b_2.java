// Plain stand-in for vivo's clicked notification message (outside code that no registry serves),
// under the name that the project imports.
package o4;

public class b_2 {
    private final String title;
    private final String content;

    public b_2(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "title " + title + ", content " + content;
    }
}
