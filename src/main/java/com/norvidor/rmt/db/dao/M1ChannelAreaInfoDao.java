/*
 * Holds M1ChannelAreaInfo rows with the usual table pattern: clear the table, write a new list in
 * one transaction, then query the areas whose ChannelNative column equals a given country value.
 * Both the clear and the write are all or nothing.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.M1ChannelAreaInfo;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class M1ChannelAreaInfoDao extends BaseDaoImpl<M1ChannelAreaInfo, Long> {

    public M1ChannelAreaInfoDao(ConnectionSource connectionSource, Class<M1ChannelAreaInfo> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public M1ChannelAreaInfoDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), M1ChannelAreaInfo.class);
    }

    public void clearTable() throws SQLException {
        // Loads every row and deletes them one by one. The transaction rolls back the whole clear
        // if any delete throws.
        TransactionManager.callInTransaction(this.connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<M1ChannelAreaInfo> list = M1ChannelAreaInfoDao.this.queryForAll();
                for (M1ChannelAreaInfo data : list) {
                    M1ChannelAreaInfoDao.this.delete(data);
                }
                return null;
            }
        });
    }

    public void insertData(final List<M1ChannelAreaInfo> list) throws SQLException {
        // Each item is created or, when its id already exists, updated. An exception rolls back
        // the whole list, so a partial write is never left behind.
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (int i = 0; i < list.size(); i++) {
                    M1ChannelAreaInfoDao.this.createOrUpdate(list.get(i));
                }
                return null;
            }
        });
    }
    
    public List<M1ChannelAreaInfo> queryAreaList(String country) throws SQLException {
        QueryBuilder<M1ChannelAreaInfo, Long> queryBuilder = queryBuilder();
        // The match is exact equality on ChannelNative, so the country string must be spelled as
        // stored. No match gives an empty list.
        queryBuilder.where().eq("ChannelNative", country);
        return this.query(queryBuilder.prepare());
    }
}
