// Stand-in for the file callback of the HTTP download helper (outside code that no registry
// serves): names the folder and file that a download goes into, and receives its progress and
// result on the main thread.
package b5;

import java.io.File;

import okhttp3.Call;

public abstract class b_2 {
    private final String destDir;
    private final String destName;

    public b_2(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    public File target() {
        return new File(destDir, destName);
    }

    /** progress is the fraction done (0..1); total is the length in bytes, -1 when unknown. */
    public abstract void inProgress(float progress, long total, int id);

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(File response, int id);
}
