/*
 * Declares the statement sets a database creator supplies, plus database name and version; the
 * shown implementation returns null for triggers and views.
 */
package com.gmail.xdemon1975.appal.database;

public interface DatabaseCreator_interface {
	static final String DB_NAME = "DeviceList";
	static final int DB_VERSION = 1; 

	String[] getCreateTablesStmt();

	String[] getCreateViewStmt();

	String[] getCreateIndexStmt();

	String[] getInitDataInsertStmt();

	// 트리거 생성 문장
	String[] getCreateTriggerStmt();
}
