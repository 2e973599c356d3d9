/*
 * Stores and reads the driver app's local SQLite data: the driver's profile, trips, coordinate
 * rows per booking, and bids. Every public method follows one pattern: take the shared
 * DatabaseManager instance, open a readable or writable database, run one query or write, log and
 * swallow any exception, call closeDatabase, and return a result. Failure shows up as a default
 * value (false, 0, an empty or partial list, or a partly filled DTO) rather than as a thrown
 * exception. The constructor must run first, because it registers the Database with
 * DatabaseManager. Trips go from insertNewTripDetails, through getTripDetail (which lists only
 * rows whose status is 'Pending'), to updateTripStatus, which marks them complete; bids follow the
 * same insert, list and update cycle.
 */
package com.raltebex.autodriver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raltebex.autodriver.dto.BidDetailsDto;
import com.raltebex.autodriver.dto.TripDetailsDto;
import com.raltebex.autodriver.dto.TripLatLongDto;
import com.raltebex.autodriver.dto.UserProfileDto;
import com.raltebex.autodriver.util.Constant;

import java.util.ArrayList;

/**
 * Each new instance calls DatabaseManager.initializeInstance again, and every method then goes
 * through the static DatabaseManager.getInstance(), so all instances share that one manager.
 */
public class DbHelper {

	/**
	 * Reassigned at the start of every method with the handle just opened, and used only until
	 * that method calls closeDatabase, so no value carries over between calls.
	 */
	private SQLiteDatabase dbInstance;

	public DbHelper(Context context) {

		// The DatabaseManager instance used by every method below is initialized here, so a
		// DbHelper must be constructed before any of them runs.
		Database db = new Database(context, Constant.DATABASE_VERSION);

		DatabaseManager.initializeInstance(db);

	}

	/**
	 * Writes one user_profile row inside a transaction. The result only tells whether an exception
	 * was thrown; the row id returned by insert is not used, and insert reports its own failures
	 * by returning -1 rather than by throwing.
	 */
	public boolean insertUserDeatils(UserProfileDto userDtoObj) {

		boolean isNewUserCreated = false;
		dbInstance = DatabaseManager.getInstance().openWritableDatabase();
		dbInstance.beginTransaction();

		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("driver_id", userDtoObj.getDriverId());
			contentValues.put("driver_name", userDtoObj.getDriverName());
			contentValues.put("mobile_no", userDtoObj.getMobNo());
			contentValues.put("vehicle_type", userDtoObj.getVehicleType());
			contentValues.put("vehicle_name", userDtoObj.getVehicleName());
			contentValues.put("vehicle_number", userDtoObj.getVehicleRegNo());
			contentValues.put("email_id", userDtoObj.getEmailId());
			contentValues.put("imei", userDtoObj.getImeiNo());
			contentValues.put("sex", userDtoObj.getSex());
			
			dbInstance.insert("user_profile", null, contentValues);
			// Marking the transaction successful lets endTransaction commit; if anything above
			// throws, this step is skipped and endTransaction rolls the insert back.
			dbInstance.setTransactionSuccessful();

			isNewUserCreated = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ERROR_Driver App","Error in InsertIntoUserTable");
			isNewUserCreated = false;
		}
		// Runs on both the success path and the error path, so the transaction begun above is
		// always ended before the database is closed.
		dbInstance.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
		return isNewUserCreated;
	}

	/**
	 * Reads every user_profile row into a single DTO, each row overwriting the fields set by the
	 * row before, so with several rows the last one returned wins. On an empty table the loop
	 * never runs and setSuccess is never called, so the DTO keeps its default success value.
	 */
	public UserProfileDto getUserProfile() {
		dbInstance = DatabaseManager.getInstance().openReadableDatabase();
		UserProfileDto userDtoObj = new UserProfileDto();
		try {

			Cursor cursor = dbInstance.rawQuery("select * from user_profile",
					null);

			// On an empty result, moveToFirst leaves the cursor after the last row, so the while
			// test fails at once and no fields are set.
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				
				userDtoObj.setDriverId(cursor.getString(cursor
						.getColumnIndex("driver_id")));
				userDtoObj.setDriverName(cursor.getString(cursor
						.getColumnIndex("driver_name")));
				userDtoObj.setMobNo(cursor.getString(cursor
						.getColumnIndex("mobile_no")));
				userDtoObj.setVehicleType(cursor.getString(cursor
						.getColumnIndex("vehicle_type")));
				userDtoObj.setVehicleName(cursor.getString(cursor
						.getColumnIndex("vehicle_name")));
				userDtoObj.setVehicleRegNo(cursor.getString(cursor
						.getColumnIndex("vehicle_number")));
				userDtoObj.setEmailId(cursor.getString(cursor
						.getColumnIndex("email_id")));
				userDtoObj.setImeiNo(cursor.getString(cursor
						.getColumnIndex("imei")));
				userDtoObj.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				
				userDtoObj.setSuccess(true);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception ex) {
			userDtoObj.setSuccess(false);
			Log.d("ERROR_Driver App","Error in getUserProfile");
			ex.printStackTrace();
		}
		// Called on the error path too, so each open above is matched by one close.
		DatabaseManager.getInstance().closeDatabase();
		return userDtoObj;
	}
	
	/**
	 * Inserts a trip row, or, when insert returns -1, updates the row with the same booking_id.
	 * The returned int has two meanings: after a successful insert it is the new row id (e.g. 7);
	 * after the fallback it is the number of rows updated (e.g. 1, or 0 if none matched). It stays
	 * 0 if an exception is thrown. Unlike insertUserDeatils, no transaction wraps the two steps.
	 */
	public int insertNewTripDetails(TripDetailsDto tripDetailsDtoObj) {
		int noOfRowInserted =  0;
		dbInstance = DatabaseManager.getInstance().openWritableDatabase();
		
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("booking_id", tripDetailsDtoObj.getBookingId());
			contentValues.put("trip_origin", tripDetailsDtoObj.getTripOrigin());
			contentValues.put("trip_destination", tripDetailsDtoObj.getTripDestination());
			contentValues.put("customer_name", tripDetailsDtoObj.getCustomerName());
			contentValues.put("customer_mobile_no", tripDetailsDtoObj.getCustomerMobileNo());
			contentValues.put("status", tripDetailsDtoObj.getStatus());
			contentValues.put("entry_date", tripDetailsDtoObj.getEntryDate());
			contentValues.put("pickup_time", tripDetailsDtoObj.getPickupTime());
			contentValues.put("startLat", tripDetailsDtoObj.getStartLatitude());
			contentValues.put("startLongitude", tripDetailsDtoObj.getStartLongitude());
			contentValues.put("endtLat", tripDetailsDtoObj.getEndLatitude());
			contentValues.put("endLongitude", tripDetailsDtoObj.getEndLongitude());
			contentValues.put("entry_date_mill_sec", tripDetailsDtoObj.getEntryDateMillSec());
			
			// SQLiteDatabase.insert returns the new row id as a long, or -1 on error; the cast
			// keeps -1 as -1, so the check below still works.
			noOfRowInserted = (int) dbInstance.insert("pending_trip_details", null, contentValues);
			
			Log.d("ERROR_Driver App", "Value Inserted in pending_trip_details " + noOfRowInserted);
			
			// Insert failed (e.g. booking already stored): update the existing row instead
			if(noOfRowInserted == -1) {
				String where = "booking_id = ?";
				String whereArgs[] = { tripDetailsDtoObj.getBookingId() };
				// Reuses the same ContentValues, so every column, status included, is overwritten
				// with the incoming values.
				noOfRowInserted = dbInstance.update("pending_trip_details", contentValues, where, whereArgs);
				Log.d("ERROR_Driver App", "Value Updated in pending_trip_details " + noOfRowInserted);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ERROR_Driver App","Error in InsertIntoTripDetails");
		}
		DatabaseManager.getInstance().closeDatabase();
		return noOfRowInserted;
	}
	
	/**
	 * Sets status to "complete" on rows matching bookingId and returns how many rows changed; 0
	 * means no match or a caught exception. Because getTripDetail selects only status 'Pending', a
	 * completed trip no longer appears there.
	 */
	public int updateTripStatus(String bookingId) {
		int num = 0;
		dbInstance = DatabaseManager.getInstance().openWritableDatabase();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("status", "complete");
			
			String where = "booking_id = ?";
			String whereArgs[] = { bookingId };
			
			num = dbInstance.update("pending_trip_details", contentValues, where, whereArgs);
			Log.d("ERROR_Driver App", "Value Updated in pending_trip_details " + num);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ERROR_Driver App","Error in InsertIntoTripDetails");
		}
		DatabaseManager.getInstance().closeDatabase();
		return num;
	}
	
	/**
	 * Returns one DTO per row of the named table whose status is 'Pending', ordered by entry_date
	 * ascending. The column reads assume the table has the same columns as pending_trip_details.
	 * If an exception is thrown partway through, the DTOs already added are still returned.
	 */
	public ArrayList<TripDetailsDto> getTripDetail(String tableName){
		
		dbInstance = DatabaseManager.getInstance().openReadableDatabase();
		ArrayList<TripDetailsDto> tripDetailsList = new ArrayList<TripDetailsDto>();
		String selectQuery;
		try {
			// SQLite's = uses case-sensitive comparison by default, so rows stored as "pending" or
			// "complete" are not listed.
			selectQuery = "select * from "+tableName+" where status='Pending' order  by entry_date ASC";
			Cursor cursor = dbInstance.rawQuery(selectQuery,null);
			cursor.moveToFirst();
			
			while(cursor.isAfterLast() == false) {
				
				TripDetailsDto tripDetailsDtoObj = new TripDetailsDto();
				
				tripDetailsDtoObj.setBookingId(cursor.getString(cursor.getColumnIndex("booking_id")));
				tripDetailsDtoObj.setTripOrigin(cursor.getString(cursor.getColumnIndex("trip_origin")));
				tripDetailsDtoObj.setTripDestination(cursor.getString(cursor.getColumnIndex("trip_destination")));
				tripDetailsDtoObj.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
				tripDetailsDtoObj.setCustomerMobileNo(cursor.getString(cursor.getColumnIndex("customer_mobile_no")));
				tripDetailsDtoObj.setPickupTime(cursor.getString(cursor.getColumnIndex("pickup_time")));
				tripDetailsDtoObj.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				tripDetailsDtoObj.setEntryDate(cursor.getString(cursor.getColumnIndex("entry_date")));
				tripDetailsDtoObj.setStartLatitude(cursor.getString(cursor.getColumnIndex("startLat")));
				tripDetailsDtoObj.setStartLongitude(cursor.getString(cursor.getColumnIndex("startLongitude")));
				tripDetailsDtoObj.setEndLatitude(cursor.getString(cursor.getColumnIndex("endtLat")));
				tripDetailsDtoObj.setEndLongitude(cursor.getString(cursor.getColumnIndex("endLongitude")));
				tripDetailsDtoObj.setEntryDateMillSec(cursor.getString(cursor.getColumnIndex("entry_date_mill_sec")));
				tripDetailsDtoObj.setSuccess(true);
				
				tripDetailsList.add(tripDetailsDtoObj);
				cursor.moveToNext();
			}
			cursor.close();
			
		} catch (Exception ex) {
			Log.d("ERROR_Driver App","Error in getTripDetail");
			ex.printStackTrace();
		}
		DatabaseManager.getInstance().closeDatabase();
		return tripDetailsList;
	}
	
	/**
	 * Returns the full stored trip row for one booking, bound as a query argument. If no row
	 * matches, the loop never runs and setSuccess is never called; if several rows match, the last
	 * one overwrites the others.
	 */
	public TripDetailsDto getTripLatLong(String bookingId){
		
		dbInstance = DatabaseManager.getInstance().openReadableDatabase();
		TripDetailsDto tripDetailsDtoObj = new TripDetailsDto();
		String selectQuery;
		try {
			selectQuery = "select * from pending_trip_details where booking_id=?";
			Cursor cursor = dbInstance.rawQuery(selectQuery, new String[] { bookingId });
			cursor.moveToFirst();
			
			while(cursor.isAfterLast() == false) {
				
				tripDetailsDtoObj.setBookingId(cursor.getString(cursor.getColumnIndex("booking_id")));
				tripDetailsDtoObj.setTripOrigin(cursor.getString(cursor.getColumnIndex("trip_origin")));
				tripDetailsDtoObj.setTripDestination(cursor.getString(cursor.getColumnIndex("trip_destination")));
				tripDetailsDtoObj.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
				tripDetailsDtoObj.setCustomerMobileNo(cursor.getString(cursor.getColumnIndex("customer_mobile_no")));
				tripDetailsDtoObj.setPickupTime(cursor.getString(cursor.getColumnIndex("pickup_time")));
				tripDetailsDtoObj.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				tripDetailsDtoObj.setEntryDate(cursor.getString(cursor.getColumnIndex("entry_date")));
				tripDetailsDtoObj.setStartLatitude(cursor.getString(cursor.getColumnIndex("startLat")));
				tripDetailsDtoObj.setStartLongitude(cursor.getString(cursor.getColumnIndex("startLongitude")));
				tripDetailsDtoObj.setEndLatitude(cursor.getString(cursor.getColumnIndex("endtLat")));
				tripDetailsDtoObj.setEndLongitude(cursor.getString(cursor.getColumnIndex("endLongitude")));
				tripDetailsDtoObj.setEntryDateMillSec(cursor.getString(cursor.getColumnIndex("entry_date_mill_sec")));
				tripDetailsDtoObj.setSuccess(true);
				cursor.moveToNext();
			}
			cursor.close();
			
		} catch (Exception ex) {
			Log.d("ERROR_Driver App","Error in getTripDetail");
			ex.printStackTrace();
		}
		DatabaseManager.getInstance().closeDatabase();
		return tripDetailsDtoObj;
	}
	
	
	/**
	 * Adds one coordinate row for a booking. As with insertUserDeatils, true means only that no
	 * exception was thrown; the row id from insert is discarded.
	 */
	public boolean insertTripLatLong(TripLatLongDto tripLatLongDtoObj){
		
		boolean status = false;
		dbInstance = DatabaseManager.getInstance().openWritableDatabase();
		
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("booking_id", tripLatLongDtoObj.getBookingId());
			contentValues.put("trip_latitude", tripLatLongDtoObj.getLatitude());
			contentValues.put("trip_longitude", tripLatLongDtoObj.getLongitude());
			
			dbInstance.insert("trip_lat_long", null, contentValues);
			status = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ERROR_Driver App","Error in InsertIntoTripDetails");
			status = false;
		}
		DatabaseManager.getInstance().closeDatabase();
		return status;
	}

	/**
	 * Lists every row of trip_lat_long with no filter or ordering, one DTO per row. An exception
	 * ends the loop early, and the DTOs built so far are returned.
	 */
	public ArrayList<TripLatLongDto> getTripLatLong(){
		
		dbInstance = DatabaseManager.getInstance().openReadableDatabase();
		ArrayList<TripLatLongDto> tripLatLongDtoList = new ArrayList<TripLatLongDto>();
		String selectQuery;
		try {
			selectQuery = "select * from trip_lat_long";
			Cursor cursor = dbInstance.rawQuery(selectQuery,null);
			cursor.moveToFirst();
			
			while(cursor.isAfterLast() == false) {
				
				TripLatLongDto tripLatLongDtoObj = new TripLatLongDto();
				
				tripLatLongDtoObj.setBookingId(cursor.getString(cursor.getColumnIndex("booking_id")));
				tripLatLongDtoObj.setLatitude(cursor.getString(cursor.getColumnIndex("trip_latitude")));
				tripLatLongDtoObj.setLongitude(cursor.getString(cursor.getColumnIndex("trip_longitude")));
				// COUNT is read as a string and parsed, so a null or non-numeric value throws,
				// stops the loop through the catch below, and leaves only the rows already added.
				tripLatLongDtoObj.setCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("COUNT"))));
				tripLatLongDtoObj.setSuccess(true);
				
				tripLatLongDtoList.add(tripLatLongDtoObj);
				cursor.moveToNext();
			}
			cursor.close();
			
		} catch (Exception ex) {
			Log.d("ERROR_Driver App","Error in getTripDetail");
			ex.printStackTrace();
		}
		DatabaseManager.getInstance().closeDatabase();
		return tripLatLongDtoList;
	}
	
	
	/**
	 * Deletes rows from tableName that match a raw where clause with no bound arguments, and
	 * returns the count deleted. A null where throws at equals inside the try and yields 0.
	 * Example: where "status='complete'" on pending_trip_details removes the trips marked by
	 * updateTripStatus.
	 */
	public int deleteTableRowData(String tableName, String where) {
		
		dbInstance = DatabaseManager.getInstance().openWritableDatabase();
		int affectedRow = 0;
		try {
			// An empty where clause deletes every row ("1" makes SQLite report the count)
			if(where.equals("")) {
				affectedRow = dbInstance.delete(tableName, "1", null);
			} else {
				// The caller's clause is used as written, so any literal values in it must already
				// be quoted.
				affectedRow = dbInstance.delete(tableName, where, null);
			}
			Log.d("Log_AUTO_Driver_App","Row deleted successfully " + affectedRow);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ERROR_Driver App","Error in deleteTableRowData");
		}
		DatabaseManager.getInstance().closeDatabase();
		
		return affectedRow;
	}

	/**
	 * Uses the same insert-then-update pattern as insertNewTripDetails, keyed on bidding_id in
	 * bidding_list. The result is a row id after an insert, an update count after the fallback, or
	 * 0 after an exception.
	 */
	public int insertNewBid(BidDetailsDto bidDetailsDtoObj) {
		int noOfRowInserted =  0;
		dbInstance = DatabaseManager.getInstance().openWritableDatabase();
		
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("bidding_id", bidDetailsDtoObj.getBiddingId());
			contentValues.put("trip_origin", bidDetailsDtoObj.getTripOrigin());
			contentValues.put("trip_destination", bidDetailsDtoObj.getTripDestination());
			contentValues.put("status", bidDetailsDtoObj.getStatus());
			contentValues.put("entry_date", bidDetailsDtoObj.getEntryDate());
			contentValues.put("pickup_time", bidDetailsDtoObj.getPickupTime());
			
			noOfRowInserted = (int) dbInstance.insert("bidding_list", null, contentValues);
			
			Log.d("Log_AUTO_Driver_App", "Value Inserted in bidding_list " + noOfRowInserted);
			
			// Insert failed (e.g. bid already stored): update the existing row instead
			if(noOfRowInserted == -1) {
				String where = "bidding_id = ?";
				String whereArgs[] = { bidDetailsDtoObj.getBiddingId() };
				noOfRowInserted = dbInstance.update("bidding_list", contentValues, where, whereArgs);
				Log.d("ERROR_Driver App", "Value Updated in bidding_list " + noOfRowInserted);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ERROR_Driver App","Error in insertNewBid");
		}
		DatabaseManager.getInstance().closeDatabase();
		return noOfRowInserted;
	}
	
	/**
	 * An empty status returns every bid; any other value returns only bids whose status equals it.
	 * Both queries put the newest entry_date first. A null status throws at equals inside the try,
	 * and an empty list is returned.
	 */
	public ArrayList<BidDetailsDto> getBiddingList(String status){
		dbInstance = DatabaseManager.getInstance().openReadableDatabase();
		ArrayList<BidDetailsDto> bidDetailsList = new ArrayList<BidDetailsDto>();
		String selectQuery="";
		try {
			Cursor cursor;
			if(status.equals("")) {
				// SQLite matches column names case-insensitively, so ENTRY_DATE refers to the
				// entry_date column.
				selectQuery = "select * from bidding_list ORDER BY ENTRY_DATE DESC";
				cursor = dbInstance.rawQuery(selectQuery,null);
			} else {
				selectQuery = "select * from bidding_list where status=? ORDER BY ENTRY_DATE DESC";
				cursor = dbInstance.rawQuery(selectQuery, new String[] { status });
			}
			cursor.moveToFirst();
			
			while(cursor.isAfterLast() == false) {
				
				BidDetailsDto bidDetailsDtoObj = new BidDetailsDto();
				
				bidDetailsDtoObj.setBiddingId(cursor.getString(cursor.getColumnIndex("bidding_id")));
				bidDetailsDtoObj.setTripOrigin(cursor.getString(cursor.getColumnIndex("trip_origin")));
				bidDetailsDtoObj.setTripDestination(cursor.getString(cursor.getColumnIndex("trip_destination")));
				bidDetailsDtoObj.setPickupTime(cursor.getString(cursor.getColumnIndex("pickup_time")));
				bidDetailsDtoObj.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				bidDetailsDtoObj.setEntryDate(cursor.getString(cursor.getColumnIndex("entry_date")));
				bidDetailsDtoObj.setSuccess(true);
				
				bidDetailsList.add(bidDetailsDtoObj);
				cursor.moveToNext();
			}
			cursor.close();
			
		} catch (Exception ex) {
			Log.d("ERROR_Driver App","Error in getBiddingList");
			ex.printStackTrace();
		}
		DatabaseManager.getInstance().closeDatabase();
		return bidDetailsList;
	}

	/**
	 * Sets the status of bids matching biddingId to the given value and returns the number of rows
	 * changed; 0 when nothing matched or an exception was caught.
	 */
	public int updateBiddingStatus(String biddingId, String status) {
		int num = 0;
		dbInstance = DatabaseManager.getInstance().openWritableDatabase();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("status", status);
			
			String where = "bidding_id = ?";
			String whereArgs[] = { biddingId };
			
			num = dbInstance.update("bidding_list", contentValues, where, whereArgs);
			Log.d("Log_AUTO_Driver_App", "Value Updated in bidding_list " + num);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ERROR_Driver App","Error in updateBiddingStatus");
		}
		DatabaseManager.getInstance().closeDatabase();
		return num;
	}
		
}
