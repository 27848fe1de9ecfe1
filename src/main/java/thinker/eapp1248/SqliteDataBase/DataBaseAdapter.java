/*
 * Keeps the local SQLite file eapp1248.db at schema version 1 behind an SQLiteOpenHelper, and each
 * method gets its handle from open() instead of holding one. A caller takes the next free id from
 * getRecordMaxId before storing a row with addStartAndEndTime. query turns any SELECT into one
 * JSON text, and delete removes rows matching a single bound argument.
 */
package thinker.eapp1248.SqliteDataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local database. Table tbrecorduser holds the sessions that ended offline, until
 * StartActivity uploads them.
 */
public class DataBaseAdapter {

	private SQLiteOpenHelper helper;

	public DataBaseAdapter(Context context) {
		helper = new SQLiteOpenHelper(context, "eapp1248.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when the file is first created, so a database already on the device
				// keeps this schema; onUpgrade does nothing when the version changes.
				db.execSQL("create table tbrecorduser(id integer primary key, type integer, starttime text, endtime text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Opens the database, creating it and its table on first use.
	 */
	public SQLiteDatabase open() {
		return helper.getWritableDatabase();
	}

	/**
	 * @return 1 when tbrecorduser is empty, else its largest id + 1
	 */
	public int getRecordMaxId() {
		Cursor cursor = open().rawQuery("select max(id) from tbrecorduser", null);
		// max(id) always yields one row, and on an empty table its value is NULL, which getInt
		// reads as 0; ids 1 and 2 give 3.
		cursor.moveToFirst();
		int maxId = cursor.getInt(0) + 1;
		cursor.close();
		return maxId;
	}

	public void addStartAndEndTime(int id, int type, String starttime, String endtime) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("type", type);
		values.put("starttime", starttime);
		values.put("endtime", endtime);
		open().insert("tbrecorduser", null, values);
	}

	/**
	 * @return the rows as {"data":[{column:value,...},...]}
	 */
	public String query(String sql) {
		JSONArray data = new JSONArray();
		Cursor cursor = open().rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every column is read as text, so an integer id 1 comes back as "1".
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				data.put(row);
			}
			return new JSONObject().put("data", data).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
	}

	public int delete(String table, String whereClause, String whereArg) {
		return open().delete(table, whereClause, new String[] { whereArg });
	}
}
