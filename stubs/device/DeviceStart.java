package device;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore.Audio.Media;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalix.karim.hatif.ayoub.MainActivity;
import com.garvalix.karim.hatif.ayoub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: stands in for the device. It registers DeviceProvider, adds the contacts given as
 * -Dcontacts="Name:number,...", starts MainActivity under Robolectric and prints the listed rows;
 * -Dtap=N taps row N and prints the popup's items, -Dpick=M then clicks item M and prints each
 * contact's ringtone. Rows and items count from 1. Run: mvn -q test -Dtest=DeviceStart
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStart {

	@Test
	public void start() {
		DeviceProvider.register();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ContentResolver resolver = activity.getContentResolver();
		for (String contact : System.getProperty("contacts", "").split(",")) {
			String[] parts = contact.split(":", 2);
			if (parts[0].trim().isEmpty()) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put(Contacts.DISPLAY_NAME, parts[0].trim());
			values.put(Contacts.HAS_PHONE_NUMBER, parts.length > 1 && !parts[1].trim().isEmpty() ? 1 : 0);
			resolver.insert(Contacts.CONTENT_URI, values);
		}

		shadowOf(getMainLooper()).idle();
		ListView list = activity.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println((i + 1) + ": " + list.getItemAtPosition(i));
		}
		if (System.getProperty("tap") == null) {
			return;
		}
		int row = Integer.parseInt(System.getProperty("tap")) - 1;
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		ViewGroup tracks = shadowOf(activity.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		System.out.println("Popup for " + list.getItemAtPosition(row) + ":");
		for (int i = 1; i < tracks.getChildCount(); i++) {
			System.out.println("  " + i + ": " + ((TextView) tracks.getChildAt(i).findViewById(R.id.tv_title)).getText());
		}
		if (System.getProperty("pick") == null) {
			return;
		}
		tracks.getChildAt(Integer.parseInt(System.getProperty("pick"))).performClick();
		shadowOf(getMainLooper()).idle();

		Cursor contacts = resolver.query(Contacts.CONTENT_URI, null, null, null, Contacts.DISPLAY_NAME);
		while (contacts.moveToNext()) {
			String ringtone = contacts.getString(contacts.getColumnIndex(Contacts.CUSTOM_RINGTONE));
			System.out.println(contacts.getString(contacts.getColumnIndex(Contacts.DISPLAY_NAME)) + ": " + ringtone);
			if (ringtone == null) {
				continue;
			}
			Uri uri = Uri.parse(ringtone);
			Cursor media = resolver.query(uri, new String[] { Media.TITLE, Media.DATA, Media.IS_RINGTONE },
					Media._ID + " = ?", new String[] { uri.getLastPathSegment() }, null);
			while (media.moveToNext()) {
				System.out.println("  title=" + media.getString(0) + " _data=" + media.getString(1) + " is_ringtone=" + media.getString(2));
			}
			media.close();
		}
		contacts.close();
	}
}
