/*
 * Keeps ShortcutData rows, each identified by a deviceId and action pair, and assigns their ids
 * itself when creating them. Other DAOs here delete shortcuts through deleteShortcut.
 * ManageDeviceDao passes action 0 for a plain device, and SubIRTableDataDao passes the sub-device
 * id as the action. Shortcuts can also be listed or removed by folderId.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.FolderData;
import com.norvidor.rmt.db.data.ShortcutData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShortcutDataDao extends BaseDaoImpl<ShortcutData, Long> {

    public ShortcutDataDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), ShortcutData.class);
    }

    public ShortcutDataDao(ConnectionSource connectionSource, Class<ShortcutData> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Creates a shortcut only when no row has the same deviceId and action, and then returns true.
     * A second call with the same pair returns false and writes nothing.
     */
    public boolean createShortcut(long deviceId, long action) throws SQLException {

        QueryBuilder<ShortcutData, Long> queryBuilder = this.queryBuilder();

        Where<ShortcutData, Long> where = queryBuilder.where();

        where.eq("deviceId", deviceId);
        where.and();
        where.eq("action", action);

        if (query(queryBuilder.prepare()).isEmpty()) {

            // All rows are read so that the next id can be worked out from them.
            List<ShortcutData> result = new ArrayList<ShortcutData>();
            result.addAll(queryForAll());

            ShortcutData shortcutData = new ShortcutData();
            shortcutData.setDeviceId(deviceId);
            shortcutData.setAction(action);

            // The new id is the highest id returned by queryForAll plus 1. For example, a
            // highest id of 5 gives 6, and an empty table starts at 1.
            if (result.isEmpty()) {
                shortcutData.setId(1L);
            } else {
                long maxId = 0L;
                for (ShortcutData row : result) {
                    maxId = Math.max(maxId, row.getId());
                }
                shortcutData.setId(maxId + 1L);
            }

            // createOrUpdate is given the computed id, which is above every id just read, so the
            // call adds a new row.
            createOrUpdate(shortcutData);

            return true;

        } else {
            return false;
        }

    }

    /**
     * Removes every row that matches both deviceId and action. Rows for the same device with other
     * actions stay.
     */
    public void deleteShortcut(long deviceId, long action) throws SQLException {
        DeleteBuilder<ShortcutData, Long> deleteBuilder = deleteBuilder();

        Where<ShortcutData, Long> where = deleteBuilder.where();

        where.eq("deviceId", deviceId);
        where.and();
        where.eq("action", action);

        delete(deleteBuilder.prepare());
    }

    /**
     * Removes all shortcuts whose folderId equals the folder's id, whatever their device or
     * action.
     */
    public void deleteShortcutByFolderId(FolderData folderData) throws SQLException {
        DeleteBuilder<ShortcutData, Long> deleteBuilder = deleteBuilder();

        Where<ShortcutData, Long> where = deleteBuilder.where();

        where.eq("folderId", folderData.getId());

        delete(deleteBuilder.prepare());
    }

    /**
     * Runs the same deviceId-and-action test that createShortcut uses before inserting, so callers
     * can check for a shortcut without creating one.
     */
    public boolean shortcutExist(long deviceId, long action) throws SQLException {
        QueryBuilder<ShortcutData, Long> queryBuilder = this.queryBuilder();

        Where<ShortcutData, Long> where = queryBuilder.where();

        where.eq("deviceId", deviceId);
        where.and();
        where.eq("action", action);

        if (query(queryBuilder.prepare()).isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Lists the shortcuts in one folder in no set order, and returns an empty list when the folder
     * holds none.
     */
    public List<ShortcutData> queryShortByFolderId(long folderId) throws SQLException {
        QueryBuilder<ShortcutData, Long> queryBuilder = this.queryBuilder();
        Where<ShortcutData, Long> where = queryBuilder.where();
        where.eq("folderId", folderId);
        return query(queryBuilder.prepare());
    }

}
