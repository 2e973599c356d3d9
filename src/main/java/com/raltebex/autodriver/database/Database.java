/*
 * Creates and upgrades the app's local SQLite database file, driverDB.db, through
 * SQLiteOpenHelper. The framework calls onCreate the first time the file is opened, and onUpgrade
 * when the version given to the constructor is higher than the stored one. Four tables are defined
 * as CREATE statements held in fields: a driver profile, pending trip details, a bidding list and
 * a series of coordinates for each trip.
 */
package com.raltebex.autodriver.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Database extends SQLiteOpenHelper {

    private String USER_PROFILE = "CREATE TABLE user_profile" + "("
            + "driver_id INTEGER PRIMARY KEY," + "driver_name TEXT,"
            + "mobile_no TEXT," + "vehicle_type TEXT,"
            + "vehicle_name TEXT," + "vehicle_number TEXT,"
            + "email_id TEXT," + "imei TEXT," 
            + "sex TEXT" + ")";
    
    private String TRIP_DETAILS = "CREATE TABLE pending_trip_details" + "("
            + "booking_id INTEGER PRIMARY KEY," + "trip_origin TEXT,"
            + "trip_destination TEXT," + "customer_name TEXT,"
            + "customer_mobile_no TEXT," + "status TEXT,"
            + "entry_date DATETIME," + "pickup_time TEXT," 
            + "startLat TEXT," + "startLongitude TEXT,"
            + "endtLat TEXT," + "endLongitude TEXT,"
            + "entry_date_mill_sec TEXT" + ")";
    
    private String BIDDING_LIST = "CREATE TABLE bidding_list" + "("
            + "bidding_id INTEGER PRIMARY KEY," + "trip_origin TEXT,"
            + "trip_destination TEXT," + "status TEXT,"
            + "entry_date TEXT," + "pickup_time TEXT" + ")";
    
    /**
     * Holds several points per booking: booking_id is not unique, and the autoincrement COUNT
     * column gives each row its own key, increasing in insert order.
     */
    private String TRIP_LAT_LONG = "CREATE TABLE trip_lat_long" + "("
            + "booking_id INTEGER," + "COUNT INTEGER PRIMARY KEY AUTOINCREMENT," 
            + "trip_latitude TEXT,"
            + "trip_longitude TEXT"+ ")";

    private static final String DATABASE_NAME = "driverDB.db";

    /**
     * The caller supplies the schema version; raising it above the stored version makes the next
     * open run onUpgrade.
     */
    public Database(Context context, int version) {
        super(context, DATABASE_NAME, null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All four statements share one try block, so if one raises SQLException, the tables after
        // it are not created and the error is only logged.
        try {
            db.execSQL(USER_PROFILE);
            db.execSQL(TRIP_DETAILS);
            db.execSQL(TRIP_LAT_LONG);
            db.execSQL(BIDDING_LIST);
            Log.d("Log_AUTO_Driver_App", "Table created");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("ERROR_Driver App",
                    "error in Table Creation: " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored row is discarded: all four tables are dropped and rebuilt by onCreate,
        // whatever the old and new versions are. IF EXISTS keeps a drop from failing when that
        // table was never created.
        try {
            db.execSQL("DROP TABLE IF EXISTS user_profile");
            db.execSQL("DROP TABLE IF EXISTS pending_trip_details");
            db.execSQL("DROP TABLE IF EXISTS trip_lat_long");
            db.execSQL("DROP TABLE IF EXISTS bidding_list");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(db);
    }
}
