/*
 * Process-wide static selection limits that any class can read or overwrite, starting at 100 and
 * 0.
 */
package com.syteto.classes;

public class Utils {

	public static int MAX_MEDIA_LIMIT = 100, SELECTED_MEDIA_COUNT = 0;

	public static void setSelectionLimit(int selection) {
		MAX_MEDIA_LIMIT = selection;
	}

	public static void setSelectedMediaCount(int count) {
		SELECTED_MEDIA_COUNT = count;
	}

}
