/*
 * Decides which entries a directory listing shows. Directories always pass so the user can browse
 * into them. A null type list lets every file through. Otherwise a file passes when its name ends
 * with a suffix from any type's filterType.
 */
package com.mibezo.uniapp.ccfile.picker;

import android.util.Log;

import com.mibezo.uniapp.ccfile.picker.model.FileType;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * FileFilter
 */
public class FileSelectFilter implements FileFilter {

    private List<FileType> mTypes;

    /**
     * FileSelectFilter
     */
    public FileSelectFilter(List<FileType> type) {
        this.mTypes = type;
    }

    @Override
    public boolean accept(File file) {

        if (file.isDirectory()) {
            return true;
        }

        if (mTypes != null) {
            for (FileType fileType : mTypes) {
                if (fileType.filterType != null) {
                    Log.i("fileType.filterType",fileType.filterType.toString());
                    for (String type : fileType.filterType) {
                        // Both sides are lowercased, so the suffix "pdf" matches "Report.PDF".
                        if (file.getName().toLowerCase().endsWith(type.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        } else {
            return true;
        }
        // Reached when types were given but none matched; an empty type list therefore hides every
        // file.
        return false;
    }
}
