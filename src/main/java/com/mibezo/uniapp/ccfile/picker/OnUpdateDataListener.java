package com.mibezo.uniapp.ccfile.picker;

/**
 * OnUpdateDataListener
 * 更新数据接口
 */
public interface OnUpdateDataListener {
    /**
     * 更新数据
     * */
    void update(long size);
}
