/*
 * Keeps GoHomeData rows that point at scenes through a sceneId column. It can clear the table in
 * one transaction, delete every row for a scene, and report whether any row refers to a given
 * scene.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.GoHomeData;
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

public class GoHomeDataDao extends BaseDaoImpl<GoHomeData, Long> {

    public GoHomeDataDao(ConnectionSource connectionSource, Class<GoHomeData> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public GoHomeDataDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), GoHomeData.class);
    }

    public void clearTable() throws SQLException {
        // Rows are loaded and deleted one by one; the transaction makes the clear all or nothing.
        TransactionManager.callInTransaction(this.connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<GoHomeData> list = GoHomeDataDao.this.queryForAll();
                for (GoHomeData data : list) {
                    GoHomeDataDao.this.delete(data);
                }
                return null;
            }
        });
    }

    public void deleteBySceneId(long sceneId) throws SQLException {
        // Removes every row with this sceneId in one DELETE. The count of removed rows is not
        // returned, so callers cannot tell whether any row matched.
        DeleteBuilder<GoHomeData, Long> deleteBuilder = this.deleteBuilder();
        Where<GoHomeData, Long> where = deleteBuilder.where();
        where.eq("sceneId", sceneId);
        this.delete(deleteBuilder.prepare());
    }

    public boolean sceneExist(long sceneId) throws SQLException {
        // True when at least one row has this sceneId. Duplicates still give true, and an empty
        // result gives false.
        QueryBuilder<GoHomeData, Long> tmpQb = this.queryBuilder();
        Where<GoHomeData, Long> where = tmpQb.where();
        where.eq("sceneId", sceneId);
        List<GoHomeData> list = new ArrayList<GoHomeData>();
        list.addAll(this.query(tmpQb.prepare()));
        if (list == null || list.isEmpty()) {
            return false;
        }
        return true;
    }

}
