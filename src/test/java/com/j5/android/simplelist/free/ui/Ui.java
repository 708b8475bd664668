/*
 * Static helpers drive activities under Robolectric much as a user would and seed the content
 * provider directly. Each action helper idles the main looper after its event, so posted work and
 * list refreshes finish before the test reads views. Popup helpers work on the popup the
 * application showed last, and dialog helpers on the latest alert dialog, so longPress must come
 * before action, and a dialog must be open before enter or answer. insertList and insertItem write
 * rows through the content resolver using raw column names.
 */
package com.j5.android.simplelist.free.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j5.android.simplelist.free.R;
import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesColumns;
import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesItemColumns;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the screens as a user does: typing, Enter, taps, long presses, popup actions, dialog
 * buttons and the options menu.
 */
public final class Ui {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs every task queued on the main looper up to the current clock time.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for work done on background threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 10 ms sleep plus an idle, about five seconds, before the final
		// assert fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Starts the manifest's launcher entry, as the launcher does. */
	static NotesViewActivityFree launch() throws ClassNotFoundException {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// The class name comes from the manifest's launch intent; the cast below throws if the
		// launcher is another activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the activity through create, start, resume and becoming visible.
		return (NotesViewActivityFree) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Starts the activity that the given one started last, with its intent. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Takes the next queued started intent from the source activity.
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Creates a list on the lists screen and opens its items screen with the items added. */
	static NoteItemsViewActivityFree openNewList(String title, String... items) throws Exception {
		NotesViewActivityFree lists = launch();
		type(lists, R.id.addText, title);
		NoteItemsViewActivityFree screen = follow(lists, NoteItemsViewActivityFree.class);
		for (String item : items) {
			type(screen, R.id.addTextItem, item);
		}
		return screen;
	}

	static void type(Activity activity, int field, String text) {
		EditText edit = (EditText) activity.findViewById(field);
		edit.setText(text);
		// Only the key-down of Enter is sent, so screens must act on key-down.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	static void click(Activity activity, int label) {
		// If no Button carries the label, find returns null and performClick throws.
		find(activity.getWindow().getDecorView(), activity.getString(label)).performClick();
		idle();
	}

	/**
	 * Depth-first search in child order that returns the first Button whose text equals the label;
	 * contentEquals lets styled text match a plain string.
	 */
	private static View find(View view, String label) {
		if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	static View row(Activity activity, int position) {
		// Idles first so any pending adapter change is laid out before children are read.
		idle();
		ListView list = list(activity);
		// Children are indexed from the first visible position, so an off-screen position yields
		// null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The text of the given view in each row on screen. */
	static List<String> rows(Activity activity, int textId) {
		idle();
		List<String> texts = new ArrayList<String>();
		ListView list = list(activity);
		// Only rows that currently have views, meaning those on screen, are read.
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Holds a finger on a row until the long press fires; returns the popup's action titles. */
	static List<String> longPress(Activity activity, int position) {
		View row = row(activity, position);
		// The touch lands at the row's vertical middle, 20 pixels from the left edge.
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list(activity).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
		// Advancing one second of looper time passes the long-press timeout, so the long click
		// fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list(activity).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, y, 0));
		List<String> titles = new ArrayList<String>();
		// The titles come from the most recent popup shown by the app.
		ViewGroup tracks = tracks();
		for (int i = 0; i < tracks.getChildCount(); i++) {
			titles.add(((TextView) tracks.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	private static ViewGroup tracks() {
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
	}

	/** Taps the popup's action with the given title. */
	static void action(int title) {
		ViewGroup tracks = tracks();
		String label = app().getString(title);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			View item = tracks.getChildAt(i);
			// Every entry whose title matches is clicked, not only the first.
			if (label.contentEquals(((TextView) item.findViewById(R.id.title)).getText())) {
				item.performClick();
			}
		}
		idle();
	}

	/** Swipes a finger across a row, left to right. */
	static void swipe(Activity activity, int position) {
		View row = row(activity, position);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		ListView list = list(activity);
		// Down at x 20, moves to 100 and 200, then up at 250: 230 pixels to the right within 60
		// ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 250, y, 0));
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Replaces the text in the open dialog's field. */
	static void enter(String text) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
	}

	static void answer(int button) {
		// button is a DialogInterface constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
		dialog().getButton(button).performClick();
		idle();
	}

	/** Picks the options menu entry with the given title. */
	static void menu(Activity activity, int title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (activity.getString(title).contentEquals(menu.getItem(i).getTitle())) {
				// Runs the entry as a selection by its item id, with no flags.
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
			}
		}
		idle();
	}

	public static Uri insertList(String title, int order, int percent, long modified) {
		ContentValues values = new ContentValues();
		values.put("note_title", title);
		values.put("order_by", order);
		values.put("percent_complete", percent);
		// modified is epoch milliseconds; the lists screen measures its elapsed-time text from
		// this value.
		values.put("modified_date", modified);
		return app().getContentResolver().insert(NotesColumns.CONTENT_URI, values);
	}

	public static Uri insertItem(String noteId, String text, int order, Long alarm) {
		ContentValues values = new ContentValues();
		values.put("note_id", noteId);
		values.put("note_text", text);
		values.put("order_by", order);
		// Each seeded item starts with striked set to 0.
		values.put("striked", 0);
		// A null alarm is put as a null value in the row.
		values.put("alarm_time", alarm);
		return app().getContentResolver().insert(NotesItemColumns.CONTENT_URI, values);
	}
}
