/*
 * Holds M1NetRadioInfo rows. It can be cleared and refilled in transactions, filtered by area
 * (ChannelEnAreas) or by type (ChannelType) with exact matches, and searched by a substring across
 * three name and address columns. DatabaseHelper drops and rebuilds this table on every schema
 * upgrade, so its rows do not last across version changes.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.M1NetRadioInfo;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class M1NetRadioInfoDao extends BaseDaoImpl<M1NetRadioInfo, Long> {

    public M1NetRadioInfoDao(ConnectionSource connectionSource, Class<M1NetRadioInfo> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public M1NetRadioInfoDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), M1NetRadioInfo.class);
    }

    public void clearTable() throws SQLException {
        // Deletes row by row inside one transaction, so the table ends either fully empty or
        // unchanged.
        TransactionManager.callInTransaction(this.connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<M1NetRadioInfo> list = M1NetRadioInfoDao.this.queryForAll();
                for (M1NetRadioInfo data : list) {
                    M1NetRadioInfoDao.this.delete(data);
                }
                return null;
            }
        });
    }

    public void insertData(final List<M1NetRadioInfo> list) throws SQLException {
        // createOrUpdate keeps ids unique, replacing a stored row with the same id. One exception
        // rolls back the whole list.
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (int i = 0; i < list.size(); i++) {
                    M1NetRadioInfoDao.this.createOrUpdate(list.get(i));
                }
                return null;
            }
        });
    }

    public List<M1NetRadioInfo> queryRadioByChannelName(String country) throws SQLException {
        QueryBuilder<M1NetRadioInfo, Long> queryBuilder = queryBuilder();
        // Although the parameter is named country, it is compared for exact equality with the
        // ChannelEnAreas column.
        queryBuilder.where().eq("ChannelEnAreas", country);
        return this.query(queryBuilder.prepare());
    }

    public List<M1NetRadioInfo> queryRadioByClassifyId(String classifyId) throws SQLException {
        QueryBuilder<M1NetRadioInfo, Long> queryBuilder = queryBuilder();
        // The classify id is a string compared for exact equality with the ChannelType column.
        queryBuilder.where().eq("ChannelType", classifyId);
        return this.query(queryBuilder.prepare());
    }

    public List<M1NetRadioInfo> queryRadioLike(String params) throws SQLException {
        QueryBuilder<M1NetRadioInfo, Long> queryBuilder = queryBuilder();
        // The input is wrapped as "%params%" and matched with OR against ChannelName,
        // ChannelAddress and ChannelEnName, so a row matching any one of these is returned. For
        // example, "jazz" becomes "%jazz%" and matches "Smooth Jazz FM", since SQLite LIKE ignores
        // case for ASCII letters. A "%" or "_" inside params acts as a wildcard.
        Where<M1NetRadioInfo, Long> where = queryBuilder.where();
        where.like("ChannelName", "%" + params + "%");
        where.or();
        where.like("ChannelAddress", "%" + params + "%");
        where.or();
        where.like("ChannelEnName", "%" + params + "%");
        return this.query(queryBuilder.prepare());
    }
}
