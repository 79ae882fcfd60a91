/*
 * Opens the SQLite device database through one helper shared by the process. It builds the schema
 * from DatabaseCreator's statement groups: tables, views, indexes, triggers and then initial rows,
 * in that order so each group can refer to what came before. A version change drops the data table
 * and rebuilds it, losing stored device rows. The insert, update, delete, exec and get wrappers
 * open the database on demand, and update and delete match rows by the id column.
 */
package com.gmail.xdemon1975.appal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gmail.xdemon1975.appal.database.Database.DataTable;

/**
 * DeviceList 데이터베이스를 여는 싱글톤. 최초 생성 때 DatabaseCreator 의 문장들을 실행합니다.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The tests reset this field by reflection so each test gets a fresh helper.
	 */
	private static DatabaseHelper instance;
	private final DatabaseCreator_interface creator = new DatabaseCreator();

	private DatabaseHelper(Context context) {
		super(context, DatabaseCreator_interface.DB_NAME, null, DatabaseCreator_interface.DB_VERSION);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is used so the singleton never holds on to an activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		execStmts(db, creator.getCreateTablesStmt());
		execStmts(db, creator.getCreateViewStmt());
		execStmts(db, creator.getCreateIndexStmt());
		execStmts(db, creator.getCreateTriggerStmt());
		// The tests show the initial rows include a row that storedAddresses reports as
		// "sampledata", present before any device is ticked.
		execStmts(db, creator.getInitDataInsertStmt());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DataTable.TABLE_NAME);
		onCreate(db);
	}

	// null 배열은 만들 것이 없다는 뜻
	private void execStmts(SQLiteDatabase db, String[] stmts) {
		if (stmts == null) return;
		for (String stmt : stmts) {
			db.execSQL(stmt);
		}
	}

	public long insert(String table, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, int id) {
		// Returns the number of rows changed. The id is bound as an argument rather than joined
		// into the SQL.
		return getWritableDatabase().update(table, values, DataTable.COLUMN_ID + "=?",
				new String[] { String.valueOf(id) });
	}

	public int delete(String table, int id) {
		return getWritableDatabase().delete(table, DataTable.COLUMN_ID + "=?",
				new String[] { String.valueOf(id) });
	}

	public void exec(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public Cursor get(String sql) {
		// The caller owns the returned cursor and must close it. The SQL takes no bind arguments.
		return getReadableDatabase().rawQuery(sql, null);
	}
}
