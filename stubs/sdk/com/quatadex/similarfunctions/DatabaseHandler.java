// Stand-in for the carrier-billing library's SIM database: SimDetails rows in SQLite, one per SIM id.
package com.quatadex.similarfunctions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

	public DatabaseHandler(Context ctx) {
		super(ctx, "junosim.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE simdetails (simId TEXT PRIMARY KEY, poid TEXT, mcsid TEXT, simType TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int iOld, int iNew) {
	}

	public void addContact(SimDetails sim) {
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO simdetails VALUES (?,?,?,?)",
				new Object[] { sim.sSimId, sim.sPoid, sim.sMcsid, sim.sSimType });
	}

	public SimDetails getContact(String sSimId) {
		Cursor cur = getReadableDatabase().rawQuery(
				"SELECT poid, mcsid, simType FROM simdetails WHERE simId=?", new String[] { sSimId });
		try {
			return cur.moveToFirst() ? new SimDetails(sSimId, cur.getString(0), cur.getString(1), cur.getString(2)) : null;
		} finally {
			cur.close();
		}
	}
}
