/*
 * Reads and writes rows of the device-address table through a helper obtained from the given
 * context, with DataTo standing for each row. Inserts and updates build ContentValues keyed by the
 * address column, while the address delete and the full read run raw SQL strings. Reads copy each
 * cursor row into a list before the cursor is closed.
 */
package com.gmail.xdemon1975.appal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.gmail.xdemon1975.appal.database.Database.DataTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseDao {

	private static final String CLASSNAME = DatabaseDao.class.getSimpleName();
	private static final String DB_TAG = "dbDatabase";
	private DatabaseHelper db;

	public DatabaseDao(Context context) {
		db = DatabaseHelper.getInstance(context);
	}

	// 디비 닫기
	public void close() {
	
		db.close();
	}

	public void insert(DataTo data) {
		ContentValues values = new ContentValues();
		values.put(DataTable.COLUMN_DEVICEADDRESS_TEXT, data.getDeviceAddress());
		Log.v(DB_TAG, CLASSNAME + " insert - DeviceAddress:" + data.getDeviceAddress());
		// A helper insert result below zero is treated as failure and raised as an unchecked
		// SQLException to the caller.
		if (db.insert(DataTable.TABLE_NAME, values) < 0) {
			throw new SQLException("Fail At Insert"); 
		}
	}

	/**
	 * Matches the row by the DataTo's id; only the address column is written, so the id itself is
	 * left unchanged.
	 */
	public void update(DataTo data) {
		ContentValues values = new ContentValues();
		values.put(DataTable.COLUMN_DEVICEADDRESS_TEXT, data.getDeviceAddress());
		Log.v(DB_TAG, CLASSNAME + " update - _id:" + String.valueOf(data.getId()));
		db.update(DataTable.TABLE_NAME, values, data.getId());
	}

	public void delete(int idx) {
		Log.v(DB_TAG, CLASSNAME + " delete - _id:" + String.valueOf(idx));
		db.delete(DataTable.TABLE_NAME, idx);
	}

	public void delete(String deviceAddress) {
		Log.v(DB_TAG, CLASSNAME + " delete - DeviceAddress:" + deviceAddress);
		// 작은따옴표를 이스케이프하여 SQL 문자열 리터럴이 깨지지 않게 함
		String escapedAddress = deviceAddress == null ? null : deviceAddress.replace("'", "''");
		// Doubling single quotes keeps the literal intact, e.g. a'b is embedded as 'a''b'.
		String strSql = "DELETE FROM TB_DATA" + " WHERE c_DeviceAddress_text='" + escapedAddress + "'";
		db.exec(strSql);
	}

	/**
	 * 해당 테이블의 레코드를 전부 가져옴.
	 */
	public List<DataTo> get() {
		// Stays null if the query throws SQLException, so callers get null rather than a list on
		// failure; an empty table yields an empty list.
		ArrayList<DataTo> result = null;
		Cursor cs = null;
		try {
			Log.v(DB_TAG, CLASSNAME + " get - All");
			
			// ORDER BY 1 sorts by the first column, which is _id in the table's layout.
			String strSql = "SELECT * FROM TB_DATA ORDER BY 1";
			
			

			cs = db.get(strSql); // strSql=쿼리문
			result = setBindCursor(cs);
		} catch (SQLException sqle) {
			Log.e(DB_TAG, CLASSNAME + " getList ", sqle);
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
		return result; // result=가져온 레코드
	}

	/**
	 * 쿼리 검색 결과인 뷰(커서)를 가공합니다 .
	 */
	private ArrayList<DataTo> setBindCursor(Cursor cs) {
		ArrayList<DataTo> arraylist = new ArrayList<DataTo>();
		DataTo dt = null;
		// The row count bounds the loop, so an empty cursor adds nothing; moveToFirst starts at
		// row 0 and each pass advances one row.
		int rows = cs.getCount();
		//커서를 첫번째 읽어오기 처리함 
		cs.moveToFirst();
		
		for (int i = 0; i < rows; i++) {
			dt = new DataTo();
			// Columns are looked up by name, so the copy doesn't depend on the column order of
			// SELECT *.
			dt.setId(cs.getInt(cs.getColumnIndex(DataTable.COLUMN_ID)));
			dt.setDeviceAddress(cs.getString(cs.getColumnIndex(DataTable.COLUMN_DEVICEADDRESS_TEXT)));
			arraylist.add(dt);
			cs.moveToNext();
		}
		
		return arraylist;
	}

	public void logListInfo(List<DataTo> selectList) {

		Log.i(DB_TAG, "*** List Begin *** Results:" + selectList.size());
		Iterator<DataTo> i = selectList.iterator();
		DataTo dt;
		while (i.hasNext()) {
			dt = i.next();
			Log.i(DB_TAG, "DATAS: " + dt.toString());
		}
		Log.i(DB_TAG, "*** List End ***");

	}

	/**
	 * 디비에서 검색된 테이블 쿼리문의 결과를 바인딩할 TO VO 오브젝트
	 */
	public static class DataTo {
		private int id;
		private String DeviceAddress;

		public DataTo() {
		}

		public DataTo(int _id, String _DeviceAddress) {
			this.id = _id;
			this.DeviceAddress = _DeviceAddress;
		}

		@Override
		public String toString() {
			return "DataTo [id=" + String.valueOf(id) + ", DeviceAddress=" + DeviceAddress + "]";
		}

		public int getId() {
			return id;
		}

		public void setId(int _id) {
			this.id = _id;
		}

		public String getDeviceAddress() {
			return DeviceAddress;
		}

		public void setDeviceAddress(String _DeviceAddress) {
			this.DeviceAddress = _DeviceAddress;
		}
	}

}
