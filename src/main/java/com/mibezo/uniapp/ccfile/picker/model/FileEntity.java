/*
 * Snapshot of a picked file taken at construction: its name, absolute path, byte length and a MIME
 * type looked up from the extension.
 */
package com.mibezo.uniapp.ccfile.picker.model;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 选中的文件
 */
public class FileEntity {

    private final String name;
    private final String path;
    private final Long size;
    private final String mimeType;

    public FileEntity(File file) {
        name = file.getName();
        path = file.getAbsolutePath();
        size = file.length();
        // lastIndexOf returns -1 when there is no dot, so the whole name becomes the extension;
        // "Report.PDF" gives "pdf". Locale.US keeps lower-casing independent of the device
        // language.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        // Null when the platform map does not know the extension.
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * 文件大小（字节）
     */
    public Long getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }
}
