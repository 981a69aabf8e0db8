/*
 * Stores the CodeData rows that belong to a button through the buttonId column, with an "order"
 * column that sets their sequence. ButtonDataDao calls deleteCodeByButtonId whenever it removes
 * buttons, and insertData writes a list inside one transaction.
 */
package com.norvidor.rmt.db.dao;

import android.util.Log;

import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.CodeData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CodeDataDao extends BaseDaoImpl<CodeData, Long> {

    public CodeDataDao(ConnectionSource connectionSource, Class<CodeData> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CodeDataDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), CodeData.class);
    }

    /**
     * Loads the button's codes through queryCodeByButtonId, then deletes each by its id. When
     * RmtApplaction.INFO is set, each deleted id is logged. There is no transaction of its own, so
     * a failure partway leaves the earlier codes deleted.
     */
    public void deleteCodeByButtonId(long buttonId) throws SQLException {
        List<CodeData> list = new ArrayList<CodeData>();
        list.addAll(queryCodeByButtonId(buttonId));
        for (int i = 0; i < list.size(); i++) {
            this.deleteById(list.get(i).getId());
            if (RmtApplaction.INFO) {
                Log.i("------------------>delete code", "id:" + list.get(i).getId());
            }
        }
    }

    public List<CodeData> queryCodeByButtonId(long id) throws SQLException {
        QueryBuilder<CodeData, Long> queryBuilder = queryBuilder();
        queryBuilder.where().eq("buttonId", id);
        // Codes come back in ascending "order", the sequence they are stored in for the button.
        queryBuilder.orderBy("order", true);
        return this.query(queryBuilder.prepare());
    }

    public void insertData(final List<CodeData> list) throws SQLException {
        // An exception on any item rolls back every createOrUpdate made earlier in the same call.
        TransactionManager.callInTransaction(this.connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (int i = 0; i < list.size(); i++) {
                    CodeDataDao.this.createOrUpdate(list.get(i));
                }
                return null;
            }
        });
    }
}
