// Stand-in for the uni-app runtime's file helper (host program, not served by any registry).
package io.dcloud.common.adapter.io;

import java.io.File;

public class DHFile {
    /** Deletes a file or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        return file.delete();
    }
}
