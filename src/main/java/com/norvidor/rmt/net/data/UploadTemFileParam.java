/*
 * Wraps the template file to upload in mTemlFile, which stays null until setmTemlFile runs.
 */
package com.norvidor.rmt.net.data;

import java.io.File;

public class UploadTemFileParam {
    
    private File mTemlFile;

    public File getmTemlFile() {
        return mTemlFile;
    }

    public void setmTemlFile(File mTemlFile) {
        this.mTemlFile = mTemlFile;
    }

}
