/*
 * Keeps one SQLite database of certificates, promotions and a schema version row, rebuilding it
 * from scratch when the stored version differs from the version field. ensureDatabase must run
 * before execute or query, which both use the handle it opens.
 */
package com.lannevio.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper
{
	private final Context context;
	private SQLiteDatabase database;
	private static String dbName = "certificates.db";
	private static String dbDirectory = "/data/data/com.lannevio.android/databases/";
	private Integer version = 11;
	
	public DatabaseHelper(Context context)
	{
		// The helper version stays 1; schema changes are tracked by the version table, so onCreate
		// and onUpgrade stay empty.
		super(context, dbName, null, 1);
		this.context = context;
	}
	
	public final void ensureDatabase()
	{
		String dbPath = context.getDatabasePath(dbName).getPath();
		// Flags 0 open read-write without creating the file, so a missing file throws
		// SQLiteException and leaves database null.
		Integer value = 0;
		try //open database
		{
			database = SQLiteDatabase.openDatabase(dbPath, null, value);
			Cursor result = query("SELECT versionnr FROM version");
			if (result.moveToFirst())
			{
				Integer result2 = Integer.valueOf(result.getInt(0));
				// With version 11, a stored versionnr of 10 drops the database so the block below
				// rebuilds it, while 11 keeps it. An empty version table keeps the database too.
				if (!result2.equals(version))
				{
					database.close();
					context.deleteDatabase(dbPath);
					database = null;
				}
			}
			result.close();
		}
		catch (SQLiteException e) //open database failed
		{
			//leave database null
		}
		
		if (database == null)
		{
			// Lets the helper create the empty file, which the read-write open below needs, before
			// the tables are created.
			this.getReadableDatabase();
			database = SQLiteDatabase.openDatabase(dbPath, null, value);
			database.execSQL("CREATE TABLE tbl_certificates (id INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,code_id INTEGER,user_id TEXT,dt INTEGER,warranty INTEGER,expiration INTEGER, client TEXT, img TEXT);");
			database.execSQL("CREATE TABLE promotions (id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,title TEXT,promo_id INTEGER,dt TEXT,contents TEXT, client TEXT, img TEXT);");
			//following table contains the version number of the database. If this value changes after an update, it will delete the database and create a new one when starting the application
			database.execSQL("CREATE TABLE version (id INTEGER PRIMARY KEY AUTOINCREMENT,versionnr INTEGER); "); 
			database.execSQL("INSERT INTO version (versionnr) VALUES (" + version + ");");
		}
	}
	
	public final void execute(String query)
	{
		database.execSQL(query);
	}
	
	public final Cursor query(String query)
	{
		return database.rawQuery(query, null);
	}
	
	public final synchronized void close()
	{
		if (database != null)
		{
			database.close();
		}
		// Releases this class's own handle as well as the helper's.
		super.close();
	}

	@Override
	public final void onCreate(SQLiteDatabase db) 
	{
		
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		
	}
}
