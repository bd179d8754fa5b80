/*
 * Runs MainActivity under Robolectric against DeviceProvider's in-memory contacts and media
 * tables. Each test starts from three contacts, one without a number, inserted after the activity
 * is built. The pick helper taps a list row and then a popup item. ringtoneOf and mediaOf follow a
 * contact's custom_ringtone uri to the media row it names.
 */
package com.garvalix.karim.hatif.ayoub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvalix.karim.hatif.ayoub.model.NamedItem;
import com.garvalix.karim.hatif.ayoub.ringtone.RingtoneHelper;

import device.DeviceProvider;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private ContentResolver resolver;

	@Before
	public void start() {
		// Registered before the activity is built, so every resolver call here reaches the
		// in-memory tables.
		DeviceProvider.register();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		resolver = activity.getContentResolver();
		// DeviceProvider's AUTOINCREMENT ids follow this order: Bob Stone is 1, Cy Moss 2 and Ann
		// Lee 3. Cy Moss has no number.
		addContact("Bob Stone", 1);
		addContact("Cy Moss", 0);
		addContact("Ann Lee", 1);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void listsEveryToneTitleInOrder() throws Exception {
		// The expected titles are the lines of zeallist, so the list must show that file's lines
		// in the same order.
		String[] titles = new String(read(activity.getResources().openRawResource(R.raw.zeallist)),
				StandardCharsets.UTF_8).split("\n");
		ListView list = activity.getListView();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(list.getItemAtPosition(i));
		}
		assertArrayEquals(titles, rows.toArray());
	}

	@Test
	public void loadsOnlyContactsWithANumberSortedByName() {
		// Cy Moss (no number) is dropped, and sorting by name gives Ann Lee (id 3) and then Bob
		// Stone (id 1).
		List<NamedItem> contacts = new RingtoneHelper().loadContacts(activity);
		assertEquals(2, contacts.size());
		assertEquals("Ann Lee", contacts.get(0).getName());
		assertEquals(3, contacts.get(0).getId());
		assertEquals("Bob Stone", contacts.get(1).getName());
		assertEquals(1, contacts.get(1).getId());
	}

	@Test
	public void pickingAContactSetsTheTappedToneAsItsRingtone() throws Exception {
		// Row 1 is the second tone. Item 2 is popup pos 1, which is Bob Stone in the sorted
		// contacts [Ann Lee, Bob Stone].
		pick(1, 2);
		Cursor media = mediaOf("Bob Stone");
		assertEquals("Chime", media.getString(0));
		// is_ringtone is an INTEGER column, so getString gives "1".
		assertEquals("1", media.getString(2));
		// The file named by _data must hold the same bytes as the raw chime resource.
		assertArrayEquals(read(activity.getResources().openRawResource(R.raw.chime)),
				read(new FileInputStream(media.getString(1))));
	}

	@Test
	public void assigningTheSameToneAgainReusesItsRow() {
		// Item 1 goes to Ann Lee and item 2 to Bob Stone, both with the first tone. They must end
		// up sharing one media row, not two rows with the same _data.
		pick(0, 1);
		pick(0, 2);
		assertEquals(ringtoneOf("Ann Lee"), ringtoneOf("Bob Stone"));
		Cursor rows = resolver.query(Media.EXTERNAL_CONTENT_URI, null, Media.DATA + " = ?",
				new String[] { mediaOf("Ann Lee").getString(1) }, null);
		assertEquals(1, rows.getCount());
	}

	@Test
	public void aRefusedMediaInsertLeavesTheContactsRingtoneUnset() {
		// Registered after start() ran, so inserts under the media-store authority now reach a
		// provider that returns a null uri.
		Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
		pick(0, 1);
		assertNull(ringtoneOf("Ann Lee"));
	}

	/** A media store that refuses every insert, as one without write access does. */
	public static class RefusingMediaStore extends DeviceProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
	}

	private void addContact(String name, int hasNumber) {
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, name);
		values.put(Contacts.HAS_PHONE_NUMBER, hasNumber);
		resolver.insert(Contacts.CONTENT_URI, values);
	}

	/** Taps list row {@code row}, then the popup's item {@code item} (counted from 1). */
	private void pick(int row, int item) {
		ListView list = activity.getListView();
		// getChildAt(row) works only while the row is on screen from position 0; the rows used
		// here are 0 and 1. The id passed is just the row.
		list.performItemClick(list.getChildAt(row), row, row);
		ViewGroup tracks = shadowOf(activity.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		// Child 0 of tracks is not an item, so item n is popup pos n - 1. ArrowPopupTest shows
		// child 2 giving pos 1.
		tracks.getChildAt(item).performClick();
	}

	private String ringtoneOf(String name) {
		Cursor contact = resolver.query(Contacts.CONTENT_URI, new String[] { Contacts.CUSTOM_RINGTONE },
				Contacts.DISPLAY_NAME + " = ?", new String[] { name }, null);
		contact.moveToFirst();
		return contact.getString(0);
	}

	/** The title, _data and is_ringtone of the media row that the contact's ringtone points to. */
	private Cursor mediaOf(String name) {
		// The ringtone uri ends in the media row's _id. DeviceProvider ignores the uri path, so
		// the _id selection is what narrows the query to one row.
		Uri uri = Uri.parse(ringtoneOf(name));
		Cursor media = resolver.query(uri, new String[] { Media.TITLE, Media.DATA, Media.IS_RINGTONE },
				Media._ID + " = ?", new String[] { uri.getLastPathSegment() }, null);
		// Exactly one media row must match, so the column reads below are unambiguous.
		assertEquals(1, media.getCount());
		media.moveToFirst();
		return media;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}
}
