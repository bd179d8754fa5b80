/*
 * Builds a popup menu of icon-and-title rows shown centered on screen, above or below an anchor
 * view, with an arrow under or over the anchor's horizontal center. The constructor inflates the
 * layout and finds the track and both arrows, and each addItem appends a clickable row that
 * reports its index and action id to the item listener and then dismisses the popup. showAt
 * prepares the window through PopupBase, measures the content, chooses above or below, places the
 * arrow, picks an animation style and shows the window. The dismissing flag is set by item clicks
 * and cleared by showAt, so onDismiss reports only closes that a click did not cause.
 */
package com.garvalix.karim.hatif.ayoub.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvalix.karim.hatif.ayoub.R;

import java.util.ArrayList;
import java.util.List;

public class ArrowPopup extends PopupBase implements PopupWindow.OnDismissListener{

	private List<ActionItem> items = new ArrayList<ActionItem>();
	
	private LayoutInflater inflater;
	private ViewGroup trackContainer;
	private ItemClickListener itemClickListener;
	private DismissListener dismissListener;

	/**
	 * Count of rows added so far; each row's click index is taken from it, and the next row's
	 * child position in the track is derived from it.
	 */
	private int itemCount;
	
	private ImageView arrowUp;
	private ImageView arrowDown;

	private Animation trackAnimation;
	private boolean animateTrack;
	/**
	 * True only while a dismiss started by an item click is in progress, so that this close is not
	 * passed to the dismiss listener.
	 */
	private boolean dismissing;

	/**
	 * 1 to 3 force a left, right or center animation style, and 4 chooses one from the arrow's
	 * position; any other value leaves the window's style unchanged.
	 */
	private int animationMode;
	
	public ArrowPopup(Context context) {
		super(context);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		trackAnimation = AnimationUtils.loadAnimation(context, R.anim.transform);
		// Curve 1.2 - (1.55t - 1.1)^2, for example t=0 gives -0.01, t≈0.71 peaks at 1.2 and t=1
		// gives about 0.9975, so the track slightly overshoots and then settles.
		trackAnimation.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				float x = 1.55f * t - 1.1f;
			    return 1.2f - x * x;
			}
		});

		// setLayout has to run before addItem, because rows are inserted into the trackContainer
		// that it finds.
		setLayout(R.layout.fasttap);
		
		animationMode = 4;
		animateTrack = true;
		itemCount = 0;
	}
	
	/**
	 * Shows one arrow and makes the other INVISIBLE, so it still takes up space, and centers the
	 * shown arrow on requestedX; for example, x 300 with a 40 px arrow gives leftMargin 280.
	 */
	private void positionArrow(int position, int requestedX) {
		View showArrow = (position == R.id.arrow_up) ? arrowUp : arrowDown;
		View hideArrow = (position == R.id.arrow_up) ? arrowDown : arrowUp;
		
		// The width of arrowUp is used for both arrows and is only valid after showAt has measured
		// the content view.
		int arrowWidth = arrowUp.getMeasuredWidth();
		
		showArrow.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		param.leftMargin = requestedX - arrowWidth / 2;
		
		hideArrow.setVisibility(View.INVISIBLE);
	}
	
	private void updateAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		int popUpLeft   = onTop ? R.style.Animations_PopUpMenu_Left   : R.style.Animations_PopDownMenu_Left;
		int popUpRight  = onTop ? R.style.Animations_PopUpMenu_Right  : R.style.Animations_PopDownMenu_Right;
		int popUpCenter = onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center;
		
		int arrowPos = requestedX - arrowUp.getMeasuredWidth() / 2;
		switch (animationMode) {
			case 1: popupWindow.setAnimationStyle(popUpLeft); break;
			case 2: popupWindow.setAnimationStyle(popUpRight); break;
			case 3: popupWindow.setAnimationStyle(popUpCenter); break;
			case 4:
				// Splits the screen into quarters; with width 1080 the quarter is 270, so an arrow
				// at 200 is left, at 500 is center, and at 810 or more is right.
				if (arrowPos <= screenWidth / 4) {
					popupWindow.setAnimationStyle(popUpLeft);
				} else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
					popupWindow.setAnimationStyle(popUpCenter);
				} else {
					popupWindow.setAnimationStyle(popUpRight);
				}
				break;
		}
	}
	
	public ActionItem getItem(int index){
		return items.get(index);
	}
	
	/**
	 * The row's index and action id are captured when it is added, so the click reports the
	 * position in the order rows were added.
	 */
	public void addItem(final ActionItem action) {
		items.add(action);
		String title = action.getTitle();
		Drawable icon = action.getIcon();

		View container = inflater.inflate(R.layout.tapicons, null);
		ImageView img = container.findViewById(R.id.iv_icon);
		TextView text = container.findViewById(R.id.tv_title);
		
		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}
		
		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}
		
		final int index = itemCount;
		final int actionId = action.getActionId();
		
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(ArrowPopup.this, index, actionId);
				}
				
				// ActionItem gives no way to set selected, so every row click dismisses the popup.
				if (!getItem(index).isSelected()) {
					// This is set before dismiss() so that onDismiss, which runs during the close,
					// sees it and skips the dismiss listener.
					dismissing = true;
					dismiss();
				}
			}
		});
		
		container.setFocusable(true);
		container.setClickable(true);
		
		// Inserts after the track's first child, so the track layout must already hold at least
		// one child, or ViewGroup.addView throws for the out-of-range index.
		trackContainer.addView(container, itemCount+1);
		itemCount++;
	}
	
	public void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public void setDismissListener(DismissListener listener) {
		// Registers this object as the window's listener; if setDismissListener is never called,
		// onDismiss is never invoked.
		setOnDismissListener(this);
		this.dismissListener = listener;
	}
	
	public void setLayout(int resource) {
		ViewGroup root = (ViewGroup) inflater.inflate(resource, null);
		
		trackContainer = root.findViewById(R.id.tracks);
		arrowDown = root.findViewById(R.id.arrow_down);
		arrowUp = root.findViewById(R.id.arrow_up);
		
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		setContentView(root);
	}
	
	public void showAt(View anchor) {
		// configurePopup must come first, because it throws if no content view exists and applies
		// the window settings before the window is shown.
		configurePopup();
		
		int location[] = new int[2];
		// Clears a flag left by an earlier item click, so that an outside touch or back press on
		// this showing is reported.
		dismissing = false;
		
		anchor.getLocationOnScreen(location);
		
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int rootWidth = contentView.getMeasuredWidth();
		int rootHeight = contentView.getMeasuredHeight();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		// The popup is always centered across the screen, and only the arrow follows the anchor.
		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = anchorRect.top - rootHeight;
		
		boolean onTop = true;
		
		// The anchor's top is measured within its parent, not on screen; if the popup is taller
		// than that, it is placed below the anchor instead.
		if (rootHeight > anchor.getTop()) {
			yPos = anchorRect.bottom;
			onTop = false;
		}
		
		int arrowPos = anchorRect.centerX();
		
		// Above the anchor, the down arrow points at it; below the anchor, the up arrow does.
		positionArrow((onTop ? R.id.arrow_down : R.id.arrow_up), arrowPos);
		updateAnimationStyle(screenWidth, arrowPos, onTop);
		
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		
		if (animateTrack) {
			trackContainer.startAnimation(trackAnimation);
		}
	}
	
	@Override
	public void onDismiss() {
		if (!dismissing && dismissListener != null) {
			dismissListener.onDismissed();
		}
	}
	
	public interface ItemClickListener {
		public void onItemClick(ArrowPopup source, int pos, int actionId);
	}
	
	public interface DismissListener {
		public void onDismissed();
	}
	
}
