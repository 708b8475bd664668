/*
 * Lets the user pick a date and time for a note's alarm and hands the choice back to the activity
 * that launched it. onCreate reads the note and any earlier alarm values from the launching
 * intent, or defaults to tomorrow at 8:00, and shows either Set or Reset and Remove depending on
 * alarm_replace. Every picker change runs validateDateTime, which uses getCurrentSetDate to
 * disable Set and Reset while the picked moment lies in the past. The Set, Reset and Remove
 * handlers write an action string and values into the launching intent, return it with RESULT_OK
 * and finish.
 */
package com.j5.android.simplelist.free.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.j5.android.j5adhelper.J5AdHelper;
import com.j5.android.j5adhelper.JSONReader;
import com.j5.android.simplelist.free.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class DateTimePickerActivityFree extends Activity {

    /**
     * Read from the launching intent; mRowId and mNoteText are written back into every result so
     * the caller can match it to its note.
     */
    private String mRowId = null;
    private String mTitle = null;
    private String mNoteText = null;

    /**
     * Starting picker values, all overwritten in onCreate; month is zero-based as in Calendar and
     * DatePicker.
     */
    private int currentYear = 0;
    private int currentMonth = 0;
    private int currentDayOfMonth = 1;
    private int currentHour  = 8;
    private int currentMinute = 0;

    private Button buttonSet, buttonReset, buttonRemove, buttonCancel;

    private J5AdHelper adHelper = null;

    DatePicker datePicker = null;
    TimePicker timePicker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.datetime_layout);

        Bundle extras = getIntent().getExtras();
        mRowId = (extras != null) ? extras.getString("_id") : null;
        mTitle = (extras != null) ? extras.getString("title") : null;
        mNoteText = (extras != null) ? extras.getString("note_text") : null;

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Adding to DAY_OF_YEAR lets Calendar roll over, so on a month's last day the default
        // becomes day 1 of the next month, or of the next year.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = cal.getTime();

        // Date.getYear() counts from 1900, the picker needs the full year
        currentYear = (extras != null) ? extras.getInt("current_year") : tomorrow.getYear() + 1900;
        // Date.getMonth is zero-based like DatePicker, so no offset is needed here, unlike the
        // year.
        currentMonth = (extras != null) ? extras.getInt("current_month") : tomorrow.getMonth();
        currentDayOfMonth = (extras != null) ? extras.getInt("current_day_of_month") : tomorrow.getDate();
        // Once an extras bundle exists every value comes from it, and a key that is not present
        // reads as 0.
        currentHour = (extras != null) ? extras.getInt("current_hour") : 8;
        currentMinute = (extras != null) ? extras.getInt("current_minute") : 0;

        // True when the note already has an alarm, which switches the buttons to Reset and Remove.
        boolean replace = (extras != null) ? extras.getBoolean("alarm_replace") : false;

        TextView vListTitle = (TextView) findViewById(R.id.note_title);
        vListTitle.setText(mTitle + ": " + mNoteText);

        buttonSet = (Button) findViewById(R.id.btnSet);
        buttonReset = (Button) findViewById(R.id.btnReset);
        buttonRemove = (Button) findViewById(R.id.btnRemove);
        buttonCancel = (Button) findViewById(R.id.btnCancel);

        if (replace) {
            buttonSet.setVisibility(View.GONE);
            buttonReset.setVisibility(View.VISIBLE);
            buttonRemove.setVisibility(View.VISIBLE);
            buttonCancel.setVisibility(View.VISIBLE);
        } else {
            buttonSet.setVisibility(View.VISIBLE);
            buttonReset.setVisibility(View.GONE);
            buttonRemove.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.VISIBLE);
        }

        datePicker = (DatePicker) findViewById(R.id.selectDate);
        // init sets the date and the change listener in one call, so each date change re-checks
        // that the alarm is not in the past.
        datePicker.init(currentYear, currentMonth, currentDayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {
                validateDateTime();
            }
        });
        timePicker = (TimePicker) findViewById(R.id.selectTime);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                validateDateTime();
            }
        });
        timePicker.setCurrentHour(currentHour);
        timePicker.setCurrentMinute(currentMinute);

        // Ads are set up last, after the content view exists and the ad view ids can be found.
        setupAds();
    }

    /**
     * Maps each ad provider name to its banner view; adHelper stays null when the JSON cannot be
     * read, which onDestroy checks.
     */
    private void setupAds() {
        // For ads
        // Create a hashtable enumerating the identifiers of ad views
        HashMap<String, Integer> bannersIDs = new HashMap<String, Integer>();
        bannersIDs.put("AMAZON", R.id.amazonAdView);
        bannersIDs.put("ADMOB", R.id.adView);
        bannersIDs.put("HOUSE", R.id.houseAdView);
        
        // Get ad data from the JSON file in /res/raw
        JSONObject adProviders = JSONReader.readJSONObject(this, R.raw.j5_ad_data);
        
        if (adProviders != null) {
            adHelper = new J5AdHelper(this, adProviders, bannersIDs);
            adHelper.setupAds();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (adHelper != null) adHelper.destroy();
    }
    
    public void onHelpClick(View v){
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/list-help.html"));
        startActivity(viewIntent); 
    }

    /**
     * Reuses the launching intent, so its other extras such as title go back too; the caller tells
     * the outcomes apart by the action extra.
     */
    public void onSetAlarmClick(View v) {
        Intent intent = this.getIntent();
        intent.putExtra("current_year", datePicker.getYear());
        intent.putExtra("current_month", datePicker.getMonth());
        intent.putExtra("current_day_of_month", datePicker.getDayOfMonth());
        intent.putExtra("current_hour", timePicker.getCurrentHour());
        intent.putExtra("current_minute", timePicker.getCurrentMinute());
        intent.putExtra("note_text", mNoteText);
        intent.putExtra("action", "SET");
        intent.putExtra("_id", mRowId);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    public void onResetAlarmClick(View v) {
        Intent intent = this.getIntent();
        intent.putExtra("current_year", datePicker.getYear());
        intent.putExtra("current_month", datePicker.getMonth());
        intent.putExtra("current_day_of_month", datePicker.getDayOfMonth());
        intent.putExtra("current_hour", timePicker.getCurrentHour());
        intent.putExtra("current_minute", timePicker.getCurrentMinute());
        intent.putExtra("note_text", mNoteText);
        // Same values as onSetAlarmClick, but tagged RESET for a note that already has an alarm.
        intent.putExtra("action", "RESET");
        intent.putExtra("_id", mRowId);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    public void onRemoveAlarmClick(View v) {
        Intent intent = this.getIntent();
        // Only the action and id are added; date extras from the launch stay in the intent
        // unchanged.
        intent.putExtra("action", "REMOVE");
        intent.putExtra("_id", mRowId);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    public void onCancelAlarmClick(View v) {
        // No setResult here, so the caller receives RESULT_CANCELED with no data.
        finish();
    }

    private void validateDateTime() {
        Date now = new Date();
        Date current = getCurrentSetDate();

        // Both buttons are toggled together because only one of them is visible at a time; for
        // example, picking 7:00 today at 9:00 disables both.
        if (current.before(now)) {
            buttonSet.setEnabled(false);
            buttonReset.setEnabled(false);
        } else {
            buttonSet.setEnabled(true);
            buttonReset.setEnabled(true);
        }
    }

    private Date getCurrentSetDate() {
        // Starts from the current time, so seconds are zeroed but milliseconds keep their present
        // value; at 10:15:30, picking 10:15 gives a moment before now.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, datePicker.getYear());
        cal.set(Calendar.MONTH, datePicker.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

}
