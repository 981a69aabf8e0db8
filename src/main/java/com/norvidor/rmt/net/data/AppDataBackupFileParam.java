/*
 * Holds a single File named appData, with no checks on it.
 */
package com.norvidor.rmt.net.data;

import java.io.File;

public class AppDataBackupFileParam {
    private File appData;

    public File getAppData() {
        return appData;
    }

    public void setAppData(File appData) {
        this.appData = appData;
    }
}
