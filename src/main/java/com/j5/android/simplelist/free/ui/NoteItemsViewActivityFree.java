/*
 * Displays and edits the items of one note, chosen by the _ID extra, through a managed cursor
 * bound to the list with a SimpleCursorAdapter and a custom ViewBinder. Items are added with the
 * text field (Enter key or button), toggled by a horizontal fling, and changed through a
 * long-press quick-action popup or the options menu, each of which writes through the
 * ContentResolver. Every item change then calls updateModifiedDate, which recounts the note's
 * items and writes the parent note's modified time and percent complete. Reminders go through
 * DateTimePickerActivityFree with startActivityForResult; its result stores alarm_time on the item
 * and schedules or cancels an AlarmManager broadcast to AlarmReceiver, keyed by the item id. Ads
 * are built from a raw JSON resource in onCreate and released in onDestroy.
 */
package com.j5.android.simplelist.free.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.j5.android.j5adhelper.J5AdHelper;
import com.j5.android.j5adhelper.JSONReader;
import com.j5.android.library.quickaction.ui.ActionItem;
import com.j5.android.library.quickaction.ui.QuickAction;
import com.j5.android.simplelist.free.R;
import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesColumns;
import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesItemColumns;
import com.j5.android.simplelist.free.receiver.AlarmReceiver;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * State is set up once in onCreate; mRowId is then the selection argument for every item query in
 * this class.
 */
public class NoteItemsViewActivityFree extends ListActivity {
	private static final String TAG = NoteItemsViewActivityFree.class.getSimpleName();
	/**
	 * Item ids given to menu.add in onCreateOptionsMenu and matched again in
	 * onOptionsItemSelected.
	 */
	private static final int MENU_DELETE_COMPLETED = 1;
	private static final int MENU_DELETE_ALL = 2;
	private static final int MENU_CHECK_ALL = 3;
	private static final int MENU_UNCHECK_ALL = 4;
	/**
	 * Managed cursor over this note's items, filled by fillData. List positions from gestures and
	 * the quick-action popup are used directly as positions in this cursor, because it is the same
	 * cursor the adapter displays.
	 */
	private Cursor noteItemsCursor;
	/**
	 * Parent note id taken from the launching intent. It is bound as the ? argument in item
	 * selections and appended to the notes URI in updateModifiedDate.
	 */
	private String mRowId;
	/**
	 * String form of an item _ID. The row whose _ID parses to this value is given the
	 * row_highlight background. setAlarmDate puts the same key on the alarm intent.
	 */
	private String mHighLightRow;
	/**
	 * Shown in the header, passed to the date picker, and used as the prefix of the alarm message.
	 */
	private String mTitle;
	/**
	 * ARGB colour set as the background of the highlighted row by the item_content binder.
	 */
	private int row_highlight = 0x30FF2020;
	protected ListView list;
	View.OnTouchListener gestureListener;
	private GestureDetector gestureDetector;
	private J5AdHelper adHelper;
	/**
	 * A fling toggles an item only when vertical drift is at most 250 px, horizontal travel is
	 * over 70 px, and the absolute horizontal velocity is over 200 px per second. For example, a
	 * 120 px left swipe with 40 px drift at 600 px/s qualifies.
	 */
	private static final int SWIPE_MIN_DISTANCE = 70;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Request code for the reminder picker, checked in onActivityResult.
	 */
	private int REMIND_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_items_layout);
		// The extras may be absent, in which case each of the three fields falls back to null.
		Bundle extras = getIntent().getExtras();
		mRowId = (extras != null) ? extras.getString(BaseColumns._ID)
				: null;
		mTitle = (extras != null) ? extras.getString("title")
				: null;
		mHighLightRow = (extras != null) ? extras
				.getString("highlight_row") : null;

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		// Passes list touches to the gesture detector. It returns true only when the detector
		// reports the event as handled, so other taps and scrolls still reach the ListView.
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean retVal = false;
				if (gestureDetector.onTouchEvent(event)) {
					Log.i(TAG, "onTouchEvent");
					retVal = true;
				}
				return retVal;
			}
		};

		list = getListView();
		list.setOnTouchListener(gestureListener);

		EditText addNoteItemText = (EditText) findViewById(R.id.addTextItem);
		// Only the key-down half of Enter adds the item, so a single press does not add it twice;
		// returning true consumes the key.
		addNoteItemText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean retVal = false;

				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					onAddListItemClick();
					retVal = true;
				}
				return retVal;
			}
		});

		// Runs after the extras are read, because the query and the header depend on mRowId and
		// mTitle.
		fillData();
		
		// Setup Ads
		setupAds();
	}

	/**
	 * Maps provider keys to banner view ids in the layout. If the JSON resource cannot be read,
	 * adHelper stays null, and onDestroy checks for that.
	 */
	private void setupAds(){
		// Map Ads in our layout to associative ad IDs
		HashMap<String,Integer> bannersIDs = new HashMap<String,Integer>();
		bannersIDs.put("AMAZON", R.id.amazonAdView);
		bannersIDs.put("ADMOB", R.id.adView);
		bannersIDs.put("HOUSE", R.id.houseAdView);
		
		// Reading configuration
		JSONObject adProviders = JSONReader.readJSONObject(this, R.raw.j5_ad_data);

		if(adProviders!=null){
			adHelper = new J5AdHelper(this, adProviders, bannersIDs);
			adHelper.setupAds();
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The order value 1 places both delete entries before the two check entries, which use
		// order 2.
		menu.add(0, MENU_DELETE_ALL, 1, R.string.delete_all).setIcon(
				android.R.drawable.ic_menu_delete);

		menu.add(0, MENU_DELETE_COMPLETED, 1, R.string.delete_completed)
				.setIcon(R.drawable.ic_menu_delete_complete);

		menu.add(0, MENU_CHECK_ALL, 2, R.string.check_all).setIcon(
				android.R.drawable.ic_menu_agenda);

		menu.add(0, MENU_UNCHECK_ALL, 2, R.string.uncheck_all).setIcon(
				R.drawable.ic_menu_clear_playlist);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reports the item as handled whatever its id; ids that match no case do nothing.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_DELETE_COMPLETED:
			deleteCompletedConfirmation();
			break;
		case MENU_DELETE_ALL:
			deleteAllConfirmation();
			break;
		case MENU_CHECK_ALL:
			checkAllConfirmation();
			break;
		case MENU_UNCHECK_ALL:
			uncheckAllConfirmation();
			break;
		}
		return true;
	}

	/**
	 * Same confirmation pattern as the other three menu actions: OK runs the change, Cancel only
	 * closes the dialog.
	 */
	public void deleteCompletedConfirmation() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.delete_completed_title));
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setMessage(getString(R.string.delete_completed_message));

		alert.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteCompleted();
					}
				});

		alert.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alert.show();
	}

	public void deleteCompleted() {
		// Matches this note's items whose striked column is '1'; mRowId fills the ? placeholder.
		String sqlSelect = NotesItemColumns.NOTE_ID + "=? AND " + NotesItemColumns.STRIKED
				+ " ='1'";
		getContentResolver().delete(NotesItemColumns.CONTENT_URI, sqlSelect,
				new String[] { mRowId });
		// Recomputes the parent note's percent complete after the rows are gone.
		updateModifiedDate();
	}

	public void deleteAllConfirmation() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.delete_all_title));
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setMessage(getString(R.string.delete_all_message));

		alert.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteAll();
					}
				});

		alert.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alert.show();
	}

	public void deleteAll() {
		// Every item belonging to this note, whatever its state.
		String sqlSelect = NotesItemColumns.NOTE_ID + "=?";
		getContentResolver().delete(NotesItemColumns.CONTENT_URI, sqlSelect,
				new String[] { mRowId });
		updateModifiedDate();
	}

	public void checkAllConfirmation() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.check_all_title));
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setMessage(getString(R.string.check_all_message));

		alert.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						checkAll();
					}
				});

		alert.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alert.show();
	}

	/**
	 * Only items not yet struck are updated, so items completed earlier keep their original
	 * completed_time.
	 */
	public void checkAll() {
		String sqlSelect = NotesItemColumns.NOTE_ID + "=? AND "
				+ NotesItemColumns.STRIKED + " ='0'";

		ContentValues values = new ContentValues();
		values.put("striked", 1);

		// All matched rows get the same timestamp, in epoch milliseconds.
		Date now = new Date();
		values.put("completed_time", now.getTime());

		getContentResolver().update(NotesItemColumns.CONTENT_URI, values,
				sqlSelect, new String[] { mRowId });
		updateModifiedDate();
	}

	public void uncheckAllConfirmation() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.uncheck_all_title));
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setMessage(getString(R.string.uncheck_all_message));

		alert.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						uncheckAll();
					}
				});

		alert.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alert.show();
	}

	/**
	 * Applies to every item of the note. The empty completed_time is read back by the
	 * complete_time binder with getLong, where SQLite turns non-numeric text into 0, the "not
	 * completed" case.
	 */
	public void uncheckAll() {
		String sqlSelect = NotesItemColumns.NOTE_ID + "=?";

		ContentValues values = new ContentValues();
		values.put("striked", 0);
		values.put("completed_time", "");

		getContentResolver().update(NotesItemColumns.CONTENT_URI, values,
				sqlSelect, new String[] { mRowId });
		updateModifiedDate();
	}

	/**
	 * Touches that reach the activity itself, not just the list, also go to the detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Make sure we destroy the ad handler. 
		if(adHelper!=null){
			adHelper.destroy();
		}

	}

	/**
	 * A long press opens the quick-action popup for the pressed row. A horizontal fling in either
	 * direction toggles completion of the row under the fling's starting point.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public void onLongPress(MotionEvent e) {

			// pointToPosition gives an adapter position, but getChildAt needs an index among the
			// visible children, so the first visible position is subtracted. For example, first=10
			// and position=12 give child 2.
			int first = list.getFirstVisiblePosition();

			int position = list.pointToPosition((int) e.getX(),
					(int) e.getY());
			
			// If the press is not over a row, the index is out of range, getChildAt returns null,
			// and onLongListItemClick does nothing.
			View v = list.getChildAt(position - first);
			onLongListItemClick(v, position);

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// Stays true for accepted and for too-short flings; only a fling with too much
			// vertical drift reports false.
			boolean retVal = true;
			try {
				// check for stray gesture
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					retVal = false;

					
					// check for toggle gesture
				} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					int position = list.pointToPosition((int) e1.getX(),
							(int) e1.getY());
					toggleCompletionNotesItem(noteItemsCursor,
							position);

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					int position = list.pointToPosition((int) e1.getX(),
							(int) e1.getY());
					toggleCompletionNotesItem(noteItemsCursor,
							position);
				}
			} catch (Exception e) {
				// nothing
			}

			return retVal;
		}
	}

	/**
	 * Sets the header text, queries this note's items with no explicit sort order, and builds the
	 * adapter and its binder.
	 */
	private void fillData() {
		// GUI
		TextView vListTitle = (TextView) findViewById(R.id.note_title);
		vListTitle.setText(mTitle);

		// Get notes items
		String sqlSelect = NotesItemColumns.NOTE_ID + "=?";

		noteItemsCursor = getContentResolver().query(
				NotesItemColumns.CONTENT_URI, null, sqlSelect,
				new String[] { mRowId }, null);
		// Ties the cursor's lifecycle to the activity, so it is not closed manually anywhere here.
		startManagingCursor(noteItemsCursor);

		// Now create a cursor adapter and set it to display using our row
		String[] from = { "note_text",
				"striked", "alarm_time",
				"alarm_time", "alarm_time",
				"completed_time"

		};
		int[] to = { R.id.note_text, R.id.item_content, R.id.alarm_icon,
				R.id.alarm_date, R.id.alarm_time, R.id.complete_time };
		SimpleCursorAdapter results = new SimpleCursorAdapter(this,
				R.layout.note_items_row_item, noteItemsCursor, from, to);

		// Returning true tells SimpleCursorAdapter that the view has been set. Views left at
		// false, such as note_text, get the adapter's default text binding.
		results.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(final View view, Cursor cursor,
					int columnIndex) {
				boolean retVal = false;
				switch (view.getId()) {

				// Reads striked by name, not through columnIndex, and styles the icon and text
				// inside the row container.
				case R.id.item_content:
					ImageView icon = (ImageView) view.findViewById(R.id.icon);
					TextView text1 = (TextView) view
							.findViewById(R.id.note_text);

					// SET COMPLETED STRIKED IMAGE / STATUS
					int striked = cursor.getInt(cursor
							.getColumnIndex("striked"));
					// Both branches set the paint flag, colour and icon state explicitly, because
					// recycled row views would otherwise keep the previous row's styling.
					if (striked == 1) {
						// Sets the checked state so a state-list drawable on the icon can show its
						// checked variant; the else branch passes an empty state set.
						icon.setImageState(new int[] { android.R.attr.state_checked }, true);
						text1
								.setPaintFlags(text1.getPaintFlags()
										| Paint.STRIKE_THRU_TEXT_FLAG);
						text1.setTextColor(ColorStateList.valueOf(Color.rgb(33,
								212, 23)));

					} else {
						icon.setImageState(new int[] { }, true);
						text1
								.setPaintFlags(text1.getPaintFlags()
										& ~Paint.STRIKE_THRU_TEXT_FLAG);
						text1.setTextColor(ColorStateList
								.valueOf(Color.BLACK));
					}

					// SET ROW BACKGROUND COLOR
					if (mHighLightRow != null && mHighLightRow.length() > 0) {

						// Converting -String- value to -Int- for comparison
						// with the cursor arg
						Integer highlightRow = Integer.parseInt(mHighLightRow);

						int note_item_row_id = cursor.getInt(cursor
								.getColumnIndex(BaseColumns._ID));

						// The int is boxed to Integer, so equals compares the values.
						if (highlightRow.equals(note_item_row_id)) {
							Log.d(TAG, "Setting background for row id: "
									+ highlightRow + "=" + note_item_row_id);
							view.setBackgroundColor(row_highlight);
						} else {
							view.setBackgroundColor(getResources().getColor(
									android.R.color.transparent));
						}
					} else {
						view.setBackgroundColor(getResources().getColor(
								android.R.color.transparent));
					}

					retVal = true;
					break;

				// Shows the alarm date only while the alarm is now or in the future. A NULL or
				// blank alarm_time reads as 0, which is the 1970 epoch and therefore in the past,
				// so the field is left blank.
				case R.id.alarm_date:
					try {
						// set alarm date default
						Long alarm_time = cursor.getLong(columnIndex);
						Date now = new Date();
						Date date = new Date(alarm_time);
						TextView nv = (TextView) view;

						// If current date is not after the alarm date then
						// display the date, otherwise don't
						if (!now.after(date)) {
							String nice_date = DateFormat.getDateInstance(
									DateFormat.MEDIUM).format(date);
							nv.setText(nice_date);
						} else {
							nv.setText("");
						}

					} catch (Exception e) {
						TextView nv = (TextView) view;
						nv.setText("");
					}
					retVal = true;
					break;

				// Same rule as alarm_date, shown as a short time instead.
				case R.id.alarm_time:
					try {
						// set alarm time default
						Long alarm_time = cursor.getLong(columnIndex);
						Date now = new Date();
						Date date = new Date(alarm_time);
						TextView nv = (TextView) view;

						// If current date is not after the alarm date then
						// display the time, otherwise don't
						if (!now.after(date)) {
							String nice_time = DateFormat.getTimeInstance(
									DateFormat.SHORT).format(date);
							nv.setText(nice_time);
						} else {
							nv.setText("");
						}
					} catch (Exception e) {
						TextView nv = (TextView) view;
						nv.setText("");
					}
					retVal = true;
					break;

				// Shows the alarm drawable for a current or future alarm and clears it otherwise.
				// A read failure hides the view.
				case R.id.alarm_icon:
					try {
						// set alarm icon default
						Long alarm_time = cursor.getLong(columnIndex);
						
						Date now = new Date();
						Date date = new Date(alarm_time);
						ImageView iv = (ImageView) view;

						// If current date is not after the alarm date then
						// display the alarm icon, otherwise dont
						if (!now.after(date)) {
							iv.setImageResource(android.R.drawable.ic_lock_idle_alarm);
						} else {
							iv.setImageDrawable(null);
						}

					} catch (Exception e) {
						ImageView iv = (ImageView) view;
						iv.setVisibility(View.GONE);
					}
					retVal = true;
					break;

				// The view is first reset to blank and GONE, so a recycled row never shows another
				// item's completion. It becomes visible only for a nonzero time, as the completed
				// label followed by a medium date and a short time.
				case R.id.complete_time:
					// Return display the complete time or blank if it hasn't
					// been completed
					try {
						TextView complete_date_text = (TextView) view;
						complete_date_text.setText("");
						complete_date_text.setVisibility(View.GONE);

						Long complete_time = cursor.getLong(columnIndex);

						// complete time of 0 means that it has not been
						// set yet
						if (complete_time != 0) {
							Date date = new Date(complete_time);

							String nice_date_time = getString(R.string.completed_label);
							nice_date_time += " "
									+ DateFormat.getDateInstance(
											DateFormat.MEDIUM).format(date);
							nice_date_time += " "
									+ DateFormat.getTimeInstance(
											DateFormat.SHORT).format(date);
							complete_date_text.setText(nice_date_time);
							complete_date_text.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						// nothing set
					}
					retVal = true;
					break;

				}
				return retVal;
			}
		});
		
		// The adapter reads from noteItemsCursor, so list positions and cursor positions match.
		setListAdapter(results);
	}

	/**
	 * v is null when the long press missed a row. The popup's actions capture the cursor and
	 * position, so they act on whatever row is at that position when they are tapped.
	 */
	protected void onLongListItemClick(View v, final int position) {

		if (v != null) {
			final QuickAction qa = new QuickAction(v);

			final Cursor c = noteItemsCursor;
			final int pos = position;
			// Moved here only to read striked, which decides whether the first action reads check
			// or uncheck.
			c.moveToPosition(pos);

			// TOGGLE COMPLETION
			int striked = c.getInt(c.getColumnIndex("striked"));

			ActionItem toggleCompletion = new ActionItem();
			if (striked == 1){
				toggleCompletion.setTitle(getString(R.string.uncheck));
			}else{
				toggleCompletion.setTitle(getString(R.string.check));
			}
			toggleCompletion.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_agenda));
			toggleCompletion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					qa.dismiss();
					toggleCompletionNotesItem(c, pos);
				}
			});

			qa.addActionItem(toggleCompletion);

			// DELETE NOTE
			ActionItem delete = new ActionItem();

			delete.setTitle(getString(R.string.delete));
			delete.setIcon(getResources().getDrawable(
					android.R.drawable.ic_menu_delete));
			delete
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							qa.dismiss();
							deleteNotesItemConfirmation(c, pos);
						}
					});

			qa.addActionItem(delete);

			// SET REMINDER
			ActionItem alarm = new ActionItem();
			alarm.setTitle(getString(R.string.remind));
			alarm.setIcon(getResources().getDrawable(
					android.R.drawable.ic_menu_month));
			alarm
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							qa.dismiss();
							openReminder(c, pos);
						}
					});

			qa.addActionItem(alarm);

			// RENAME ITEM
			ActionItem rename = new ActionItem();
			rename.setTitle(getString(R.string.rename));
			rename.setIcon(getResources().getDrawable(
					android.R.drawable.ic_menu_manage));
			rename
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							qa.dismiss();
							renameNotesItemConfirmation(c, pos);
						}
					});

			qa.addActionItem(rename);

			// MOVE ITEM ABOVE
			ActionItem up = new ActionItem();

			up.setTitle(getString(R.string.up));
			up.setIcon(getResources().getDrawable(R.drawable.ic_menu_up));
			up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// pos - 1 may be -1 for the first row; moveListPositions wraps that to the
					// last row.
					moveListPositions(c, pos, pos - 1);
					qa.dismiss();
				}
			});

			qa.addActionItem(up);

			// MOVE ITEM BELOW
			ActionItem down = new ActionItem();

			down.setTitle(getString(R.string.down));
			down
					.setIcon(getResources().getDrawable(R.drawable.ic_menu_down));
			down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveListPositions(c, pos, pos + 1);
					qa.dismiss();
				}
			});

			qa.addActionItem(down);

			qa.setAnimStyle(QuickAction.ANIM_AUTO);

			qa.show();
		}
	}

	/**
	 * Negative positions are ignored. The picker starts at the item's alarm if it is still in the
	 * future (replace=true), otherwise at tomorrow 08:00. For example, at 21:30 on the 14th it
	 * opens at 08:00 on the 15th.
	 */
	public void openReminder(Cursor cursor, int position) {
		Log.i(TAG, "openReminder");

		if (position >= 0) {
			cursor.moveToPosition(position);
			String _id = cursor.getString(cursor
					.getColumnIndex(BaseColumns._ID));

			String note_text = cursor.getString(cursor
					.getColumnIndex("note_text"));

			// Check if current date is before or after the alarm
			boolean replace = false;
			// Stays null if the column cannot be read. A blank or past alarm is also discarded, so
			// only a future alarm sets replace.
			Date alarm_date = null;
			Date now = new Date();
			try {
				Long alarm_time = cursor.getLong(cursor
						.getColumnIndex("alarm_time"));
				alarm_date = new Date(alarm_time);

				// If current date is after the alarm date then don't use it,
				// otherwise set the date to the alarm date time
				if (now.after(alarm_date)) {
					alarm_date = null;
				}
			} catch (Exception e) {
				// ignore
			}

			// Get current date time by default
			Calendar cal = Calendar.getInstance();

			// If the alarm date is still in the future then use it,
			// otherwise set the default date time to tomorrow @ 8am
			if (alarm_date != null) {
				cal.setTime(alarm_date);
				replace = true;
			} else {
				cal.setTime(now);
				// Adding to DAY_OF_MONTH rolls over month and year ends, so the 31st becomes the
				// 1st of the next month.
				cal.add(Calendar.DAY_OF_MONTH, 1); // add one day
				cal.set(Calendar.HOUR_OF_DAY, 8);
				cal.set(Calendar.MINUTE, 0);
			}

			Intent pickerIntent = new Intent(this,
					DateTimePickerActivityFree.class);
			Bundle bundle = new Bundle();

			bundle.putString(BaseColumns._ID, _id);
			bundle.putString("title", mTitle);
			bundle.putString("note_text", note_text);

			// MONTH is zero-based in Calendar. onActivityResult sets the returned value back into
			// a Calendar, so both sides use the same convention.
			int current_year = cal.get(Calendar.YEAR);
			int current_month = cal.get(Calendar.MONTH);
			int current_day_of_month = cal.get(Calendar.DAY_OF_MONTH);
			int current_hour = cal.get(Calendar.HOUR_OF_DAY);
			int current_minute = cal.get(Calendar.MINUTE);

			bundle.putInt("current_year", current_year);
			bundle.putInt("current_month", current_month);
			bundle.putInt("current_day_of_month",
					current_day_of_month);
			bundle.putInt("current_hour", current_hour);
			bundle.putInt("current_minute", current_minute);

			bundle.putBoolean("alarm_replace", replace);

			pickerIntent.putExtras(bundle);
			// The item _id in the bundle is expected back in the result as the item to change.
			startActivityForResult(pickerIntent, REMIND_CODE);
		}
	}

	/**
	 * Handles only REMIND_CODE with RESULT_OK. SET and RESET both call setAlarmDate with the
	 * returned date, REMOVE clears the alarm, and any other action does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REMIND_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				String action = data
						.getStringExtra("action");
				String note_id = data
						.getStringExtra(BaseColumns._ID);
				String note_text = data
						.getStringExtra("note_text");

				if (action.equalsIgnoreCase("SET")
						|| action.equalsIgnoreCase("RESET")) {
					// A missing extra defaults to 0 for each field.
					int current_year = data.getIntExtra(
							"current_year", 0);
					int current_month = data.getIntExtra(
							"current_month", 0);
					int current_day_of_month = data.getIntExtra(
							"current_day_of_month", 0);
					int current_hour = data.getIntExtra(
							"current_hour", 0);
					int current_minute = data.getIntExtra(
							"current_minute", 0);

					Log.i(TAG, "Setting date Values: YEAR=" + current_year);
					Log.i(TAG, "Setting date Values: MONTH=" + current_month);
					Log.i(TAG, "Setting date Values: DAY_OF_MONTH="
							+ current_day_of_month);
					Log.i(TAG, "Setting date Values: HOUR=" + current_hour);
					Log.i(TAG, "Setting date Values: MINUTE=" + current_minute);

					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, current_year);
					cal.set(Calendar.MONTH, current_month);
					cal.set(Calendar.DAY_OF_MONTH, current_day_of_month);
					cal.set(Calendar.HOUR_OF_DAY, current_hour);
					cal.set(Calendar.MINUTE, current_minute);
					// Seconds are zeroed so the alarm fires at the start of the chosen minute.
					cal.set(Calendar.SECOND, 0); // always reset the seconds to
													// 0

					if (action.equalsIgnoreCase("SET")) {
						setAlarmDate(cal, note_id, note_text);
					} else if (action
							.equalsIgnoreCase("RESET")) {
						setAlarmDate(cal, note_id, note_text);
					}
				} else if (action.equalsIgnoreCase("REMOVE")) {
					removeAlarmDate(note_id, note_text);
				}
			}
		}
	}

	/**
	 * Any stored striked value other than 0 counts as completed and is set to 0 with an empty
	 * completion time. A 0 becomes 1 with the current epoch milliseconds stored as a string.
	 */
	public void toggleCompletionNotesItem(Cursor cursor, int pos) {
		cursor.moveToPosition(pos);

		// get item id record
		int id = cursor.getInt(cursor
				.getColumnIndex(BaseColumns._ID));

		// get current status
		int currentValue = cursor.getInt(cursor
				.getColumnIndex("striked"));
		int newValue = 0;

		String completeDate = "";
		if (currentValue == 0) {
			// Not Completed
			newValue = 1;
			Date now = new Date();
			completeDate = Long.valueOf(now.getTime()).toString();
		}

		// update item status
		ContentValues values = new ContentValues();
		values.put("striked", newValue);
		values.put("completed_time", completeDate);

		// Updates the single row through its id-suffixed URI, so no selection is needed.
		Uri listId = Uri.withAppendedPath(NotesItemColumns.CONTENT_URI, Integer
				.valueOf(id).toString());
		getContentResolver().update(listId, values, null, null);
		updateModifiedDate();
	}

	public void deleteNotesItemConfirmation(Cursor cursor, int pos) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.delete_note_item_title));
		alert.setMessage(getString(R.string.delete_note_item_message));
		alert.setIcon(android.R.drawable.ic_dialog_alert);

		alert.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteNoteItem(cursor, pos);
					}
				});

		alert.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alert.show();
	}

	/**
	 * The id is an int read from the cursor, so it is written straight into the selection with no
	 * arguments.
	 */
	public void deleteNoteItem(Cursor cursor, int pos) {
		cursor.moveToPosition(pos);

		// get item id record
		int id = cursor.getInt(cursor
				.getColumnIndex(BaseColumns._ID));

		String sqlSelect = BaseColumns._ID + "='"
				+ id + "'";
		getContentResolver().delete(NotesItemColumns.CONTENT_URI, sqlSelect,
				null);
		updateModifiedDate();
	}

	/**
	 * The current text is read before the dialog opens and used to prefill the input; OK passes
	 * the trimmed input to renameNoteItem.
	 */
	public void renameNotesItemConfirmation(final Cursor cursor, final int pos) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.rename_note_item_title));
		alert.setIcon(android.R.drawable.ic_dialog_info);
		alert.setMessage(getString(R.string.rename_note_item_message));

		cursor.moveToPosition(pos);
		final String old_value = cursor.getString(cursor
				.getColumnIndex("note_text"));
		final EditText input = new EditText(this);
		input.setText(old_value);
		alert.setView(input);

		// This later setIcon call replaces the info icon set above, so the dialog shows the alert
		// icon.
		alert.setIcon(android.R.drawable.ic_dialog_alert);

		alert.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String new_value = input.getText().toString().trim();
						renameNoteItem(cursor, pos, old_value, new_value);
					}
				});

		alert.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alert.show();
	}

	/**
	 * An empty or unchanged name writes nothing and leaves the note's modified date alone.
	 */
	public void renameNoteItem(Cursor cursor, int pos, String old_value,
			String new_value) {
		if (new_value != null && new_value.length() > 0) {
			if (!new_value.equals(old_value)) {
				cursor.moveToPosition(pos);

				// get item id record
				int id = cursor.getInt(cursor
						.getColumnIndex(BaseColumns._ID));

				// update item text
				ContentValues values = new ContentValues();
				values.put("note_text", new_value);

				Uri listId = Uri.withAppendedPath(
						NotesItemColumns.CONTENT_URI, Integer.valueOf(
								id).toString());
				getContentResolver().update(listId, values, null, null);
				updateModifiedDate();
			}
		}
	}

	/**
	 * Opens the help page with an ACTION_VIEW intent, which the system resolves to an app that can
	 * show it.
	 */
	public void onHelpClick(View v) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://app-help.example/notes.html"));
		startActivity(viewIntent);
	}

	/**
	 * Overload with a View argument for a click handler; the Enter-key path calls the no-argument
	 * version.
	 */
	public void onAddListItemClick(View v) {
		onAddListItemClick();
	}

	/**
	 * The field is cleared and the keyboard hidden even when the trimmed text was empty, which
	 * createNewListItem ignores.
	 */
	public void onAddListItemClick() {
		EditText listName = (EditText) findViewById(R.id.addTextItem);
		String value = listName.getText().toString().trim();
		createNewListItem(value);
		listName.setText("");

		// hide the soft keyboard after pressing ok. This prevents elements from
		// being covered
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(listName.getWindowToken(), 0);
	}

	/**
	 * A new item starts unstruck and gets the next order_by value. For example, it gets 5 when the
	 * highest existing value is 4, and 0 in an empty note.
	 */
	public void createNewListItem(String listItemName) {
		if (listItemName.length() > 0) {
			ContentValues values = new ContentValues();
			values.put("note_id", mRowId);
			values.put("note_text", listItemName);
			values.put("striked", 0);
			values.put("order_by", getNextSortOrder());

			getContentResolver().insert(NotesItemColumns.CONTENT_URI, values);
			updateModifiedDate();
		}
	}

	/**
	 * Counts all of the note's items, then its struck items, and writes the percentage and the
	 * current time to the parent note row. For example, 3 of 8 struck gives 0.375 × 100 = 37.5,
	 * truncated to 37.
	 */
	private void updateModifiedDate() {

		// used to update percent complete
		String sqlSelect = NotesItemColumns.NOTE_ID + "=?";
		Cursor cur = getContentResolver().query(
				NotesItemColumns.CONTENT_URI, null,
				sqlSelect, new String[] { mRowId }, null);
		int total_items = cur.getCount();
		cur.close();
		sqlSelect = NotesItemColumns.NOTE_ID + "=? AND " + NotesItemColumns.STRIKED + "='1'";
		cur = getContentResolver().query(NotesItemColumns.CONTENT_URI,
				null, sqlSelect, new String[] { mRowId }, null);
		int complete_items = cur.getCount();
		cur.close();
		int percentage = getPercentFromTotal(complete_items, total_items);
		Log.d(TAG, "updateModifiedDate total = " + total_items
				+ ", complete = " + complete_items + ", percentage = "
				+ percentage);

		ContentValues values = new ContentValues();

		Date now = new Date();
		values.put("modified_date", now.getTime());

		// Set percentage
		values.put("percent_complete", percentage);

		Uri listId = Uri.withAppendedPath(NotesColumns.CONTENT_URI, mRowId);

		getContentResolver().update(listId, values, null, null);
	}

	/**
	 * Stores the alarm time on the item, then schedules a wake-up broadcast to AlarmReceiver. The
	 * message is built from the note title and the item text, and the intent also carries the note
	 * id, title and item id.
	 */
	private void setAlarmDate(Calendar alarm_date, String note_item_id,
			String note_text) {
		Log.d(TAG, "setAlarmDate= " + alarm_date);
		ContentValues values = new ContentValues();

		// Millisecond based ...
		values.put("alarm_time", alarm_date.getTimeInMillis());
		Log.d(TAG, "setting calander time to: "
				+ alarm_date.getTime().toGMTString());

		Uri listId = Uri.withAppendedPath(NotesItemColumns.CONTENT_URI,
				note_item_id);
		getContentResolver().update(listId, values, null, null);

		// Starting alarm manager
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("alarm_message", mTitle + ": "
				+ note_text);
		intent.putExtra(BaseColumns._ID, mRowId);
		intent.putExtra("title", mTitle);
		intent.putExtra("highlight_row", note_item_id);

		// The note item id is used as the request code
		Integer rowAsInt = Integer.parseInt(note_item_id);

		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for the same item.
		// AlarmManager.set with the same PendingIntent replaces the earlier alarm, so RESET moves
		// it rather than adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(this, rowAsInt,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
		am.set(AlarmManager.RTC_WAKEUP, alarm_date.getTimeInMillis(), sender);
	}

	/**
	 * Clears the stored time, then rebuilds an intent with the same component and the same request
	 * code as setAlarmDate. Extras are not part of PendingIntent matching, so getBroadcast
	 * resolves the scheduled PendingIntent and cancel removes it.
	 */
	private void removeAlarmDate(String note_item_id, String note_text) {
		ContentValues values = new ContentValues();
		values.put("alarm_time", "");
		Uri listId = Uri.withAppendedPath(NotesItemColumns.CONTENT_URI,
				note_item_id);
		getContentResolver().update(listId, values, null, null);

		// Cancel old alarm manager
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("alarm_message", mTitle + ": "
				+ note_text);
		intent.putExtra(BaseColumns._ID, mRowId);
		intent.putExtra("title", mTitle);
		intent.putExtra("highlight_row", note_item_id);

		Integer rowAsInt = Integer.parseInt(note_item_id);

		PendingIntent sender = PendingIntent.getBroadcast(this, rowAsInt,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
		am.cancel(sender);
	}

	/**
	 * Truncates toward zero, so 2 of 3 gives 66. With total 0, 0f/0f is NaN, and casting NaN to
	 * int gives 0.
	 */
	public static int getPercentFromTotal(int subtotal, int total) {
		return (int) (((float) subtotal / (float) total) * 100);
	}

	/**
	 * Sorts the note's items by order_by descending, so the first row holds the maximum, and
	 * returns that maximum plus one. An empty note yields 0.
	 */
	private int getNextSortOrder() {
		String sqlSelect = NotesItemColumns.NOTE_ID + "=?";

		int id = 0;

		Cursor countCursor = getContentResolver().query(
				NotesItemColumns.CONTENT_URI, null, sqlSelect,
				new String[] { mRowId },
				NotesItemColumns.ORDER_BY + " DESC");

		if (countCursor.moveToFirst()) {
			id = countCursor.getInt(countCursor
					.getColumnIndex("order_by"));
			id++;
		}
		countCursor.close();

		return id;
	}

	/**
	 * Swaps the order_by values of the rows at two cursor positions with two single-row updates. A
	 * target just past either end wraps around. For example, with 5 rows, moving position 0 up
	 * gives pos2=-1, which becomes 4, so the first and last rows trade order values.
	 */
	public void moveListPositions(Cursor cursor, int pos1, int pos2) {
		// loop around if at the end or start
		if (pos2 < 0) {
			pos2 = cursor.getCount() - 1;
		}
		if (pos2 >= cursor.getCount()) {
			pos2 = 0;
		}

		int id1;
		int id2;
		int positionValue1;
		int positionValue2;
		Uri uri;

		// Both ids and order values are read before any update, because the first update could
		// change what the cursor shows at these positions.
		cursor.moveToPosition(pos1);
		id1 = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		positionValue1 = cursor.getInt(cursor
				.getColumnIndex("order_by"));

		cursor.moveToPosition(pos2);
		id2 = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		positionValue2 = cursor.getInt(cursor
				.getColumnIndex("order_by"));

		// get the id of the first task
		uri = Uri.withAppendedPath(NotesItemColumns.CONTENT_URI, Integer
				.valueOf(id1).toString());

		// Set the first row to the second row's position
		ContentValues values = new ContentValues();
		values.put("order_by", positionValue2);
		Log.d(TAG,
				"swapTaskPositions values.put(SORT_ORDER, positionValue2)"
						+ positionValue2);
		getContentResolver().update(uri, values, null, null);

		// get the id of the second task
		uri = Uri.withAppendedPath(NotesItemColumns.CONTENT_URI, Integer
						.valueOf(id2).toString());

		// Set the second row to the first row's position
		ContentValues values1 = new ContentValues();
		values1.put("order_by", positionValue1);
		Log.d(TAG,
				"swapTaskPositions values.put(SORT_ORDER, positionValue1)"
						+ positionValue1);
		getContentResolver().update(uri, values1, null, null);
		
		// Mark the list as modified
		updateModifiedDate(); 
	}
	
}
