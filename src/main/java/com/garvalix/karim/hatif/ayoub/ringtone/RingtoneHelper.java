/*
 * Handles contacts and the ringtones bundled with the app. loadRingtones builds the ringtone list
 * from the fields of ToneResources.Raw found by reflection and names them from the lines of a raw
 * text list. loadContacts lists contacts that have a phone number. assignRingtone copies the
 * chosen raw resource to a file if needed, finds or creates its MediaStore audio entry marked as a
 * ringtone, and writes that entry's URI into the contact's CUSTOM_RINGTONE column.
 */
package com.garvalix.karim.hatif.ayoub.ringtone;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.garvalix.karim.hatif.ayoub.R;
import com.garvalix.karim.hatif.ayoub.ResourceLookup;
import com.garvalix.karim.hatif.ayoub.model.NamedItem;
import com.garvalix.karim.hatif.ayoub.model.RingtoneInfo;

import generated.res.audio.tones.ToneResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class RingtoneHelper  
{
	/**
	 * Returns contacts that have a phone number, sorted by display name, with the contact _ID
	 * parsed into id.
	 */
	public ArrayList<NamedItem> loadContacts(Context c) 
	{
		ArrayList<NamedItem> contactList = new ArrayList<NamedItem>();
		Cursor contacts = c.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, 
				null, null, null, ContactsContract.Contacts.DISPLAY_NAME);
		
		if (contacts != null) 
		{
			while (contacts.moveToNext()) 
			{
				String name = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts._ID));
				String hasNumber = contacts.getString(contacts
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
				
				if (hasNumber != null && hasNumber.equals("1")) 
				{
					NamedItem contact = new NamedItem();
					// Integer.parseInt throws on a non-numeric _ID, and the cursor would then stay
					// open.
					contact.setId(Integer.parseInt(contactId));
					contact.setName(name);
					contactList.add(contact);
				}
			}

			contacts.close();
		}

		return contactList;
	}

	public void assignRingtone(
			Context activity, RingtoneInfo ri, NamedItem contact) 
	{
		boolean exists = false;
		final ContentValues cv = new ContentValues();
		
		// Uses a Ringtones folder on external storage when it is mounted, and otherwise the app's
		// cache directory.
		File sdCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? new File(
						Environment.getExternalStorageDirectory(), "Ringtones")
		: activity.getCacheDir();
		
		if (!sdCard.exists()) 
		{
			sdCard.mkdirs();
		}
		
		File tempSound = new File(sdCard, ri.getFileName());
		
		// An existing file with the same name is reused as it is. Only a missing file is copied
		// from the raw resource, 1 KB at a time; a failed copy is deleted.
		if (!tempSound.exists()) 
		{
			try 
			{
				tempSound.createNewFile();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			try (InputStream in = activity.getResources().openRawResource(ri.getResourceId());
					OutputStream out = new FileOutputStream(tempSound))
			{
				byte[] buff = new byte[1024];
				int read = 0;
				
				while ((read = in.read(buff)) > 0) 
				{
					out.write(buff, 0, read);
				}
				
				out.flush();
			} 
			catch (Exception e) 
			{
				tempSound.delete();
			}
		}

		String[] searchParams = new String[] 
		{
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.IS_RINGTONE
		};
		
		// Looks up MediaStore rows whose DATA column holds exactly the absolute path of the copied
		// file.
		Cursor cur = activity.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, searchParams, MediaStore.Audio.Media.DATA
				+ " = ?", new String[] { tempSound.getAbsolutePath() }, null);
		
		if (cur != null) 
		{
			int idIndex = cur
					.getColumnIndex(MediaStore.Audio.Media._ID);
			int pathIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
			int isRingtoneIndex = cur
					.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
			
			// Every matching row flagged IS_RINGTONE "1" overwrites the same CUSTOM_RINGTONE
			// value, so the last one the cursor returns is the one used.
			while (cur.moveToNext()) 
			{
				String path = cur.getString(pathIndex);
				
				if (cur.getString(isRingtoneIndex) != null
						&& cur.getString(isRingtoneIndex).equals("1")) 
				{
					exists = true;
					Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(path);
					Uri contactUri = Uri.withAppendedPath(baseUri, cur.getString(idIndex));
					cv.put(ContactsContract.Contacts.CUSTOM_RINGTONE, contactUri.toString());
				}
			}
			
			cur.close();
			
			// If no existing row is a ringtone, the file is sent to the media scanner, any rows
			// for its path are deleted so the path is not listed twice, and a new row is inserted.
			if (!exists) 
			{
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempSound));
				activity.sendBroadcast(intent);
				Uri base = MediaStore.Audio.Media.getContentUriForPath(tempSound.getAbsolutePath());
				final ContentValues values = new ContentValues();
				
				activity.getContentResolver().delete(base, 
						MediaStore.MediaColumns.DATA + "=?", new String[] { tempSound.getAbsolutePath() });
				
				values.put(MediaStore.MediaColumns.DATA, tempSound.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, ri.getTitle());
				values.put(MediaStore.MediaColumns.SIZE, tempSound.length());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				
				// mark the file as a ringtone
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(tempSound.getAbsolutePath());
				Uri newUri = activity.getContentResolver().insert(ringtoneUri, values);
				
				// A refused insert leaves the contact's ringtone as it was.
				if (newUri == null) 
				{
					return;
				}
				
				String uriString = newUri.toString();

				cv.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
				Log.i("LOG", "uriString: " + uriString);
			}
		}
		
		// Applies only to the contact whose _ID equals the NamedItem's id.
		activity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, cv,
				ContactsContract.Contacts._ID + " = "
						+ contact.getId(), null);
	}

	/**
	 * Builds one RingtoneInfo for each public field of ToneResources.Raw except the last one
	 * getFields returns. The i-th line of R.raw.zeallist becomes the i-th title.
	 */
	public ArrayList<RingtoneInfo> loadRingtones(Context activity)
	{
		ArrayList<RingtoneInfo> ringtones = new ArrayList<RingtoneInfo>();
		ResourceLookup resHelper = new ResourceLookup(activity);
		Field[] fields = ToneResources.Raw.class.getFields();
		
		for (int i = 0; i < fields.length - 1; i++) 
		{
			RingtoneInfo ringtone = new RingtoneInfo();
			
			try 
			{
				String name = fields[i].getName();
				
				// The field named ringtones still adds an entry, but that entry keeps its default
				// empty file name and id 0.
				if (!name.equals("ringtones")) 
				{
					ringtone.setFileName(name + ".mp3");
					ringtone.setResourceId(resHelper.lookup(ringtone.getFileName()));
					// This reflected value replaces the id that the ResourceLookup call just
					// stored; any exception leaves the entry with its defaults.
					ringtone.setResourceId(ToneResources.Raw.class.
							getField(name).getInt(name));
				}
			} 
			catch (Exception e) 
			{
			}
			
			ringtones.add(ringtone);
		}

		int index = 0;
		InputStream inputStream = activity.getResources().openRawResource(R.raw.zeallist);
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		
		try 
		{
			String line = null;
			
			// If there are more lines than entries, get() throws at the first extra line, which is
			// caught and ends the loop; for example, 9 entries and 12 lines give 9 titles.
			while ((line = in.readLine()) != null) 
			{
				RingtoneInfo ri = ringtones.get(index);
				ri.setTitle(line);
				index++;
			}
		} 
		catch (Exception e) 
		{
		} 
		finally 
		{
			// The reader is closed whether titling ended normally or through an exception.
			try 
			{
				in.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		return ringtones;
	}
}
