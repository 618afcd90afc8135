/*
 * Describes one downloadable file: its source URL, where it is saved, the name to show, a remark,
 * and a download status kept as one of three string codes.
 */
package com.mibezo.uniapp.ccfile.base;

public class FileModel {
    public static final String STATUS_ERROR="-1";
    public static final String STATUS_DOWNLOADING="0";
    public static final String STATUS_SUCCESS="1";
    private String downloadUrl;
    private String savePath;
    private String trueName;
    private String remark;
    /**
     * Holds STATUS_ERROR, STATUS_DOWNLOADING, STATUS_SUCCESS or null; neither constructor sets it,
     * so it stays null until setDownloadStatus is called.
     */
    private String downloadStatus;


    public FileModel(){}
    public FileModel(String downloadUrl, String savePath,String trueName, String remark) {
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.trueName = trueName;
        this.remark = remark;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTrueName() {
        return trueName;
    }
    public boolean needReDownload(){
       // Calling equals on the constant lets a null status give false without an exception: null
       // or "1" give false, "-1" or "0" give true, so an entry left mid-download also counts as
       // needing another download.
       return STATUS_ERROR.equals(downloadStatus)||STATUS_DOWNLOADING.equals(downloadStatus);
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }
}
