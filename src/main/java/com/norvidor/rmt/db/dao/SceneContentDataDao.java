/*
 * Deletes SceneContentData rows by device or by scene, and lists a scene's rows in their stored
 * order. SceneDataDao calls deleteSceneContentBySceneId when a scene is removed, so content rows
 * do not outlive their scene.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.SceneContentData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class SceneContentDataDao extends BaseDaoImpl<SceneContentData, Long> {

    public SceneContentDataDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), SceneContentData.class);
    }

    public SceneContentDataDao(ConnectionSource connectionSource, Class<SceneContentData> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);

    }

    /**
     * Removes every content row that targets this device, across all scenes.
     */
    public void deleteSceneContentByDeviceId(long deviceId) throws SQLException {
        DeleteBuilder<SceneContentData, Long> deleteBuilder = deleteBuilder();
        Where<SceneContentData, Long> where = deleteBuilder.where();
        where.eq("deviceId", deviceId);
        delete(deleteBuilder.prepare());
    }

    public void deleteSceneContentBySceneId(long sceneId) throws SQLException {
        DeleteBuilder<SceneContentData, Long> deleteBuilder = deleteBuilder();
        Where<SceneContentData, Long> where = deleteBuilder.where();
        where.eq("sceneId", sceneId);
        delete(deleteBuilder.prepare());
    }

    /**
     * Rows come back sorted ascending by the order column, so content stored with order 0, 1 and 2
     * is returned in that sequence whatever their ids are.
     */
    public List<SceneContentData> querySceneContentBySceneId(long sceneId) throws SQLException {
        QueryBuilder<SceneContentData, Long> queryBuilder = this.queryBuilder();
        Where<SceneContentData, Long> where = queryBuilder.where();
        where.eq("sceneId", sceneId);
        queryBuilder.orderBy("order", true);
        return query(queryBuilder.prepare());
    }

}
