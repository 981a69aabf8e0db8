/*
 * One recording entry, of the kind held in the list passed to PPVFindFile.
 */
package com.dalsabex.ppvclient;

/**
 * 录像文件数据结构
 *
 */
public class ST_FINDFILE {
    public String sFileName;        //文件名
    public ABS_TIME struStartTime;    //开始时间
    public ABS_TIME struStopTime;    //结束时间
    public int iFileSize;                //文件大小
    public int iFileType;                //0:NORMAL_MODE 1:CIF_MODE 2:1/2D1 3:D1

    public ST_FINDFILE() {
        sFileName = "";
        // Both times stay null until set, so check them before calling ABS_TIME methods.
        struStartTime = null;
        struStopTime = null;
        iFileSize = 0;
        iFileType = 0;
    }
}
