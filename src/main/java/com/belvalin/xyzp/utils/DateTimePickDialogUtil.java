/*
 * Shows a date dialog seeded from the stored initial text. A single formatter both parses that
 * seed and formats the chosen date, so the field keeps one consistent format.
 */
package com.belvalin.xyzp.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择框，选中后以 "yyyy年MM月dd日" 写入输入框
 */
public class DateTimePickDialogUtil {
	private final Activity activity;
	private final String initDateTime;

	/**
	 * @param initDateTime 初始日期 "yyyy年MM月dd日"，空或解析不了时用今天
	 * @param onlyDate 只选日期（调用处都为 true）
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime, boolean onlyDate) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public DatePickerDialog dateTimePicKDialog(final EditText inputDate) {
		final SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		final Calendar c = Calendar.getInstance();
		try {
			// A null, empty or malformed seed throws here and is caught, which leaves the calendar
			// at the current time.
			c.setTime(f.parse(initDateTime));
		} catch (Exception e) {
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months are zero-based like Calendar's, so they pass straight through;
				// month index 4 is written as 05.
				c.set(year, month, day);
				inputDate.setText(f.format(c.getTime()));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle("选择日期");
		// The dialog is shown before it is returned, so callers need not call show again.
		dialog.show();
		return dialog;
	}
}
