/*
 * Wraps a PopupWindow that closes on outside touches, holding the content view, window manager and
 * an optional background for subclasses. A subclass sets its content view, then calls
 * configurePopup before showing; configurePopup runs the onPrepare hook and makes the window wrap
 * its content, touchable, focusable and outside-touchable.
 */
package com.garvalix.karim.hatif.ayoub.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupBase {
	
	protected View contentView;
	
	protected PopupWindow popupWindow;

	protected WindowManager windowManager;

	protected Context context;

	protected Drawable background = null;

	public PopupBase(Context context) {
		this.context = context;
		
		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
		        // An ACTION_OUTSIDE touch closes the popup and consumes the event; every other
		        // touch goes on to the content.
		        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
		        	popupWindow.dismiss();
		        	return true;
		        }
		        return false;
			}
		});

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	protected void onPrepare() {
	}

	
	public void setContentView(View root) {
		this.contentView = root;
		popupWindow.setContentView(root);
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener listener)
	{
		popupWindow.setOnDismissListener(listener);
	}

	protected void configurePopup() {
		if (contentView == null) {
			// Without content there is nothing to measure or show, so configurePopup fails before
			// it changes any window setting.
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		
		onPrepare();

		if (background == null) {
			// When no background was set, an empty BitmapDrawable is used, so the window always
			// has a background drawable.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}

		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setContentView(contentView);
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	protected void onDismiss() {
	}


}
