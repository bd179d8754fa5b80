/*
 * Checks ArrowPopup against a live MainActivity. Each test builds a popup with two items (action
 * ids 7 and 9) whose listeners log to calls in the order they fire. Test anchors are 40-pixel
 * views placed at a chosen gravity in the activity's content, so that their screen position drives
 * the popup's placement.
 */
package com.garvalix.karim.hatif.ayoub.popup;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvalix.karim.hatif.ayoub.MainActivity;
import com.garvalix.karim.hatif.ayoub.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArrowPopupTest {

	private MainActivity activity;
	private ArrowPopup popup;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		popup = new ArrowPopup(activity);
		popup.addItem(new ActionItem(7, "Ann", null));
		popup.addItem(new ActionItem(9, "Bob", null));
		popup.setItemClickListener((source, pos, actionId) -> calls.add("click " + pos + " " + actionId));
		popup.setDismissListener(() -> calls.add("dismissed"));
	}

	@Test
	public void dismissTellsTheDismissListenerButAnItemClickDoesNot() {
		// A plain dismiss must log only "dismissed", once the main looper has run the posted work.
		popup.showAt(anchor(Gravity.CENTER));
		popup.dismiss();
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of("dismissed"), calls);

		calls.clear();
		popup.showAt(anchor(Gravity.CENTER));
		((ViewGroup) popup.contentView.findViewById(R.id.tracks)).getChildAt(2).performClick();
		// Child 2 is the second item, Bob: pos 1 and action id 9. The popup closes, but calls must
		// show no "dismissed".
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of("click 1 9"), calls);
		assertFalse(popup.popupWindow.isShowing());
	}

	@Test
	public void arrowAndAnimationFollowTheAnchor() {
		// A top anchor gets the pop-down animation with the up arrow. A bottom anchor gets pop-up
		// with the down arrow. The anchor's horizontal side picks the Left, Center or Right
		// variant.
		assertPlacement(Gravity.TOP | Gravity.LEFT, R.style.Animations_PopDownMenu_Left, R.id.arrow_up);
		assertPlacement(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, R.style.Animations_PopUpMenu_Center, R.id.arrow_down);
		assertPlacement(Gravity.BOTTOM | Gravity.RIGHT, R.style.Animations_PopUpMenu_Right, R.id.arrow_down);
	}

	@Test
	public void configureWithoutContentViewThrows() {
		// PopupBase refuses to configure itself before a content view is set.
		assertThrows(IllegalStateException.class, () -> new PopupBase(activity).configurePopup());
	}

	private void assertPlacement(int gravity, int style, int shownArrow) {
		View anchor = anchor(gravity);
		popup.showAt(anchor);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		View shown = popup.contentView.findViewById(shownArrow);
		View hidden = popup.contentView.findViewById(shownArrow == R.id.arrow_up ? R.id.arrow_down : R.id.arrow_up);

		assertEquals(style, popup.popupWindow.getAnimationStyle());
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(View.INVISIBLE, hidden.getVisibility());
		// The arrow's left margin centres it on the anchor. An anchor at x 100 that is 40 wide,
		// with a 20-wide arrow, gives 100 + 20 - 10 = 110, using integer division.
		assertEquals(location[0] + anchor.getWidth() / 2 - shown.getMeasuredWidth() / 2,
				((ViewGroup.MarginLayoutParams) shown.getLayoutParams()).leftMargin);
		// Dismissed so the next call to showAt starts from a closed popup.
		popup.dismiss();
	}

	private View anchor(int gravity) {
		View anchor = new View(activity);
		activity.addContentView(anchor, new FrameLayout.LayoutParams(40, 40, gravity));
		// Idled so layout runs and getLocationOnScreen and getWidth give real values.
		shadowOf(getMainLooper()).idle();
		return anchor;
	}
}
