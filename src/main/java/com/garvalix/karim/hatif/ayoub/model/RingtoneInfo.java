/*
 * Mutable description of one ringtone: its display title, raw resource id, sort order, two flags
 * and a target file name, set through setters and starting at zero, false or empty.
 */
package com.garvalix.karim.hatif.ayoub.model;

public class RingtoneInfo 
{
	private String title;
	/**
	 * RingtoneHelper copies this raw resource into a file named by fileName when it assigns the
	 * ringtone to a contact.
	 */
	private int resourceId;
	private int sortOrder;
	private boolean downloaded;
	private boolean bundled;
	private String fileName;
	
	public RingtoneInfo() 
	{
		setResourceId(0);
		setTitle("");
		setSortOrder(0);
		setDownloaded(false);
		setBundled(false);
		setFileName("");
	}
	
	public String getTitle() 
	{
		return title;
	}
	
	public void setTitle(String title) 
	{
		this.title = title;
	}
	
	public void setDownloaded(boolean downloaded) 
	{
		this.downloaded = downloaded;
	}
	
	public void setSortOrder(int sortOrder) 
	{
		this.sortOrder = sortOrder;
	}
	
	public void setResourceId(int resourceId) 
	{
		this.resourceId = resourceId;
	}
	
	public void setFileName(String fileName) 
	{
		this.fileName = fileName;
	}
	
	public void setBundled(boolean bundled) 
	{
		this.bundled = bundled;
	}
	
	public boolean isDownloaded() 
	{
		return downloaded;
	}
	
	public boolean isBundled() 
	{
		return bundled;
	}
	
	public String getFileName() 
	{
		return fileName;
	}
	
	public int getResourceId() 
	{
		return resourceId;
	}
}
