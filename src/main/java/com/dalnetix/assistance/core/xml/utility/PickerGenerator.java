/*
 * Keeps a chosen date and time, shows them in two TextViews as day/month/year and hour:minute, and
 * builds the picker dialogs that change them. Both constructors run init, which creates the time
 * callback, loads the current date and time, and writes both displays. Callers pass TIME_DIALOG_ID
 * or DATE_DIALOG_ID to onCreateDialog and onPrepareDialog. Before the date dialog opens, it
 * re-reads the shown date, so it starts on what the user sees. Its OK button writes the picked
 * date back to the fields and the display.
 */
package com.dalnetix.assistance.core.xml.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalnetix.assistance.core.util.Utils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class PickerGenerator {
	
	private Activity activity;

	public static final int TIME_DIALOG_ID = 0;
	public static final int DATE_DIALOG_ID = 1;
	
    private TextView mDateDisplay;
    private TextView mTimeDisplay;
    private int mHour;
    private int mMinute;
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * Starts at 0, which matches no button constant. Only the date dialog buttons set it, and the
     * time listener reads it: a picked time is shown whichever date button was pressed last.
     */
    private int mUpdate = 0;
    /**
     * When true, the date picker cannot go past the moment the dialog is built.
     */
    private boolean limit = false;

    private TimePickerDialog.OnTimeSetListener mTimeSetListener;
    
    public PickerGenerator(Activity pActivity, TextView mDateDisplay, TextView mTimeDisplay) {
    	
    	activity = pActivity;
    	this.mDateDisplay = mDateDisplay;
    	this.mTimeDisplay = mTimeDisplay;
    	
    	init();
    	
    }
    
    public PickerGenerator(Activity activity, TextView mDateDisplay, TextView mTimeDisplay, boolean limit) {
        this.activity = activity;
        this.mDateDisplay = mDateDisplay;
        this.mTimeDisplay = mTimeDisplay;
        this.limit = limit;
        init();
    }
    
	private void init() {
		// Event cuando se selecciona la hora con el TimePicker
        mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                	
                	mHour = hourOfDay;
                	mMinute = minute;
                	
                	switch (mUpdate) {
					case DialogInterface.BUTTON_NEGATIVE:
						updateTimeDisplay(mTimeDisplay);
						break;
					case DialogInterface.BUTTON_NEUTRAL:
						break;
					case DialogInterface.BUTTON_POSITIVE:
						updateTimeDisplay(mTimeDisplay);
						break;

					default:
						updateTimeDisplay(mTimeDisplay);
						break;
					}
                    
                }
            };

        // get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);


        // display the current date
        updateDateDisplay(mDateDisplay);
        updateTimeDisplay(mTimeDisplay);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		
		final DatePickerDialog mDateDialog;
		
		switch (id) {
        case TIME_DIALOG_ID:
            // The final false asks for a 12-hour picker, but the display still shows the 24-hour
            // mHour.
            dialog = new TimePickerDialog(activity, mTimeSetListener, mHour, mMinute, false);
            
            break;
        case DATE_DIALOG_ID:
        	retrieveDataFromTextView(mDateDisplay);
        	
        	// No date-set callback is given here; the OK button set below reads the picker
        	// instead.
        	mDateDialog = new DatePickerDialog(activity, null, mYear, mMonth, mDay);

        	if (limit) {
        	    DatePicker dp = getDatePicker(mDateDialog);

        	    if (dp != null)
        	        dp.setMaxDate(new Date().getTime());
        	}
        	
        	// Cancel only records which button was pressed and leaves the date fields unchanged.
        	mDateDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

 				@Override
 				public void onClick(DialogInterface dialog, int which) {
 					mUpdate = DatePickerDialog.BUTTON_NEGATIVE;
 				}
 			});
        	
        	mDateDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mUpdate = DatePickerDialog.BUTTON_POSITIVE;

                    // The picker is read when OK is clicked, so the fields take the date the user
                    // scrolled to.
                    DatePicker dp = getDatePicker(mDateDialog);
                    mYear = dp.getYear();
                    mMonth = dp.getMonth();
                    mDay = dp.getDayOfMonth();

                    updateDateDisplay(dp, mDateDisplay);
                }
            });
        	
        	dialog = mDateDialog;
        	
            break;
        }
        
        // Returns null for any id other than the two constants.
        return dialog;
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private DatePicker getDatePicker(final DatePickerDialog mDateDialog) {
        
        DatePicker dp = null;
        
	    // Before Honeycomb there is no public getter, so the private mDatePicker field is read by
	    // reflection; any failure leaves dp null.
	    if (Utils.isHoneycombOrHigher()) {
	        dp = mDateDialog.getDatePicker();
	    } else {
            try {
                Field mDatePickerField = mDateDialog.getClass().getDeclaredField("mDatePicker");
                mDatePickerField.setAccessible(true);
                dp = (DatePicker)mDatePickerField.get(mDateDialog);
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
	    }
	    
	    return dp;

    }

    /**
     * Expects day, month and year separated by slashes, as updateDateDisplay writes them. For
     * example "05/03/" followed by a year sets mDay to 5 and mMonth to 2, since Calendar months
     * start at 0. Empty text leaves the fields as they are.
     */
    private void retrieveDataFromTextView(TextView dateDisplay) {
	    
        String tmpDate = dateDisplay.getText().toString();
        
        if (!TextUtils.isEmpty(tmpDate)) {
            
            String[] mSplit = tmpDate.split("/");
            
            mDay = Integer.parseInt(mSplit[0]);
            mMonth = Integer.parseInt(mSplit[1])-1;
            mYear = Integer.parseInt(mSplit[2]);
        }
    }

    /**
     * Resets a reused dialog to the current fields, so a dialog kept from an earlier showing opens
     * on the latest values.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case TIME_DIALOG_ID:
            ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
            break;
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
    }

    // updates the date in the TextView
    public void updateDateDisplay(TextView mDateDisplay) {
        
        if (mDateDisplay != null)
            mDateDisplay.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(pad(mDay)).append("/")
                        .append(pad(mMonth + 1)).append("/")
                        .append(mYear)); 
    }
    
    /**
     * Reads the date from the picker rather than from the fields, so it shows what the picker
     * holds.
     */
    public void updateDateDisplay(DatePicker dp, TextView mDateDisplay) {
        
        if (mDateDisplay != null)
            mDateDisplay.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(pad(dp.getDayOfMonth())).append("/")
                        .append(pad(dp.getMonth() + 1)).append("/")
                        .append(dp.getYear()));
    }

    // Updates the time in the TextView
    public void updateTimeDisplay(TextView mTimeDisplay) {
        
        // mHour runs from 0 to 23, so 9 hours and 5 minutes show as 09:05.
        if (mTimeDisplay != null)
            mTimeDisplay.setText(
                new StringBuilder().append(pad(mHour)).append(":")
                        .append(pad(mMinute)));
    }

    /**
     * Adds one leading zero below 10: 7 gives "07" and 12 stays "12".
     */
    private static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

}
