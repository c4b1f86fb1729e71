/*
 * Keeps saved addresses and received notifications in a local SQLite database with two tables.
 * Each table has an autoincrement id and a created_at text timestamp. SQLiteOpenHelper creates the
 * tables on first open; on a version change it drops and recreates both, discarding all their
 * rows. Every data method except getAddress opens the database, runs one insert, query, update or
 * delete, then calls closeDB. Rows are mapped by hand between cursor columns and AddressModel or
 * NotificationObject fields.
 */
package com.dordato.grand_slam_collectibles.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordato.grand_slam_collectibles.model.AddressModel;
import com.dordato.grand_slam_collectibles.model.NotificationObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String LOG = DatabaseHelper.class.getName();

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "dbMobiApp";

	// Table Names
	private static final String TABLE_ADDRESS = "tblAddress";
	private static final String TABLE_NOTIFICATION = "tblNotification";

	// Common column names
	private static final String KEY_ID = "id";
	/**
	 * created_at is stored as a "yyyy-MM-dd HH:mm:ss" string from getDateTime. Because that format
	 * is fixed-width with the largest unit first, sorting the text also sorts by time, and
	 * getAllNotification's ORDER BY relies on this.
	 */
	private static final String KEY_CREATED_AT = "created_at";

	// tblAddress Table - column names
	private static final String KEY_FIRST_NAME = "first_name";
	private static final String KEY_LAST_NAME = "last_name";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_COMPANY = "company";
	private static final String KEY_CONTACT_NUMBER = "contact_number";
	private static final String KEY_ADDRESS_LINE1 = "address_line1";
	private static final String KEY_ADDRESS_LINE2 = "address_line2";
	private static final String KEY_COUNTRY = "country";
	private static final String KEY_STATE = "state";
	private static final String KEY_CITY = "city";
	private static final String KEY_ZIP_CODE = "zip_code";

	// tblAddress Table - create statement
	private static final String CREATE_TABLE_ADDRESS = "CREATE TABLE " + TABLE_ADDRESS
			+ "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ KEY_FIRST_NAME + " TEXT," + KEY_LAST_NAME + " TEXT,"
			+ KEY_EMAIL + " TEXT," + KEY_PASSWORD + " TEXT,"
			+ KEY_COMPANY + " TEXT," + KEY_CONTACT_NUMBER + " TEXT,"
			+ KEY_ADDRESS_LINE1 + " TEXT," + KEY_ADDRESS_LINE2 + " TEXT,"
			+ KEY_COUNTRY + " TEXT," + KEY_STATE + " TEXT," + KEY_CITY + " TEXT,"
			+ KEY_ZIP_CODE + " TEXT," + KEY_CREATED_AT
			+ " DATETIME" + ")";

	// tblNotification Table - column name
	private static final String KEY_NAME = "name";
	private static final String KEY_PAYLOAD = "payload";
	private static final String KEY_TYPE = "type";
	private static final String KEY_CONTENT_ID = "content_id";

	//Aps object keys
	private static final String KEY_ALERT = "alert";
	/**
	 * badge is declared TEXT but is read back with getInt, which relies on SQLite converting
	 * numeric text such as "3" to 3.
	 */
	private static final String KEY_BADGE = "badge";
	private static final String KEY_SOUND = "sound";

	// tblNotification Table - create statement
	private static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE " + TABLE_NOTIFICATION
			+ "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ KEY_ALERT + " TEXT," + KEY_BADGE + " TEXT," + KEY_SOUND + " TEXT,"
			+ KEY_PAYLOAD + " TEXT," + KEY_TYPE + " TEXT," + KEY_CONTENT_ID + " TEXT," + KEY_NAME
			+ " TEXT," + KEY_CREATED_AT
			+ " DATETIME" + ")";

	/**
	 * Creating the helper does not open the file. onCreate or onUpgrade runs on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist, so changing these create statements
		// has no effect on an existing install unless DATABASE_VERSION changes.
		db.execSQL(CREATE_TABLE_ADDRESS);
		db.execSQL(CREATE_TABLE_NOTIFICATION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping both tables discards every stored address and notification before onCreate
		// rebuilds them empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
		onCreate(db);
	}

	/*******************************************************************************************
	 * ************************************ Address Table *************************************
	 * **************************************************************************************** */

	/***
	 * Add new Address to DB
	 *
	 * AddressModel object
	 */
	public long addAddress(AddressModel addressModel) {
		SQLiteDatabase db = this.getWritableDatabase();

		// KEY_ID is left out, so SQLite assigns the next autoincrement id. That id is what the
		// insert returns.
		ContentValues values = new ContentValues();
		values.put(KEY_FIRST_NAME, addressModel.getFirstName());
		values.put(KEY_LAST_NAME, addressModel.getLastName());
		values.put(KEY_EMAIL, addressModel.getEmail());
		values.put(KEY_PASSWORD, addressModel.getPassword());
		values.put(KEY_COMPANY, addressModel.getCompany());
		values.put(KEY_CONTACT_NUMBER, addressModel.getContactNumber());
		values.put(KEY_ADDRESS_LINE1, addressModel.getAddressLine1());
		values.put(KEY_ADDRESS_LINE2, addressModel.getAddressLine2());
		values.put(KEY_COUNTRY, addressModel.getCountry());
		values.put(KEY_STATE, addressModel.getState());
		values.put(KEY_CITY, addressModel.getCity());
		values.put(KEY_ZIP_CODE, addressModel.getZipCode());
		// The timestamp is set only here. updateAddress does not touch created_at.
		values.put(KEY_CREATED_AT, getDateTime());

		// insert row
		long address_id = db.insert(TABLE_ADDRESS, null, values);
        // The id was already read, so closing now is fine. db.insert returns the new row id, or -1
        // if the insert failed, and that value is returned unchanged.
        closeDB();

		// return Address id
		return address_id;
	}

	/***
	 * Get single Address from DB
	 * @param address_id id of address row
	 * @return AddressModel object
     */
	public AddressModel getAddress(long address_id) {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_ADDRESS + " WHERE "
				+ KEY_ID + " = " + address_id;

		Cursor c = db.rawQuery(selectQuery, null);

		// If no row has this id, moveToFirst returns false and the reads below throw
		// CursorIndexOutOfBoundsException instead of returning null.
		if (c != null) c.moveToFirst();

		// Column indexes are looked up by name, so the mapping does not depend on the column order
		// that SELECT * returns.
		AddressModel address = new AddressModel();
		address.setId(c.getInt(c.getColumnIndex(KEY_ID)));
		address.setFirstName(c.getString(c.getColumnIndex(KEY_FIRST_NAME)));
		address.setLastName(c.getString((c.getColumnIndex(KEY_LAST_NAME))));
		address.setEmail(c.getString(c.getColumnIndex(KEY_EMAIL)));
		address.setPassword(c.getString(c.getColumnIndex(KEY_PASSWORD)));
		address.setCompany(c.getString(c.getColumnIndex(KEY_COMPANY)));
		address.setContactNumber(c.getString(c.getColumnIndex(KEY_CONTACT_NUMBER)));
		address.setAddressLine1(c.getString(c.getColumnIndex(KEY_ADDRESS_LINE1)));
		address.setAddressLine2(c.getString(c.getColumnIndex(KEY_ADDRESS_LINE2)));
		address.setCountry(c.getString(c.getColumnIndex(KEY_COUNTRY)));
		address.setState(c.getString(c.getColumnIndex(KEY_STATE)));
		address.setCity(c.getString(c.getColumnIndex(KEY_CITY)));
		address.setZipCode(c.getString(c.getColumnIndex(KEY_ZIP_CODE)));
		address.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

		return address;
	}

	/***
	 * Get All Addresses from DB
	 * @return ArrayList
     */
	public ArrayList<AddressModel> getAllAddresses() {
		ArrayList<AddressModel> addresses = new ArrayList<>();
		// There is no ORDER BY, so the list order is whatever order SQLite returns the rows in.
		String selectQuery = "SELECT  * FROM " + TABLE_ADDRESS;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			// A do-while after moveToFirst reads the first row before moveToNext advances. An
			// empty table skips the loop and returns an empty list.
			do {
				AddressModel address = new AddressModel();
				address.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				address.setFirstName(c.getString(c.getColumnIndex(KEY_FIRST_NAME)));
				address.setLastName(c.getString((c.getColumnIndex(KEY_LAST_NAME))));
				address.setEmail(c.getString(c.getColumnIndex(KEY_EMAIL)));
				address.setPassword(c.getString(c.getColumnIndex(KEY_PASSWORD)));
				address.setCompany(c.getString(c.getColumnIndex(KEY_COMPANY)));
				address.setContactNumber(c.getString(c.getColumnIndex(KEY_CONTACT_NUMBER)));
				address.setAddressLine1(c.getString(c.getColumnIndex(KEY_ADDRESS_LINE1)));
				address.setAddressLine2(c.getString(c.getColumnIndex(KEY_ADDRESS_LINE2)));
				address.setCountry(c.getString(c.getColumnIndex(KEY_COUNTRY)));
				address.setState(c.getString(c.getColumnIndex(KEY_STATE)));
				address.setCity(c.getString(c.getColumnIndex(KEY_CITY)));
				address.setZipCode(c.getString(c.getColumnIndex(KEY_ZIP_CODE)));
				address.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

				// adding to address list
				addresses.add(address);

			} while (c.moveToNext());
		}
        // The list holds plain model objects, so it stays usable after the database is closed.
        closeDB();
		return addresses;
	}

	/***
	 * updating Address
	 * @param addressModel AddressModel of address
	 * @return number of rows affected
	 */
	public int updateAddress(AddressModel addressModel) {
		SQLiteDatabase db = this.getWritableDatabase();

		// created_at is not put here, so an update keeps the original insert time. The id goes
		// only into the WHERE clause.
		ContentValues values = new ContentValues();
		values.put(KEY_FIRST_NAME, addressModel.getFirstName());
		values.put(KEY_LAST_NAME, addressModel.getLastName());
		values.put(KEY_EMAIL, addressModel.getEmail());
		values.put(KEY_PASSWORD, addressModel.getPassword());
		values.put(KEY_COMPANY, addressModel.getCompany());
		values.put(KEY_CONTACT_NUMBER, addressModel.getContactNumber());
		values.put(KEY_ADDRESS_LINE1, addressModel.getAddressLine1());
		values.put(KEY_ADDRESS_LINE2, addressModel.getAddressLine2());
		values.put(KEY_COUNTRY, addressModel.getCountry());
		values.put(KEY_STATE, addressModel.getState());
		values.put(KEY_CITY, addressModel.getCity());
		values.put(KEY_ZIP_CODE, addressModel.getZipCode());

		// update row
		int result = db.update(TABLE_ADDRESS, values, KEY_ID + " = ?",
				new String[] { String.valueOf(addressModel.getId()) });

        // result is the count of rows changed. Since id is the primary key, it is 1 when the id
        // exists and 0 when it does not.
        closeDB();

		// return number of rows affected
		return result;
	}

	/***
	 * Delete address from DB
	 * @param address_id id of address
     */
	public void deleteAddress(int address_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// A missing id deletes nothing and raises no error.
		db.delete(TABLE_ADDRESS, KEY_ID + " = ?",
				new String[] { String.valueOf(address_id) });
		closeDB();
	}

	/*******************************************************************************************
	 * *********************************** Notification Table *********************************
	 * **************************************************************************************** */

	/***
	 * Add new NotificationObject to DB
	 *
	 * notification NotificationObject object
	 */
	public long addNotification(NotificationObject notification) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// A null Aps stores null in all three aps columns instead of failing. The same check
		// repeats for badge and sound.
		values.put(KEY_ALERT, notification.getAps() != null ? notification.getAps().getAlert() : null);
		values.put(KEY_BADGE, notification.getAps() != null ? notification.getAps().getBadge() : null);
		values.put(KEY_SOUND, notification.getAps() != null ? notification.getAps().getSound() : null);
		values.put(KEY_PAYLOAD, notification.getPayload());
		values.put(KEY_TYPE, notification.getType());
		// The notification's own id string goes into content_id. The table's id column is assigned
		// by SQLite and is later read back through setNotiId.
		values.put(KEY_CONTENT_ID, notification.getId());
		values.put(KEY_NAME, notification.getName());
		values.put(KEY_CREATED_AT, getDateTime());

		// insert row
		long notification_id = db.insert(TABLE_NOTIFICATION, null, values);
        closeDB();

		// return notification id
		return notification_id;
	}

	/***
	 * Get All Notification from DB
	 * @return ArrayList
	 */
	public ArrayList<NotificationObject> getAllNotification() {
		ArrayList<NotificationObject> notifications = new ArrayList<>();
		// Newest first, thanks to the sortable created_at text. Rows inserted within the same
		// second have no guaranteed order among themselves.
		String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION + " ORDER BY " + KEY_CREATED_AT + " DESC";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				NotificationObject notification = new NotificationObject();
				notification.setNotiId(c.getInt(c.getColumnIndex(KEY_ID)));
				// A fresh Aps is attached to every row, even one stored with a null Aps. Such a
				// row comes back with an Aps whose alert and sound are null.
				NotificationObject.Aps aps=new NotificationObject.Aps();
				aps.setAlert(c.getString(c.getColumnIndex(KEY_ALERT)));
				aps.setBadge(c.getInt(c.getColumnIndex(KEY_BADGE)));
				aps.setSound(c.getString(c.getColumnIndex(KEY_SOUND)));
				notification.setAps(aps);
				notification.setPayload(c.getString(c.getColumnIndex(KEY_PAYLOAD)));
				notification.setType(c.getString(c.getColumnIndex(KEY_TYPE)));
				// content_id is restored into the same id field that addNotification read it from,
				// so the id round-trips.
				notification.setId(c.getString(c.getColumnIndex(KEY_CONTENT_ID)));
				notification.setName(c.getString(c.getColumnIndex(KEY_NAME)));
				notification.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

				// adding to notification list
				notifications.add(notification);

			} while (c.moveToNext());
		}
        closeDB();
		return notifications;
	}

	/***
	 * Delete notification from DB
	 * @param notification_id id of notification
	 */
	public void deleteNotification(int notification_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NOTIFICATION, KEY_ID + " = ?",
				new String[] { String.valueOf(notification_id) });
		closeDB();
	}

	/***
	 * Delete all notification from DB
     */
	public void deleteAllNotification() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null WHERE clause deletes every row. AUTOINCREMENT keeps its counter, so new ids
		// continue after the previous highest id.
		db.delete(TABLE_NOTIFICATION, null, null);
		closeDB();
	}

	/***
	 * Delete notifications from DB
	 * @param notification_ids ids of notifications
	 */
	public void deleteNotifications(ArrayList<Integer> notification_ids) {
		// A null list deletes nothing but still closes the database. Each id runs its own delete
		// with no shared transaction, so ids already processed stay deleted if a later one fails.
		SQLiteDatabase db = this.getWritableDatabase();
		if (notification_ids != null) {
			for (Integer notification_id : notification_ids) {
				db.delete(TABLE_NOTIFICATION, KEY_ID + " = ?",
						new String[]{String.valueOf(notification_id)});
			}
		}
		closeDB();
	}

	/***
	 * Close Database connection
	 */
	public void closeDB() {
		// getReadableDatabase hands back the helper's current connection, so this closes the same
		// database the calling method used.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/***
	 * get datetime
	 */
	private String getDateTime() {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		// It uses the default time zone, so stored times are local times, for example "2024-01-05
		// 14:03:09".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}
}
