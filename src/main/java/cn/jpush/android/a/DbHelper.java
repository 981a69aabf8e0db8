/*
 * Keeps a small SQLite table of four string columns, keyed by one of them, through a single lazily
 * created SQLiteOpenHelper. saveEntry inserts or updates the row for a key. takeEntry finds the
 * first row whose key ends the given name, deletes it and returns its three values joined
 * together. A static initializer first builds the string table z, which holds the database and
 * table names, column names and SQL, along with the column arrays a and b, some of whose entries
 * are shared with z. Nearly every database error is caught and turned into an empty or partial
 * result rather than thrown.
 */
package cn.jpush.android.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.android.util.Logger;

public final class DbHelper extends SQLiteOpenHelper {
    /**
     * Six column strings; slot 1 is the same string as z[4].
     */
    public static final String[] a;
    /**
     * Four column strings used as the projection of both queries; slots 1 to 3 are z[4], z[3] and
     * z[5].
     */
    public static final String[] b;
    /**
     * Created by the first getInstance call and reused afterwards whatever Context later callers
     * pass.
     */
    private static DbHelper instance;
    private static final String[] z;

    static {
        // Uses the same XOR scheme as a string table elsewhere but with other masks, and fills
        // three arrays in turn. Steps -1 to 11 fill the 13-slot table. After step 11 that array
        // becomes texts and a 6-slot array starts. Steps 12 to 16 fill that one, then a 4-slot
        // array starts and step 17 fills its first slot.
        String[] current = new String[13];
        String[] texts = null;
        String[] extendedColumns = null;
        String[] queryColumns = null;
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            // with one or no characters the first character is masked before the length is checked
            boolean checked = length > 1;
            while (true) {
                if (!checked) {
                    int mask;
                    switch (index % 5) {
                        case 0:
                            mask = 18;
                            break;
                        case 1:
                            mask = 30;
                            break;
                        case 2:
                            mask = 50;
                            break;
                        case 3:
                            mask = 114;
                            break;
                        default:
                            mask = 65;
                            break;
                    }
                    chars[index] = (char) (mask ^ chars[index]);
                    index++;
                    checked = true;
                    continue;
                }
                if (length <= index) {
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            current[slot] = value;
                            encoded = "";
                            step = 1;
                            slot = 2;
                            continue decode;
                        case 1:
                            current[slot] = value;
                            encoded = "";
                            step = 2;
                            slot = 3;
                            continue decode;
                        case 2:
                            current[slot] = value;
                            encoded = "";
                            step = 3;
                            slot = 4;
                            continue decode;
                        case 3:
                            current[slot] = value;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            continue decode;
                        case 4:
                            current[slot] = value;
                            encoded = "";
                            step = 5;
                            slot = 6;
                            continue decode;
                        case 5:
                            current[slot] = value;
                            encoded = "";
                            step = 6;
                            slot = 7;
                            continue decode;
                        case 6:
                            current[slot] = value;
                            encoded = "";
                            step = 7;
                            slot = 8;
                            continue decode;
                        case 7:
                            current[slot] = value;
                            encoded = "";
                            step = 8;
                            slot = 9;
                            continue decode;
                        case 8:
                            current[slot] = value;
                            encoded = "";
                            step = 9;
                            slot = 10;
                            continue decode;
                        case 9:
                            current[slot] = value;
                            encoded = "";
                            step = 10;
                            slot = 11;
                            continue decode;
                        case 10:
                            current[slot] = value;
                            encoded = "";
                            step = 11;
                            slot = 12;
                            continue decode;
                        case 11:
                            current[slot] = value;
                            // The first array is complete here, so later steps can copy entries
                            // out of it.
                            texts = current;
                            current = new String[6];
                            encoded = "";
                            step = 12;
                            slot = 0;
                            continue decode;
                        case 12:
                            current[slot] = value;
                            // Copies a string already decoded into the column array instead of
                            // storing a second copy.
                            current[1] = texts[4];
                            encoded = "";
                            step = 13;
                            slot = 2;
                            continue decode;
                        case 13:
                            current[slot] = value;
                            encoded = "";
                            step = 14;
                            slot = 3;
                            continue decode;
                        case 14:
                            current[slot] = value;
                            encoded = "";
                            step = 15;
                            slot = 4;
                            continue decode;
                        case 15:
                            current[slot] = value;
                            encoded = "";
                            step = 16;
                            slot = 5;
                            continue decode;
                        case 16:
                            current[slot] = value;
                            extendedColumns = current;
                            current = new String[4];
                            encoded = "";
                            step = 17;
                            slot = 0;
                            continue decode;
                        case 17:
                            current[slot] = value;
                            // Fills the remaining three column slots from the first table, giving
                            // b its four entries before the loop ends.
                            current[1] = texts[4];
                            current[2] = texts[3];
                            current[3] = texts[5];
                            queryColumns = current;
                            break decode;
                        default:
                            current[slot] = value;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            continue decode;
                    }
                }
                checked = false;
            }
        }
        z = texts;
        a = extendedColumns;
        b = queryColumns;
    }

    /**
     * Opens the database named z[0] with the default cursor factory and schema version 3; raising
     * that number makes SQLiteOpenHelper call onUpgrade.
     */
    private DbHelper(Context context) {
        super(context, z[0], null, 3);
    }

    private static DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    /**
     * Reads every row of table z[6] and stops at the first whose key column z[3] is a suffix of
     * name. For example, name "abc.def" matches key "def" but not key "cdef". It then deletes the
     * rows matching that key and returns the z[4], z[5] and z[2] values joined without separators.
     * With no match, the delete still runs using the initial storedKey, and the initial values are
     * returned.
     */
    public static String takeEntry(Context context, String name) {
        SQLiteDatabase writableDatabase = getInstance(context).getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = writableDatabase.query(z[6], b, null, null, null, null, null);
            String storedKey = "";
            String firstValue = "";
            String secondValue = "";
            String thirdValue = "";
            try {
                if (cursor != null && cursor.getCount() >= 0) {
                    while (cursor.moveToNext()) {
                        String rowKey = cursor.getString(cursor.getColumnIndex(z[3]));
                        String rowFirst = cursor.getString(cursor.getColumnIndex(z[4]));
                        String rowSecond = cursor.getString(cursor.getColumnIndex(z[5]));
                        String rowThird = cursor.getString(cursor.getColumnIndex(z[2]));
                        if (name.endsWith(rowKey)) {
                            storedKey = rowKey;
                            firstValue = rowFirst;
                            secondValue = rowSecond;
                            thirdValue = rowThird;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                return "";
            }
            try {
                // The where clause z[1] is bound to the matched key as its only argument.
                writableDatabase.delete(z[6], z[1], new String[]{storedKey});
                return firstValue + "" + secondValue + "" + thirdValue;
            } catch (Exception e) {
                // If the delete fails, the caller gets just the first value, even though the row
                // was found.
                return firstValue;
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Upserts the row for key: column z[4] receives entry.c, z[5] receives value and z[2] receives
     * entry.appKey. Any failure is swallowed, so callers can't tell whether the write happened.
     */
    public static void saveEntry(Context context, d entry, String key, String value) {
        String primaryValue = entry.c;
        String secondaryValue = entry.appKey;
        SQLiteDatabase writableDatabase = getInstance(context).getWritableDatabase();
        Cursor query = null;
        try {
            // Queries with the same z[1] clause bound to key, only to decide between inserting and
            // updating.
            query = writableDatabase.query(z[6], b, z[1], new String[]{key}, null, null, null);
            ContentValues contentValues;
            if (query == null || query.getCount() <= 0) {
                contentValues = new ContentValues();
                contentValues.put(z[4], primaryValue);
                // The key column is written only on insert; an update keeps the existing key and
                // replaces the other three columns.
                contentValues.put(z[3], key);
                contentValues.put(z[5], value);
                contentValues.put(z[2], secondaryValue);
                writableDatabase.insert(z[6], null, contentValues);
            } else {
                query.moveToFirst();
                contentValues = new ContentValues();
                contentValues.put(z[4], primaryValue);
                contentValues.put(z[5], value);
                contentValues.put(z[2], secondaryValue);
                // Updates every row matching key through the z[1] clause.
                writableDatabase.update(z[6], contentValues, z[1], new String[]{key});
            }
        } catch (Exception e) {
            // database errors are ignored
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Called by SQLiteOpenHelper when the database is first created, and by onUpgrade; it runs
     * z[8] and then z[7].
     */
    public final void onCreate(SQLiteDatabase database) {
        Logger.debug();
        database.execSQL(z[8]);
        database.execSQL(z[7]);
    }

    /**
     * Runs z[12] and then z[9], then rebuilds the schema through onCreate so an upgraded database
     * ends with the same statements as a fresh one.
     */
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        new StringBuilder(z[10]).append(oldVersion).append(z[11]).append(newVersion).toString();
        Logger.debug();
        database.execSQL(z[12]);
        database.execSQL(z[9]);
        onCreate(database);
    }
}
