/*
 * Reads and deletes CloudCodeData rows by their subIRId column, and can empty the whole table.
 * Deleting by subIRId is a single DELETE statement, while clearTable loads every row and deletes
 * them one by one inside a transaction.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.CloudCodeData;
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

public class CloudCodeDataDao extends BaseDaoImpl<CloudCodeData, Long> {

    public CloudCodeDataDao(ConnectionSource connectionSource, Class<CloudCodeData> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CloudCodeDataDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), CloudCodeData.class);
    }

    /**
     * Returns the number of rows removed; 0 when nothing had this subIRId.
     */
    public int deleteCloudCodeBySubIrId(long subIR_Id) throws SQLException {
        DeleteBuilder<CloudCodeData, Long> deleteBuilder = this.deleteBuilder();
        Where<CloudCodeData, Long> where = deleteBuilder.where();
        where.eq("subIRId", subIR_Id);
        return this.delete(deleteBuilder.prepare());
    }

    public void clearTable() throws SQLException {
        // All rows are loaded into memory and deleted one at a time. The transaction makes the
        // table end up either fully empty or unchanged if any delete fails.
        TransactionManager.callInTransaction(this.connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<CloudCodeData> cloudcodeDataList = CloudCodeDataDao.this.queryForAll();
                for (CloudCodeData data : cloudcodeDataList) {
                    CloudCodeDataDao.this.delete(data);
                }
                return null;
            }
        });
    }

    /**
     * Returns only the first row with this subIRId, or null when there is none.
     */
    public CloudCodeData queryCloudCodeByTemId(long subIR_ID) throws SQLException {
        QueryBuilder<CloudCodeData, Long> tmpQb = this.queryBuilder();
        Where<CloudCodeData, Long> where = tmpQb.where();
        where.eq("subIRId", subIR_ID);
        List<CloudCodeData> list = new ArrayList<CloudCodeData>();
        list.addAll(this.query(tmpQb.prepare()));
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

}
