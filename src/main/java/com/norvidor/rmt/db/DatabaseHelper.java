/*
 * Opens the SQLite database "rmt.db" through OrmLite and creates a table for each of eighteen
 * entity classes the first time the file is made. When the stored version is below
 * DATABASE_VERSION, onUpgrade drops only the two net radio tables and then reruns onCreate.
 * Because creation skips tables that already exist, every other table keeps its rows and existing
 * structure, and only missing tables are added. The DAO classes in the dao package take this
 * helper's connection source to reach these tables.
 */
package com.norvidor.rmt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CloudCodeData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.FolderData;
import com.norvidor.rmt.db.data.GoHomeData;
import com.norvidor.rmt.db.data.LastKey;
import com.norvidor.rmt.db.data.M1ChannelAreaInfo;
import com.norvidor.rmt.db.data.M1NetRadioClassify;
import com.norvidor.rmt.db.data.M1NetRadioInfo;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.OutHomeData;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.db.data.SceneTimerData;
import com.norvidor.rmt.db.data.ShortcutData;
import com.norvidor.rmt.db.data.SpminiPhoneChargeData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Database Name
     */
    private static final String DATABASE_NAME                  = "rmt.db";
    /**
     * Android compares this with the version stored in an existing file and calls onUpgrade once,
     * on the next open, when the stored value is lower; a new install runs only onCreate.
     */
    private static final int    DATABASE_VERSION               = 10;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // createTableIfNotExists lets this method run again from onUpgrade without failing on
        // tables that are already there. All creates share one try, so a SQLException on one table
        // skips every table after it. The exception is only printed, so opening the database still
        // succeeds with those tables missing.
        try {
            TableUtils.createTableIfNotExists(connectionSource, ManageDevice.class);
            TableUtils.createTableIfNotExists(connectionSource, ButtonData.class);
            TableUtils.createTableIfNotExists(connectionSource, CloudCodeData.class);
            TableUtils.createTableIfNotExists(connectionSource, CodeData.class);
            TableUtils.createTableIfNotExists(connectionSource, FolderData.class);
            TableUtils.createTableIfNotExists(connectionSource, GoHomeData.class);
            TableUtils.createTableIfNotExists(connectionSource, OutHomeData.class);
            TableUtils.createTableIfNotExists(connectionSource, SceneContentData.class);
            TableUtils.createTableIfNotExists(connectionSource, SceneData.class);
            TableUtils.createTableIfNotExists(connectionSource, ShortcutData.class);
            TableUtils.createTableIfNotExists(connectionSource, SubIRTableData.class);
            TableUtils.createTableIfNotExists(connectionSource, LastKey.class);
            TableUtils.createTableIfNotExists(connectionSource, DeviceRelateData.class);
            TableUtils.createTableIfNotExists(connectionSource, SceneTimerData.class);
            TableUtils.createTableIfNotExists(connectionSource, M1NetRadioInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, M1NetRadioClassify.class);
            TableUtils.createTableIfNotExists(connectionSource, M1ChannelAreaInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, SpminiPhoneChargeData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag makes dropTable ignore errors such as a table that is absent, so an
            // upgrade from any older version gets through both drops. Rows in these two tables are
            // lost, and onCreate then builds them again empty from their current entity classes.
            TableUtils.dropTable(connectionSource, M1NetRadioClassify.class, true);
            TableUtils.dropTable(connectionSource, M1NetRadioInfo.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs after the drops whether or not they threw, so the dropped tables and any tables a
        // newer version adds are created here.
        onCreate(db, connectionSource);
    }
}
