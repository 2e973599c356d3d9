package com.raltebex.autodriver.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database connection shared by every DbHelper of the process. Each open is counted, and the
 * database is closed when the last user closes it. The helper given last is the one opened next
 * time nothing holds the database.
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	private SQLiteOpenHelper databaseHelper;
	private SQLiteDatabase database;
	private int openCounter;

	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		if (instance.openCounter == 0) {
			instance.databaseHelper = helper;
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openWritableDatabase() {
		openCounter++;
		if (openCounter == 1) {
			database = databaseHelper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * SQLiteOpenHelper hands out one connection for reading and writing, so the shared one serves
	 * both.
	 */
	public synchronized SQLiteDatabase openReadableDatabase() {
		return openWritableDatabase();
	}

	public synchronized void closeDatabase() {
		openCounter--;
		if (openCounter == 0) {
			database.close();
		}
	}
}
