package com.gmail.xdemon1975.appal.database;

import com.gmail.xdemon1975.appal.database.Database.DataTable;

public class DatabaseCreator implements DatabaseCreator_interface {

	private final String TABLE_CREATE_DATATABLE = 
			"CREATE TABLE " + DataTable.TABLE_NAME + " ( "
					+ DataTable.COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ DataTable.COLUMN_DEVICEADDRESS_TEXT	+ " TEXT); ";
	
	/**
	 * The primary key is already unique, so this index adds no constraint beyond it.
	 */
	private final String INDEX_CREATE_DATATABLE = "CREATE UNIQUE INDEX " + DataTable.TABLE_NAME + "_pk ON " + DataTable.TABLE_NAME
			+ " ("+ DataTable.COLUMN_ID + " );";

	public DatabaseCreator() {
	}

	@Override
	public String[] getCreateTablesStmt() {
		// 추가 테이블은 스트링어레이에 추가해주시면 됩니다.
		String[] result = { TABLE_CREATE_DATATABLE };
		return result;
	}

	@Override
	public String[] getCreateIndexStmt() {
		String[] result = { INDEX_CREATE_DATATABLE };
		return result;
	}

	@Override
	public String[] getInitDataInsertStmt() {
		// 인스턴스 최초 생성 되었을때 디폴트 데이터 생성
		String[] result = null;

		// Only the address column is listed, so _id is assigned by AUTOINCREMENT; a fresh database
		// starts with one row holding sampledata.
		StringBuilder bs = new StringBuilder();
		// 하나의 데이터 라인에 해당하는 스트링입니다.
		// 여러줄 가능합니다. . . A, B, C
		bs.append("INSERT INTO ").append(DataTable.TABLE_NAME).append("(")
				.append(DataTable.COLUMN_DEVICEADDRESS_TEXT).append(" )")
				.append("  VALUES( ").append("'")
				.append("sampledata")
				.append("'").append(");");

		result = new String[] { bs.toString() };

		return result;
	}

	@Override
	public String[] getCreateTriggerStmt() {
		// Null means no triggers; callers must handle a null array as well as an empty one.
		return null;
	}

	@Override
	public String[] getCreateViewStmt() {
		// 최초 데이터 베이스 생성때 뷰가 필요하다면 여기에 선언 하세요 .
		return null;
	}

}
