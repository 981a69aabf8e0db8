/*
 * Deletes a folder together with what depends on it: its table row, its icon file under
 * Settings.FOLDER_ICON_PATH, and the scenes and shortcuts tied to it. All of this goes through
 * SceneDataDao and ShortcutDataDao, built on this DAO's connection source inside one transaction.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.FolderData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.db.data.ShortcutData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.Callable;

public class FolderDataDao extends BaseDaoImpl<FolderData, Long> {

    public FolderDataDao(ConnectionSource connectionSource, Class<FolderData> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public FolderDataDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), FolderData.class);
    }

    /**
     * delete folder
     * 
     * @throws SQLException
     */
    public void deleteFolderById(final FolderData folderData) throws SQLException {
        // The steps run in order: folder row, icon file, scenes, shortcuts. An exception rolls
        // back the database deletes made in this transaction, but a file that was already deleted
        // is not restored.
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                FolderDataDao.this.deleteById(folderData.getId());
                // The icon path is FOLDER_ICON_PATH plus the folder's background name; for
                // example, "f1.png" gives FOLDER_ICON_PATH/f1.png.
                File file = new File(Settings.FOLDER_ICON_PATH + File.separator + folderData.getBackground());
                FileUtils.deleteFile(file);
                SceneDataDao sceneDao = new SceneDataDao(connectionSource, SceneData.class);
                ShortcutDataDao shortcutDataDao = new ShortcutDataDao(connectionSource, ShortcutData.class);
                sceneDao.deleteSceneByFolderId(folderData);
                shortcutDataDao.deleteShortcutByFolderId(folderData);
                return null;
            }
        });

    }
}
