/*
 * Deletes and lists SceneTimerData rows by their sceneId. SceneDataDao calls deleteTimerBySceneId
 * when it removes a scene, so the scene's timers are removed with it.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.SceneTimerData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class SceneTimerDao extends BaseDaoImpl<SceneTimerData, Long> {

    public SceneTimerDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), SceneTimerData.class);
    }

    public SceneTimerDao(ConnectionSource connectionSource, Class<SceneTimerData> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Runs one DELETE for all timers of the scene. A scene without timers leaves the table
     * unchanged.
     */
    public void deleteTimerBySceneId(long sceneId) throws SQLException {
        DeleteBuilder<SceneTimerData, Long> deleteBuilder = deleteBuilder();
        Where<SceneTimerData, Long> where = deleteBuilder.where();
        where.eq("sceneId", sceneId);
        delete(deleteBuilder.prepare());
    }

    /**
     * Returns the scene's timers in no set order, or an empty list when it has none.
     */
    public List<SceneTimerData> queryTimerListBySceneId(long sceneId) throws SQLException {
        QueryBuilder<SceneTimerData, Long> queryBuilder = queryBuilder();
        Where<SceneTimerData, Long> where = queryBuilder.where();
        where.eq("sceneId", sceneId);

        return query(queryBuilder.prepare());
    }

}
