/*
 * Keeps the tones loaded in onCreate in ringtones, in the same order as the title rows given to
 * the adapter, so a tapped list position picks its tone directly. Each tap reloads the contacts
 * and fills a new popup with one item per contact in that order. The listener's pos then indexes
 * that same contacts list to choose the contact that helper gives the tone to.
 */
package com.garvalix.karim.hatif.ayoub;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvalix.karim.hatif.ayoub.model.NamedItem;
import com.garvalix.karim.hatif.ayoub.model.RingtoneInfo;
import com.garvalix.karim.hatif.ayoub.popup.ActionItem;
import com.garvalix.karim.hatif.ayoub.popup.ArrowPopup;
import com.garvalix.karim.hatif.ayoub.ringtone.RingtoneHelper;

import java.util.ArrayList;

/**
 * Lists the bundled ringtones. A tap on one shows the contacts in an arrow popup, and a pick sets
 * that tone as the contact's ringtone.
 */
public class MainActivity extends ListActivity 
{
	private RingtoneHelper helper = new RingtoneHelper();
	private ArrayList<RingtoneInfo> ringtones;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// onListItemClick indexes this list by row position, so it must be filled here before any
		// row can be tapped.
		ringtones = helper.loadRingtones(this);
		
		ArrayList<String> titles = new ArrayList<String>();
		for (RingtoneInfo ringtone : ringtones) 
		{
			titles.add(ringtone.getTitle());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		final RingtoneInfo ringtone = ringtones.get(position);
		// Read again on every tap rather than once in onCreate, so contacts inserted after the
		// activity starts still appear; MainActivityTest relies on this.
		final ArrayList<NamedItem> contacts = helper.loadContacts(this);
		ArrowPopup popup = new ArrowPopup(this);
		
		for (NamedItem contact : contacts) 
		{
			// The contact id becomes the item's action id, but the listener below picks the
			// contact by pos, not by actionId.
			popup.addItem(new ActionItem(contact.getId(), contact.getName(), null));
		}
		
		popup.setItemClickListener(new ArrowPopup.ItemClickListener() 
		{
			@Override
			public void onItemClick(ArrowPopup source, int pos, int actionId) 
			{
				helper.assignRingtone(MainActivity.this, ringtone, contacts.get(pos));
			}
		});
		popup.showAt(v);
	}
}
