/*
 * Process-wide picker state held in one eagerly created instance: the selected files, the
 * selection limit and the accepted file types. Each add*Type method clears the types before
 * filling them, so the last one called wins.
 */
package com.mibezo.uniapp.ccfile.picker;

import com.mibezo.uniapp.ccfile.picker.model.FileEntity;
import com.mibezo.uniapp.ccfile.picker.model.FileType;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择器的共享配置：可选的文件类型、最多选择数和已选的文件
 */
public class PickerManager {

    private static final PickerManager INSTANCE = new PickerManager();

    /**
     * 已选的文件
     */
    public List<FileEntity> files = new ArrayList<>();

    /**
     * 最多选择数
     */
    public int maxCount = 5;

    /**
     * getFileTypes returns this same list, so a later add*Type call changes what earlier callers
     * hold.
     */
    private final List<FileType> fileTypes = new ArrayList<>();

    private PickerManager() {
    }

    public static PickerManager getInstance() {
        return INSTANCE;
    }

    /**
     * No range check is made; FileAllFragment refuses new picks once files.size() reaches this
     * value, so 0 blocks every pick.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 只选文档
     */
    public void addOnlyDocType() {
        fileTypes.clear();
        addDocTypes();
    }

    /**
     * 只选图片
     */
    public void addOnlyImageType() {
        fileTypes.clear();
        addImageTypes();
    }

    /**
     * 常用文件：文档、图片和压缩包
     */
    public void addCommonTypes() {
        fileTypes.clear();
        addDocTypes();
        addImageTypes();
        // Archives come last, after the document and image types.
        fileTypes.add(new FileType("zip", "rar"));
    }

    public List<FileType> getFileTypes() {
        return fileTypes;
    }

    private void addDocTypes() {
        fileTypes.add(new FileType("doc", "docx", "wps"));
        fileTypes.add(new FileType("xls", "xlsx", "et"));
        fileTypes.add(new FileType("ppt", "pptx", "dps"));
        fileTypes.add(new FileType("pdf"));
        fileTypes.add(new FileType("txt"));
    }

    private void addImageTypes() {
        fileTypes.add(new FileType("jpg", "jpeg", "png", "gif", "bmp", "webp"));
    }
}
