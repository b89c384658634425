/*
 * Callback receiving the date chosen on a calendar, as a string.
 */
package com.mirovex.app.interf;

public interface SelectCalendarDateListener {
	
	void onDateSelect(String date);
	
}
