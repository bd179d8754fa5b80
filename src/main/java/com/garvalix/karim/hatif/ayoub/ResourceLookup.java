package com.garvalix.karim.hatif.ayoub;

import android.content.Context;

/**
 * Finds a bundled raw resource by its file name.
 */
public class ResourceLookup 
{
	private Context context;
	
	public ResourceLookup(Context context) 
	{
		this.context = context;
	}
	
	/**
	 * Returns the raw resource id of a file name such as "bell.mp3", or 0 when there is none.
	 */
	public int lookup(String fileName) 
	{
		int dot = fileName.lastIndexOf('.');
		String name = dot < 0 ? fileName : fileName.substring(0, dot);
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}
}
