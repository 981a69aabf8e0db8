/*
 * Gives DeviceRelateData the standard OrmLite operations on its long-keyed table, adding only
 * clearTable, which empties the table row by row inside one transaction.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DeviceRelateDao extends BaseDaoImpl<DeviceRelateData, Long> {

    public DeviceRelateDao(ConnectionSource connectionSource, Class<DeviceRelateData> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public DeviceRelateDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), DeviceRelateData.class);
    }

    public void clearTable() throws SQLException {
        // Every row is loaded and deleted singly; the transaction makes the clear all or nothing.
        // An empty table just commits with no deletes.
        TransactionManager.callInTransaction(this.connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<DeviceRelateData> cloudcodeDataList = DeviceRelateDao.this.queryForAll();
                for (DeviceRelateData data : cloudcodeDataList) {
                    DeviceRelateDao.this.delete(data);
                }
                return null;
            }
        });
    }

}
