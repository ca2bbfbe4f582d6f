/*
 * Keeps a start-date field and an end-date field in order by watching both for text changes. After
 * the start changes, an end earlier than it moves to the start if the start is still ahead of now,
 * otherwise to today. After the end changes, it snaps up to the start if it is earlier, or to
 * today if it falls before today. If either text fails to parse, nothing changes and the exception
 * is printed.
 */
package com.dalnetix.assistance.mexico.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifyDateUtils {

	/**
	 * Shared by both watchers and lenient by default, so an out-of-range day such as 32 rolls into
	 * the next month instead of failing.
	 */
	final SimpleDateFormat datePickerFormat = new SimpleDateFormat("dd/MM/yyyy");

	private TextView mIniDateText;
	private TextView mEndDateText;

	/**
	 * Both flags stay true, so every change of either date is checked, the first one included.
	 */
	boolean mToggleINI = true;
	boolean mToggleEND = true;

	public NotifyDateUtils(TextView mIniDateText, TextView mEndDateText) {
		this.mIniDateText = mIniDateText;
		this.mEndDateText = mEndDateText;
		init();
	}

	private void init() {
		// Fecha de inicio.
		mIniDateText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mToggleINI) {
					// Includes the time of day, so a start set to today's date (midnight) is never
					// after it, and the end then goes to today.
					final Date currentDate = new Date();
					Date selectDate;

					try {
						// Both parses sit in one try, so an unparsable end text also stops the
						// adjustment.
						selectDate = datePickerFormat.parse(mIniDateText
								.getText().toString());
						final Date endDate = datePickerFormat
								.parse(mEndDateText.getText().toString());
						final boolean isBefore = endDate.before(selectDate);
						if (isBefore) {
							final boolean isCurrentDayBeforeIniDay = currentDate
									.before(selectDate);
							if (isCurrentDayBeforeIniDay) {
								// This setText fires the end watcher, which then applies its own
								// checks to the new value.
								mEndDateText.setText(datePickerFormat
										.format(selectDate));
							} else {
								mEndDateText.setText(datePickerFormat
										.format(currentDate));
							}
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mEndDateText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (mToggleEND) {
					try {
						// Formatting then parsing drops the time of day, so today compares equal
						// to a field holding today's date.
						final Date currentDate = datePickerFormat
								.parse(datePickerFormat.format(new Date()));
						final Date endDate = datePickerFormat
								.parse(mEndDateText.getText().toString());
						final Date iniDate = datePickerFormat
								.parse(mIniDateText.getText().toString());

						final boolean isBefore = endDate.before(iniDate);

						// fechas fin inferior a inicio.
						if (isBefore) {
							// This setText re-enters this listener, so the nested call runs the
							// check again on the new end date.
							mEndDateText.setText(datePickerFormat
									.format(iniDate));
						} else if (!endDate.equals(currentDate)
								&& endDate.before(currentDate)) {
							// Reached when the end is not before the start but lies before today,
							// for example a week ago; an end equal to today is kept.
							mEndDateText.setText(datePickerFormat
									.format(currentDate));
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
