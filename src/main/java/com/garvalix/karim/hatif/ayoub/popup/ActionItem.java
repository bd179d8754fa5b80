/*
 * One entry of an ArrowPopup, with a title, an optional icon and an action id that is passed back
 * on click; it has no setters, so selected stays false.
 */
package com.garvalix.karim.hatif.ayoub.popup;

import android.graphics.drawable.Drawable;

public class ActionItem { 
	
	private String title; 
	private Drawable icon;
	private int actionId = -1;
	private boolean selected;
	
	public ActionItem(){
		// The no-argument form gives action id -1 and a null title and icon, and ArrowPopup hides
		// both of those views.
		this(-1, null, null);
	}
	
	public ActionItem(int pActionId, String pTitle, Drawable pIcon){
		title = pTitle;
		icon = pIcon;
		actionId = pActionId;
	}
	
	public String getTitle(){
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public int getActionId(){
		return actionId;
	}

	public boolean isSelected(){
		return selected;
	}
}
