package com.j5.android.library.quickaction.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j5.android.library.quickaction.R;

/**
 * A popup of ActionItems shown at an anchor view, one R.layout.action_item per item in the tracks
 * of R.layout.quickaction. A tap on an item runs that item's listener.
 */
public class QuickAction {

	private static final int ANIM_GROW_FROM_LEFT = 1;
	private static final int ANIM_GROW_FROM_RIGHT = 2;
	private static final int ANIM_GROW_FROM_CENTER = 3;
	/**
	 * This style, like any other unknown one, grows from the side of the screen the anchor's
	 * centre is on.
	 */
	public static final int ANIM_AUTO = 4;

	/**
	 * The animation for each of left, right and centre, first shown below the anchor, then above.
	 */
	private static final int[][] ANIMATIONS = {
			{ R.style.Animations_PopDownMenu_Left, R.style.Animations_PopUpMenu_Left },
			{ R.style.Animations_PopDownMenu_Right, R.style.Animations_PopUpMenu_Right },
			{ R.style.Animations_PopDownMenu_Center, R.style.Animations_PopUpMenu_Center } };

	private final View anchor;
	private final LayoutInflater inflater;
	private final ViewGroup tracks;
	private final PopupWindow window;
	private int animStyle = ANIM_AUTO;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		inflater = LayoutInflater.from(anchor.getContext());
		View root = inflater.inflate(R.layout.quickaction, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(0xFFEEEEEE));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		View item = inflater.inflate(R.layout.action_item, tracks, false);
		((ImageView) item.findViewById(R.id.icon)).setImageDrawable(action.icon);
		((TextView) item.findViewById(R.id.title)).setText(action.title);
		item.setOnClickListener(action.listener);
		tracks.addView(item);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * Drops the popup below the anchor; the window shows it above when there is no room below,
	 * which the animation expects for an anchor in the lower half of the screen.
	 */
	public void show() {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
		boolean above = location[1] + anchor.getHeight() / 2 > screenHeight / 2;

		int side;
		switch (animStyle) {
		case ANIM_GROW_FROM_LEFT:
			side = 0;
			break;
		case ANIM_GROW_FROM_RIGHT:
			side = 1;
			break;
		case ANIM_GROW_FROM_CENTER:
			side = 2;
			break;
		default:
			int centre = location[0] + anchor.getWidth() / 2;
			side = centre < screenWidth / 3 ? 0 : centre > screenWidth * 2 / 3 ? 1 : 2;
			break;
		}
		window.setAnimationStyle(ANIMATIONS[side][above ? 1 : 0]);
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
