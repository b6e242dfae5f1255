/*
 * Single-method callback handed a Calendar when a date is selected.
 */
package com.velviria.almanac.modelnterface.module.calendar.listener;

import java.util.Calendar;

public interface DateSelectListener {

	void onDateSelected(Calendar calendar);
}
