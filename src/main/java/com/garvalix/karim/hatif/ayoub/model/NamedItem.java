/*
 * Mutable pair of an int id and a name, starting as id 0 and an empty name; RingtoneHelper fills
 * it from contact rows.
 */
package com.garvalix.karim.hatif.ayoub.model;

public class NamedItem 
{
	private String name;
	private int id;
	
	public NamedItem() 
	{
		setId(0);
		setName("");
	}

	public int getId() 
	{
		return id;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public void setId(int id) 
	{
		this.id = id;
	}

	public String getName() 
	{
		return name;
	}
}
