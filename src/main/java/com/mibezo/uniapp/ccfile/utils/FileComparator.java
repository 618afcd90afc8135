/*
 * Sorts directories before files, then by name ignoring case. Entries that are neither a file nor
 * a directory are compared by name only.
 */
package com.mibezo.uniapp.ccfile.utils;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File o1, File o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1.isDirectory() && o2.isFile()) {
            return -1;
        }
        if (o1.isFile() && o2.isDirectory()) {
            return 1;
        }
        return o1.getName().compareToIgnoreCase(o2.getName());
    }
}
