/*
 * Empties the OutHomeData table, and deletes or checks its rows by sceneId.
 * SceneDataDao.deleteSceneBySceneId calls deleteBySceneId, so a scene's out-home rows go away with
 * the scene.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.OutHomeData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OutHomeDataDao extends BaseDaoImpl<OutHomeData, Long> {

    public OutHomeDataDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), OutHomeData.class);
    }

    public OutHomeDataDao(ConnectionSource connectionSource, Class<OutHomeData> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Loads every row and deletes each one as an object inside one transaction. Either all rows
     * are gone, or, if a delete throws, the transaction is rolled back.
     */
    public void clearTable() throws SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                List<OutHomeData> lists = queryForAll();
                for (OutHomeData outHomeData : lists) {
                    delete(outHomeData);
                }
                return null;
            }
        });
    }

    /**
     * Runs a single DELETE with WHERE sceneId = ?. Calling it for a scene with no rows is not an
     * error and simply affects nothing.
     */
    public void deleteBySceneId(long sceneId) throws SQLException {

        DeleteBuilder<OutHomeData, Long> deleteBuilder = deleteBuilder();
        Where<OutHomeData, Long> where = deleteBuilder.where();

        where.eq("sceneId", sceneId);
        delete(deleteBuilder.prepare());
    }

    /**
     * True when at least one row carries this scene id. The rows are copied into a new list only
     * to test whether it is empty: scene 7 with two rows gives true, and with none it gives false.
     */
    public boolean sceneExist(long scendId) throws SQLException {
        QueryBuilder<OutHomeData, Long> queryBuilder = this.queryBuilder();
        Where<OutHomeData, Long> where = queryBuilder.where();
        where.eq("sceneId", scendId);

        List<OutHomeData> result = new ArrayList<OutHomeData>();
        result.addAll(query(queryBuilder.prepare()));

        if (result.isEmpty()) {
            return false;
        } else {
            return true;
        }

    }
}
