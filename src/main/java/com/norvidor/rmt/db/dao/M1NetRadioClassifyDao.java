package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.M1NetRadioClassify;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DatabaseHelper drops this table on every upgrade; M1NetRadioClassifyActivity fills it again
 * from its category array when it finds it empty.
 */
public class M1NetRadioClassifyDao extends BaseDaoImpl<M1NetRadioClassify, Long> {

    public M1NetRadioClassifyDao(ConnectionSource connectionSource, Class<M1NetRadioClassify> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public M1NetRadioClassifyDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), M1NetRadioClassify.class);
    }
}
