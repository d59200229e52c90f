/*
 * Lazily opens one SharedPreferences file in private mode under a double-checked lock, then
 * returns that same instance to every caller.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHolder {
	private static SharedPreferences preferences;

	public static SharedPreferences getPreferences(Context context) {
		if (preferences == null) {
			synchronized (PreferencesHolder.class) {
				if (preferences == null)
					preferences = context.getSharedPreferences("83d2c355e912", 0);
			}
		}
		return preferences;
	}
}
