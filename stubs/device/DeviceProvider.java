package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's contacts provider and media store, which Robolectric lacks. Each
 * registered instance keeps its rows in one in-memory SQLite table with the contact and audio
 * columns that RingtoneHelper reads and writes; the uri's path is not read.
 */
public class DeviceProvider extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers one instance for the contacts and one for the media store. */
	public static void register() {
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
				+ " has_phone_number INTEGER, custom_ringtone TEXT, _data TEXT, title TEXT,"
				+ " _display_name TEXT, is_ringtone INTEGER, _size INTEGER, mime_type TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("rows", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("rows", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("rows", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("rows", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
