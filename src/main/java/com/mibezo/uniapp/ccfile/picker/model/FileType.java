/*
 * Groups the file-name suffixes accepted as one type, wrapping the varargs array as a fixed-size
 * list.
 */
package com.mibezo.uniapp.ccfile.picker.model;

import java.util.Arrays;
import java.util.List;

/**
 * 文件类型：该类型接受的文件名后缀
 */
public class FileType {

    /**
     * 文件名后缀，如 "pdf"
     */
    public List<String> filterType;

    public FileType(String... filterType) {
        this.filterType = Arrays.asList(filterType);
    }
}
