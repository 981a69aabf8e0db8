/*
 * Disk count, status text and format progress, passed as one object to PPVGetDiskStatus.
 */
package com.dalsabex.ppvclient;

public class ST_DISKSTATUS {
    public int iDiskNum;    //硬盘个数
    public String sDiskStatus;            //硬盘状态,每个硬盘取4bit,1:正常;2:未初始化;3:无硬盘;
    public int iFormatRate;                        //格式化进度

    /**
     * The status starts as an empty string rather than null.
     */
    public ST_DISKSTATUS() {
        sDiskStatus = "";
        iDiskNum = 0;
        iFormatRate = 0;
    }

}
