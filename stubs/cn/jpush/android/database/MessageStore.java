// Stand-in for the JPush SDK's offline command store (not its code): one SQLite table of commands waiting for a connection.
package cn.jpush.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MessageStore extends SQLiteOpenHelper {
	private static final String TABLE = "commands";
	private static MessageStore sInstance;

	private MessageStore(Context context) {
		super(context.getApplicationContext(), "jpush_commands.db", null, 1);
	}

	private static synchronized MessageStore get(Context context) {
		if (sInstance == null) {
			sInstance = new MessageStore(context);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public static void save(Context context, String command) {
		saveMessage(context, null, command);
	}

	public static void saveMessage(Context context, String tag, String content) {
		ContentValues values = new ContentValues();
		values.put("tag", tag);
		values.put("content", content);
		get(context).getWritableDatabase().insert(TABLE, null, values);
	}

	public static Cursor query(Context context) {
		return get(context).getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
	}

	public static void delete(Context context, int id) {
		get(context).getWritableDatabase().delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
	}
}
