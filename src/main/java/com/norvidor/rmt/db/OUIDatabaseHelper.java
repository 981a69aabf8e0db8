/*
 * Opens a second, separate SQLite database, "oui.db", holding a single table mapped from OUIInfo,
 * which is created when the file is first made. An upgrade only reruns creation, which skips an
 * existing table, so nothing is dropped and stored rows survive.
 */
package com.norvidor.rmt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvidor.rmt.db.dao.OUIInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class OUIDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Database Name
	 */
	private static final String DATABASE_NAME  = "oui.db";
	private static final int    DATABASE_VERSION = 1;

	public OUIDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, OUIInfo.class);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// With version 1 this runs only after the version is raised; it adds the table if missing
		// and leaves an existing table and its rows untouched.
		onCreate(db, connectionSource);
	}
}
