/*
 * Keeps content records in the SQLite file "sf.db", in two tables of the same shape named keystore
 * and wishlist, each keyed by contentID with all-TEXT columns. Writers copy ActiWid fields into a
 * row, and readers rebuild ActiWid objects from fixed column indexes. The expiry is worked out
 * from the day count at the moment of writing. Every public data method is synchronized on this
 * helper, so calls from different threads run one at a time. The single-row writers close the
 * handle after each call, while the readers and the batch writer leave it open.
 */
package com.welritro.cms.front.and.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welritro.cms.front.and.ui.ActiWid;

import java.util.ArrayList;
import java.util.HashMap;

public class KeyController extends SQLiteOpenHelper {

	private static final String LOGCAT = null;

	/**
	 * Opens or creates "sf.db" at schema version 1. Raising this number is what makes onUpgrade
	 * run on devices that have an older file.
	 */
	public KeyController(Context applicationcontext) {
		super(applicationcontext, "sf.db", null, 1);
		/*
		 * no of columns= 18 contentID TEXT PRIMARY KEY NOT NULL, key TEXT,
		 * fileSize TEXT, fileName TEXT, contType TEXT, fileLocalName TEXT,
		 * image TEXT, downloadStatus TEXT, days TEXT, plays TEXT, time TEXT,
		 * expDate TEXT, iapID TEXT, priceID TEXT, txnID TEXT, seekTo
		 * TEXT,pkg TEXT,licType TEXT
		 */
		Log.d(LOGCAT,"Created");
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		String query;
		// This column order fixes the cursor indexes 0 to 17 used by every reader below, so a new
		// column has to go at the end. licType defaults to '2' when a row leaves it out.
		query = "CREATE TABLE keystore (contentID TEXT PRIMARY KEY NOT NULL,key TEXT,fileSize TEXT,fileName TEXT,contType TEXT,fileLocalName TEXT,image TEXT,downloadStatus TEXT,days TEXT,plays TEXT,time TEXT, expDate TEXT,iapID TEXT,priceID TEXT,txnID TEXT, seekTo TEXT,pkg TEXT,licType TEXT DEFAULT '2')";
		database.execSQL(query);
		String query1;
		// wishlist mirrors keystore's columns so the same ActiWid mapping works for both tables,
		// but its licType has no default.
		query1 = "CREATE TABLE if not exists wishlist (contentID TEXT PRIMARY KEY NOT NULL,key TEXT,fileSize TEXT,fileName TEXT,contType TEXT,fileLocalName TEXT,image TEXT,downloadStatus TEXT,days TEXT,plays TEXT,time TEXT, expDate TEXT,iapID TEXT,priceID TEXT,txnID TEXT, seekTo TEXT,pkg TEXT,licType TEXT)";
		database.execSQL(query1);
	}

	/**
	 * Returns whether sqlite_master lists a table with the given name. With openDb true, a null or
	 * closed handle is swapped for getReadableDatabase, and a handle that is not read-only is
	 * closed and reopened the same way. With openDb false the passed handle is used as it is and
	 * must already be open.
	 */
	public boolean isTableExists(SQLiteDatabase database, String tableName,
			boolean openDb) {
		if (openDb) {
			if (database == null || !database.isOpen()) {
				database = getReadableDatabase();
			}

			if (!database.isReadOnly()) {
				database.close();
				database = getReadableDatabase();
			}
		}

		Cursor cursor = database
				.rawQuery(
						"select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
						new String[] { String.valueOf(tableName) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Converts a day count into an absolute expiry in epoch milliseconds: "3" gives now plus 3 ×
	 * 86,400,000, which is now plus 259,200,000 ms. curr is set to now before parsing, so a null
	 * or non-numeric count falls into the catch and returns the current time. A negative count
	 * gives a time in the past.
	 */
	private long setExpirtdate(String sDays) {
		long curr = 0L;
		try {

			curr = System.currentTimeMillis();
			long days = Long.parseLong(sDays);
			curr += (1 * 24 * 60 * 60 * 1000L) * days;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curr;
	}

	/**
	 * Runs only when the stored version is below the constructor's. The ALTER adds licType to a
	 * keystore that lacks it; on a table that already has the column, SQLite rejects the ALTER and
	 * the catch lets the wishlist step still run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int version_old,
			int current_version) {
		String query;
		if (current_version > version_old) {
			try {
				query = "ALTER TABLE keystore ADD COLUMN licType TEXT DEFAULT '2'";
				database.execSQL(query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			String query1;
			// Creates wishlist if it is absent, so an upgraded file ends up with the table that
			// onCreate would have made.
			query1 = "CREATE TABLE if not exists wishlist (contentID TEXT PRIMARY KEY NOT NULL,key TEXT,fileSize TEXT,fileName TEXT,contType TEXT,fileLocalName TEXT,image TEXT,downloadStatus TEXT,days TEXT,plays TEXT,time TEXT, expDate TEXT,iapID TEXT,priceID TEXT,txnID TEXT, seekTo TEXT,pkg TEXT,licType TEXT)";
			database.execSQL(query1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/* inserting the key to database*/
	public synchronized long insertKey(ActiWid test) {
		// replace deletes any row with the same contentID and inserts the new one, so every column
		// not put here becomes NULL or its default. It returns the new row ID, or -1 on failure.
		// downloadStatus is reset to "-1" on every call.
		long rowID = 0;
		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("contentID", test.sID);
		values.put("key", test.sDrmKey);
		values.put("fileSize", test.sMediaSize);
		values.put("fileName", test.sTitle);
		values.put("contType", test.sCtype);
		values.put("fileLocalName", test.sFileName);
		// Only values starting with "http" are stored, and the large image wins. If neither value
		// qualifies, the image column stays NULL.
		if(test.sLargeImgURL != null && test.sLargeImgURL.startsWith("http")){
			values.put("image", test.sLargeImgURL);
		}else if(test.sSmallImg != null && test.sSmallImg.startsWith("http")){
			values.put("image", test.sSmallImg);
		}
		values.put("downloadStatus", "-1");
		values.put("days", test.days);
		values.put("plays", test.plays);
		values.put("time", test.time);
		// expDate is computed from days at the time of writing, so rewriting the same row restarts
		// the expiry window.
		values.put("expDate", "" + setExpirtdate(test.days));
		values.put("iapID", test.scurr_IAPID);
		values.put("priceID", test.scurr_PriceID);
		values.put("txnID", test.scurr_IAPTxnID);
		values.put("seekTo", test.seekTo);
		values.put("pkg", test.sPackageName);
		values.put("licType", test.sCurrentLicenseType);

		// The handle is closed after each write, and getWritableDatabase reopens it on the next
		// call.
		rowID = database.replace("keystore", null, values);
		database.close();
		return rowID;
	}
	
	/* inserting the item to the wishlist*/
	public synchronized long insertWishItem(ActiWid test) {
		// Uses the same mapping as insertKey but writes into wishlist, also with downloadStatus
		// "-1" and a fresh expiry.
		long rowID = 0;
		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("contentID", test.sID);
		values.put("key", test.sDrmKey);
		values.put("fileSize", test.sMediaSize);
		values.put("fileName", test.sTitle);
		values.put("contType", test.sCtype);
		values.put("fileLocalName", test.sFileName);
		if(test.sLargeImgURL != null && test.sLargeImgURL.startsWith("http")){
			values.put("image", test.sLargeImgURL);
		}else if(test.sSmallImg != null && test.sSmallImg.startsWith("http")){
			values.put("image", test.sSmallImg);
		}
		values.put("downloadStatus", "-1");
		values.put("days", test.days);
		values.put("plays", test.plays);
		values.put("time", test.time);
		values.put("expDate", "" + setExpirtdate(test.days));
		values.put("iapID", test.scurr_IAPID);
		values.put("priceID", test.scurr_PriceID);
		values.put("txnID", test.scurr_IAPTxnID);
		values.put("seekTo", test.seekTo);
		values.put("pkg", test.sPackageName);
		values.put("licType", test.sCurrentLicenseType);

		rowID = database.replace("wishlist", null, values);
		database.close();
		return rowID;
	}

	/* renewing the key in database, keeping its download status*/
	public synchronized long renualKey(ActiWid test) {
		long rowID = 0;
		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("contentID", test.sID);
		values.put("key", test.sDrmKey);
		values.put("fileSize", test.sMediaSize);
		values.put("fileName", test.sTitle);
		values.put("contType", test.sCtype);
		values.put("fileLocalName", test.sFileName);
		if(test.sLargeImgURL != null && test.sLargeImgURL.startsWith("http")){
			values.put("image", test.sLargeImgURL);
		}else if(test.sSmallImg != null && test.sSmallImg.startsWith("http")){
			values.put("image", test.sSmallImg);
		}
		// Unlike insertKey, this keeps the caller's currDwnStatus, while expDate is still
		// recomputed from now.
		values.put("downloadStatus", test.currDwnStatus);
		values.put("days", test.days);
		values.put("plays", test.plays);
		values.put("time", test.time);
		values.put("expDate", "" + setExpirtdate(test.days));
		values.put("iapID", test.scurr_IAPID);
		values.put("priceID", test.scurr_PriceID);
		values.put("txnID", test.scurr_IAPTxnID);
		values.put("seekTo", test.seekTo);
		values.put("pkg", test.sPackageName);
		values.put("licType", test.sCurrentLicenseType);

		rowID = database.replace("keystore", null, values);
		database.close();
		return rowID;
	}
	/**
	 * Writes a whole list into keystore in one transaction, using a single compiled INSERT OR
	 * REPLACE. If any row throws, setTransactionSuccessful is skipped and endTransaction rolls
	 * back the whole batch. An empty list commits nothing. The database handle stays open
	 * afterwards.
	 */
	public synchronized void insertAlltranscs(ArrayList<ActiWid> arrllist) {
		SQLiteDatabase sqLiteDatabase;
		sqLiteDatabase=getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		String strSql = "Insert or Replace into keystore (contentID ,key ,fileSize ,fileName ,contType ,fileLocalName ,image ,  downloadStatus, days , plays ,time ,expDate ,iapID ,priceID ,txnID ,seekTo ,pkg ,licType) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
		SQLiteStatement insert = sqLiteDatabase.compileStatement(strSql);
		ActiWid test;
		try {
			for(int i=0;i<arrllist.size();i++)
			{
				test = arrllist.get(i);
				// updating the iap details
				if (test.priceGroup != null && test.priceGroup.size() > 0) {
					test.scurr_IAPID = test.priceGroup.get(0).IapID;
					test.scurr_PriceID = test.priceGroup.get(0).sPriceID;
				}
				// bindObjectToProgram binds by runtime type, so a null field becomes SQL NULL.
				// Placeholders 1 to 18 follow the column list in strSql.
				DatabaseUtils.bindObjectToProgram(insert, 1, test.sID);
				DatabaseUtils.bindObjectToProgram(insert, 2, test.sDrmKey);
				DatabaseUtils.bindObjectToProgram(insert, 3, test.sMediaSize); 
				DatabaseUtils.bindObjectToProgram(insert, 4, test.sTitle); 
				DatabaseUtils.bindObjectToProgram(insert, 5, test.sCtype);
				DatabaseUtils.bindObjectToProgram(insert, 6, test.sFileName);
				// Unlike the single-row writers, the large image URL is bound without the "http"
				// check or the small-image fallback.
				DatabaseUtils.bindObjectToProgram(insert, 7, test.sLargeImgURL);
				// Batch rows always get downloadStatus "2", txnID "0" and seekTo "0", whatever the
				// ActiWid holds.
				insert.bindString(8, "2");
				DatabaseUtils.bindObjectToProgram(insert, 9, test.days);
				DatabaseUtils.bindObjectToProgram(insert, 10, test.plays);
				DatabaseUtils.bindObjectToProgram(insert, 11, test.time);
				insert.bindString(12, "" + setExpirtdate(test.days));
				DatabaseUtils.bindObjectToProgram(insert, 13, test.scurr_IAPID);
				DatabaseUtils.bindObjectToProgram(insert, 14, test.scurr_PriceID);
				insert.bindString(15, "0");
				insert.bindString(16, "0");
				DatabaseUtils.bindObjectToProgram(insert, 17, test.sPackageName);
				DatabaseUtils.bindObjectToProgram(insert, 18, test.sCurrentLicenseType);
				
				// All 18 placeholders are rebound on every pass, so one compiled statement serves
				// every row.
				insert.execute();				
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			insert.close();
		}
	}
	/* Updating single Key to database */
	public synchronized int updateKey(HashMap<String, String> queryValues) {
		// Copies only the recognised keys found in the map and updates the keystore row whose
		// contentID matches the map's "contentID" entry; iapID, priceID and txnID cannot be
		// changed here. Returns the number of rows changed, which is 0 when none match. An empty
		// map leaves values empty, which update rejects with an exception that the catch turns
		// into 0.
		int i = 0;
		try {
			SQLiteDatabase database = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			if (queryValues != null && queryValues.size() > 0) {
				if (queryValues.containsKey("key")) {
					values.put("key", queryValues.get("key"));
				}
				if (queryValues.containsKey("fileSize")) {
					values.put("fileSize", queryValues.get("fileSize"));
				}
				if (queryValues.containsKey("fileName")) {
					values.put("fileName", queryValues.get("fileName"));
				}
				if (queryValues.containsKey("contType")) {
					values.put("contType", queryValues.get("contType"));
				}
				if (queryValues.containsKey("fileLocalName")) {
					values.put("fileLocalName", queryValues.get("fileLocalName"));
				}
				if (queryValues.containsKey("image")) {
					values.put("image", queryValues.get("image"));
				}
				if (queryValues.containsKey("downloadStatus")) {
					values.put("downloadStatus",queryValues.get("downloadStatus"));
				}
				if (queryValues.containsKey("days")) {
					values.put("days", queryValues.get("days"));
				}
				if (queryValues.containsKey("plays")) {
					values.put("plays", queryValues.get("plays"));
				}
				if (queryValues.containsKey("time")) {
					values.put("time", queryValues.get("time"));
				}
				if (queryValues.containsKey("seekTo")) {
					values.put("seekTo", queryValues.get("seekTo"));
				}
				if (queryValues.containsKey("pkg")) {
					values.put("pkg", queryValues.get("pkg"));
				}
				if (queryValues.containsKey("licType")) {
					values.put("licType", queryValues.get("licType"));
				}
				if (queryValues.containsKey("expDate")) {
					values.put("expDate", queryValues.get("expDate"));
				}
			}
			i = database.update("keystore", values, "contentID" + " = ?", new String[] { queryValues.get("contentID") });
		} catch (Exception e) {}
		return i;
	}

	/*to delete single Key by given content id */
	public synchronized boolean deleteKey(String contentID) {
		// Returns true whenever the DELETE ran, even if no row matched. String.valueOf turns a
		// null id into the text "null".
		boolean deleteSuccessful = false;
		try {
			SQLiteDatabase database = this.getWritableDatabase();
			String deleteQuery = "DELETE FROM  keystore where contentID=?";
			Log.d("query", deleteQuery);
			database.execSQL(deleteQuery, new Object[] { String.valueOf(contentID) });
			deleteSuccessful = true;
		} catch (Exception e) {}
		return deleteSuccessful;
	}

	/*to delete single wishlist item by given content id */
	public synchronized boolean deleteWishListItem(String contentID) {
		// Works like deleteKey but on wishlist.
		boolean deleteSuccessful = false;
		try {
			SQLiteDatabase database = this.getWritableDatabase();
			String deleteQuery = "DELETE FROM  wishlist where contentID=?";
			Log.d("query", deleteQuery);
			database.execSQL(deleteQuery, new Object[] { String.valueOf(contentID) });
			deleteSuccessful = true;
		} catch (Exception e) {}
		return deleteSuccessful;
	}

	/* to get key information by giving content id */
	public synchronized ActiWid getKeyInfo(String contentID) {
		// contentID is the primary key, so at most one row matches and the loop runs once; the
		// method returns null when no row matches. The indexes follow the CREATE TABLE order,
		// which still holds after onUpgrade because ALTER appends licType as the last column.
		SQLiteDatabase database = this.getReadableDatabase();
		ActiWid test = null;
		String selectQuery = "SELECT * FROM keystore where contentID=?";
		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(contentID) });
		if (cursor.moveToFirst()) {
			do {
				test = new ActiWid();
				test.sID = cursor.getString(0);
				test.sDrmKey = cursor.getString(1);
				test.sMediaSize = cursor.getString(2);
				test.sTitle = cursor.getString(3);
				test.sCtype = cursor.getString(4);
				test.sFileName = cursor.getString(5);
				test.sLargeImgURL = cursor.getString(6);
				test.currDwnStatus = cursor.getString(7);
				test.days = cursor.getString(8);
				test.plays = cursor.getString(9);
				test.time = cursor.getString(10);
				// expDate holds the string written by setExpirtdate and is parsed back into epoch
				// milliseconds.
				test.expDate = Long.parseLong(cursor.getString(11));
				test.scurr_IAPID = cursor.getString(12);
				test.scurr_PriceID = cursor.getString(13);
				test.scurr_IAPTxnID = cursor.getString(14);
				test.seekTo = cursor.getString(15);
				test.sPackageName = cursor.getString(16);
				test.sCurrentLicenseType = cursor.getString(17);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return test;
	}

	/**
	 * Uses the same mapping as getKeyInfo but reads wishlist, and returns null when the id is
	 * absent.
	 */
	public synchronized ActiWid getWishItem(String contentID) {
		SQLiteDatabase database = this.getReadableDatabase();
		ActiWid test = null;
		String selectQuery = "SELECT * FROM wishlist where contentID=?";
		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(contentID) });
		if (cursor.moveToFirst()) {
			do {
				test = new ActiWid();
				test.sID = cursor.getString(0);
				test.sDrmKey = cursor.getString(1);
				test.sMediaSize = cursor.getString(2);
				test.sTitle = cursor.getString(3);
				test.sCtype = cursor.getString(4);
				test.sFileName = cursor.getString(5);
				test.sLargeImgURL = cursor.getString(6);
				test.currDwnStatus = cursor.getString(7);
				test.days = cursor.getString(8);
				test.plays = cursor.getString(9);
				test.time = cursor.getString(10);
				test.expDate = Long.parseLong(cursor.getString(11));
				test.scurr_IAPID = cursor.getString(12);
				test.scurr_PriceID = cursor.getString(13);
				test.scurr_IAPTxnID = cursor.getString(14);
				test.seekTo = cursor.getString(15);
				test.sPackageName = cursor.getString(16);
				test.sCurrentLicenseType = cursor.getString(17);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return test;
	}
	/*to get total rows in the keystore*/
	public synchronized ArrayList<ActiWid> getTotalRows() {
		// Returns every keystore row as a new ActiWid, in SQLite's row order. An empty table gives
		// an empty list, never null.
		SQLiteDatabase database = this.getReadableDatabase();
		ActiWid test;
		ArrayList<ActiWid> total = new ArrayList<ActiWid>();
		String selectQuery = "SELECT * FROM keystore";
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				test = new ActiWid();
				test.sID = cursor.getString(0);
				test.sDrmKey = cursor.getString(1);
				test.sMediaSize = cursor.getString(2);
				test.sTitle = cursor.getString(3);
				test.sCtype = cursor.getString(4);
				test.sFileName = cursor.getString(5);
				test.sLargeImgURL = cursor.getString(6);
				test.currDwnStatus = cursor.getString(7);
				test.days = cursor.getString(8);
				test.plays = cursor.getString(9);
				test.time = cursor.getString(10);
				test.expDate = Long.parseLong(cursor.getString(11));
				test.scurr_IAPID = cursor.getString(12);
				test.scurr_PriceID = cursor.getString(13);
				test.scurr_IAPTxnID = cursor.getString(14);
				test.seekTo = cursor.getString(15);
				test.sPackageName = cursor.getString(16);
				test.sCurrentLicenseType = cursor.getString(17);
				total.add(test);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return total;
	}

	/**
	 * Works like getTotalRows but over wishlist, returning an empty list for an empty table.
	 */
	public synchronized ArrayList<ActiWid> getWishList() {
		SQLiteDatabase database = this.getReadableDatabase();
		ActiWid test;
		ArrayList<ActiWid> total = new ArrayList<ActiWid>();
		String selectQuery = "SELECT * FROM wishlist";
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				test = new ActiWid();
				test.sID = cursor.getString(0);
				test.sDrmKey = cursor.getString(1);
				test.sMediaSize = cursor.getString(2);
				test.sTitle = cursor.getString(3);
				test.sCtype = cursor.getString(4);
				test.sFileName = cursor.getString(5);
				test.sLargeImgURL = cursor.getString(6);
				// the small image is also taken from the image column
				test.sSmallImg = cursor.getString(6);
				test.currDwnStatus = cursor.getString(7);
				test.days = cursor.getString(8);
				test.plays = cursor.getString(9);
				test.time = cursor.getString(10);
				test.expDate = Long.parseLong(cursor.getString(11));
				test.scurr_IAPID = cursor.getString(12);
				test.scurr_PriceID = cursor.getString(13);
				test.scurr_IAPTxnID = cursor.getString(14);
				test.seekTo = cursor.getString(15);
				test.sPackageName = cursor.getString(16);
				test.sCurrentLicenseType = cursor.getString(17);
				total.add(test);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return total;
	}

}
