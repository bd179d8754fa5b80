package com.garvalix.karim.hatif.ayoub.model;

/**
 * Holds a display name and an integer id; for contacts the id is the contact row id.
 */
public class NamedItem 
{
	private String name;
	private int resourceId;
	
	public NamedItem() 
	{
		setResourceId(0);
		setName("");
	}

	public int getResourceId() 
	{
		return resourceId;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public void setResourceId(int resourceId) 
	{
		this.resourceId = resourceId;
	}

	public String getName() 
	{
		return name;
	}
}
