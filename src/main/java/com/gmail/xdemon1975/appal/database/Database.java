/*
 * Holds the table and column names shared by the table-creation statements and the data-access
 * queries for the single device-address table.
 */
package com.gmail.xdemon1975.appal.database;

public class Database {
	
	Database() {
	}

	public static final class DataTable {
		public final static String TABLE_NAME = "TB_DATA";
		public final static String COLUMN_ID = "_id";
		public final static String COLUMN_DEVICEADDRESS_TEXT = "c_DeviceAddress_text";

		private DataTable() {
		}

		public String[] getColumnNames() {
			return new String[] { COLUMN_ID, COLUMN_DEVICEADDRESS_TEXT };
		}

		

		
	}
}
