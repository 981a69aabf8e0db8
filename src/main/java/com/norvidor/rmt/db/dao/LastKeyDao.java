/*
 * Gives LastKey rows, keyed by a long id, only the standard OrmLite operations on this helper's
 * connection source.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.LastKey;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class LastKeyDao extends BaseDaoImpl<LastKey, Long> {

    public LastKeyDao(ConnectionSource connectionSource, Class<LastKey> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public LastKeyDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), LastKey.class);
    }
}
