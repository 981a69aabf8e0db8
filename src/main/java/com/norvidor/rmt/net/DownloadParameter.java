/*
 * Holds a download's final save path and temporary file path, set and read through plain
 * accessors.
 */
package com.norvidor.rmt.net;

public class DownloadParameter {

    private String saveFilePath;

    private String tempFilePath;

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

}
