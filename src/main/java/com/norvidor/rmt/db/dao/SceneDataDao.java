/*
 * Removes scenes together with their icon file and the rows that depend on them, and looks scenes
 * up by folder id or by name. deleteSceneBySceneId is the single point where a scene and its
 * dependents are removed, and both clearTable and deleteSceneByFolderId pass scenes to it one at a
 * time. Content, timer, out-home and go-home rows are removed through their own DAOs, built on
 * this DAO's connection source and each matched by the scene's id.
 */
package com.norvidor.rmt.db.dao;

import android.util.Log;

import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.FolderData;
import com.norvidor.rmt.db.data.GoHomeData;
import com.norvidor.rmt.db.data.OutHomeData;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.db.data.SceneTimerData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class SceneDataDao extends BaseDaoImpl<SceneData, Long> {

    public SceneDataDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), SceneData.class);
    }

    public SceneDataDao(ConnectionSource connectionSource, Class<SceneData> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Runs deleteSceneBySceneId for every scene within one transaction, so icon files and
     * dependent rows go as well, not just the scene rows.
     */
    public void clearTable() throws SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                SceneData sceneData;
                List<SceneData> lists = queryForAll();
                for (SceneData data : lists) {
                    sceneData = data;
                    deleteSceneBySceneId(sceneData);
                }
                return null;
            }
        });

    }

    /**
     * Finds the folder's scenes by its id and deletes each one with its dependents. Unlike
     * clearTable, this method opens no transaction itself.
     */
    public void deleteSceneByFolderId(FolderData folderData) throws SQLException {
        List<SceneData> list = querySceneByFolderId(folderData.getId());
        for (SceneData sceneData : list) {
            deleteSceneBySceneId(sceneData);
        }
    }

    /**
     * The scene's icon file is named by its background value inside the scene icon folder. The
     * dependent deletes need only the id held on the passed object, so they can run after
     * deleteById.
     */
    public void deleteSceneBySceneId(SceneData sceneData) throws SQLException {
        // Logs the scene id at error level on each delete.
        Log.e("sceneData_ID", new StringBuilder().append(sceneData.getId()).toString());
        /* delete scene icon */
        FileUtils.deleteFile(new File(Settings.SCENE_ICON_PATH + File.separator
                + sceneData.getBackground()));
        deleteById(sceneData.getId());

        SceneContentDataDao sceneDataDao = new SceneContentDataDao(connectionSource,
                SceneContentData.class);
        sceneDataDao.deleteSceneContentBySceneId(sceneData.getId());

        SceneTimerDao sceneTimerDao = new SceneTimerDao(connectionSource, SceneTimerData.class);
        sceneTimerDao.deleteTimerBySceneId(sceneData.getId());

        OutHomeDataDao outHomeDao = new OutHomeDataDao(connectionSource, OutHomeData.class);
        outHomeDao.deleteBySceneId(sceneData.getId());

        GoHomeDataDao goHomeDao = new GoHomeDataDao(connectionSource, GoHomeData.class);
        goHomeDao.deleteBySceneId(sceneData.getId());
    }

    public List<SceneData> querySceneByFolderId(long folderId) throws SQLException {
        QueryBuilder<SceneData, Long> queryBuilder = this.queryBuilder();
        Where<SceneData, Long> where = queryBuilder.where();
        where.eq("folderId", folderId);
        return query(queryBuilder.prepare());
    }

    /**
     * Although it shares its name with the overload above, this overload filters on the name
     * column, and it can return several scenes that have the same name.
     */
    public List<SceneData> querySceneByFolderId(String name) throws SQLException {
        QueryBuilder<SceneData, Long> queryBuilder = this.queryBuilder();
        Where<SceneData, Long> where = queryBuilder.where();
        where.eq("name", name);
        return query(queryBuilder.prepare());
    }

}
