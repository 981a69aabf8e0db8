/*
 * Holds the login details for an FTP upgrade server together with a list of per-model version
 * records. setDeviceVersionArray stores the caller's list reference and sets modelCount from its
 * size. addDeviceVersionDto and clear then work on that same list object, so setDeviceVersionArray
 * must come first. modelCount is written only by setDeviceVersionArray and clear.
 */
package com.videogo.deviceupgrade;

import java.util.List;

public class DeviceUpgradeInfo {
    private int modelCount;
    private String ftpDomain;
    private String ftpAddr;
    private int port;
    private String userName;
    private String password;
    private String pubPath;
    private List<DeviceVersionDto> deviceVersionArray;

    /**
     * Drops the record without any error when no list has been set yet.
     */
    public void addDeviceVersionDto(DeviceVersionDto deviceVersionDto) {
        if (this.deviceVersionArray != null)
            this.deviceVersionArray.add(deviceVersionDto);
    }

    /**
     * Empties the list in place rather than dropping it, so a caller still holding the list from
     * getDeviceVersionArray sees it emptied. Later calls to addDeviceVersionDto keep working.
     */
    public void clear() {
        this.modelCount = 0;
        if (this.deviceVersionArray != null)
            this.deviceVersionArray.clear();

        this.ftpAddr = null;
        this.ftpDomain = null;
        this.port = 0;
        this.userName = null;
        this.password = null;
        this.pubPath = null;
    }

    public List<DeviceVersionDto> getDeviceVersionArray() {
        // Returns the stored reference itself, so changes made by the caller show up in this
        // object.
        return this.deviceVersionArray;
    }

    public String getFtpAddr() {
        return this.ftpAddr;
    }

    public String getFtpDomain() {
        return this.ftpDomain;
    }

    public int getModelCount() {
        return this.modelCount;
    }

    public String getPassword() {
        return this.password;
    }

    public int getPort() {
        return this.port;
    }

    public String getPubPath() {
        return this.pubPath;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setDeviceVersionArray(List<DeviceVersionDto> deviceVersionArray) {
        this.deviceVersionArray = deviceVersionArray;
        // A null list is stored first and then throws NullPointerException at size(). For a list
        // of 3 records, modelCount becomes 3.
        this.modelCount = deviceVersionArray.size();
    }

    /**
     * Sets all six connection fields in one call; clear resets them to null, and the port to 0.
     */
    public void setFtpInfo(String ftpDomain, String ftpAddr, int port, String userName, String password, String pubPath) {
        this.ftpDomain = ftpDomain;
        this.ftpAddr = ftpAddr;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.pubPath = pubPath;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Leaves out ftpDomain and the version list.
        builder.append("DeviceUpgradeInfo=mModelCount").append(this.modelCount).append(",mFtpAddr:").append(this.ftpAddr).append(",mPort:").append(this.port).append("\n,mUsername:").append(this.userName).append(",mPassword:").append(this.password).append(",mPubPath:").append(this.pubPath);
        return builder.toString();
    }
}
