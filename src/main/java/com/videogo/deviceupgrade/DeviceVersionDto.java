/*
 * Describes one device model's firmware: a version with its download url, md5 and size, a second
 * set of interim version, url and md5, and a description text. Fields are set one by one through
 * setters and read back through getters, with no checks. Every field starts as null, except size,
 * which starts at 0.
 */
package com.videogo.deviceupgrade;

public class DeviceVersionDto {
    /**
     * Only this field keeps the "m" prefix; it is reached through getModel and setModel.
     */
    private String mModel;
    private String md5;
    private String url;
    private String version;
    private String interimMd5;
    private String interimUrl;
    private String interimVersion;
    private String desc;
    /**
     * Held as a long so sizes above the int range are kept; it stays 0 when never set.
     */
    private long size;

    public String getDesc() {
        return this.desc;
    }

    public String getInterimMd5() {
        return this.interimMd5;
    }

    public String getInterimUrl() {
        return this.interimUrl;
    }

    public String getInterimVersion() {
        return this.interimVersion;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getModel() {
        return this.mModel;
    }

    public long getSize() {
        return this.size;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVersion() {
        return this.version;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInterimMd5(String interimMd5) {
        this.interimMd5 = interimMd5;
    }

    public void setInterimUrl(String interimUrl) {
        this.interimUrl = interimUrl;
    }

    public void setInterimVersion(String interimVersion) {
        this.interimVersion = interimVersion;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Writes every field in declaration order, starting a new line before the interim fields
        // and before desc. A field that was never set is written as "null", because
        // StringBuilder.append writes "null" for a null String.
        builder.append("DeviceVersionDto=mModel:").append(this.mModel).append(",mMd5:").append(this.md5).append(",mUrl:").append(this.url).append(",mVersion:").append(this.version).append("\n,mInterimMd5:").append(this.interimMd5).append(",mInterimUrl:").append(this.interimUrl).append(",mInterimVersion:").append(this.interimVersion).append("\n,mDesc:").append(this.desc).append(",mSize:").append(this.size);
        return builder.toString();
    }
}
