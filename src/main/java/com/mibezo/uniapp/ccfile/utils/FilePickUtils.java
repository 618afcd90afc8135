/*
 * Formats a byte count with at most one decimal and a binary unit from B to TB.
 */
package com.mibezo.uniapp.ccfile.utils;

import java.text.DecimalFormat;

public class FilePickUtils {

    /**
     * 文件大小的可读形式，如 1536 得 "1.5 KB"
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The base-1024 logarithm picks the unit: 5,000,000 bytes gives group 2 and prints as 4.8
        // MB, and anything past TB stays in TB.
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }
}
