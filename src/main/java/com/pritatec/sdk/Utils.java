/*
 * Static helpers for resource strings, MessageFormat patterns and runtime permissions;
 * NeedRequestPermissions builds on GetRequestPermissions so that only the missing permissions are
 * asked for.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class Utils {

	public static String GetResString(Context context, int id) {
		return context.getResources().getString(id);
	}

	/**
	 * Fills {0}-style places with the arguments in order.
	 */
	public static String Format(String pattern, Object... args) {
		// MessageFormat treats a single quote as quoting, so a literal quote in the pattern must
		// be doubled.
		return MessageFormat.format(pattern, args);
	}

	/**
	 * The permissions of the list not yet granted.
	 */
	public static List<String> GetRequestPermissions(Context context,
			String[] permissions) {
		List<String> ret = new ArrayList<String>();
		for (String permission : permissions) {
			// Each entry is checked on its own, so a permission listed twice comes back twice.
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				ret.add(permission);
		}
		return ret;
	}

	/**
	 * Requests the permissions not yet granted and says whether it did; the answer comes to
	 * the activity's onRequestPermissionsResult with the request code.
	 */
	public static boolean NeedRequestPermissions(Activity activity,
			int requestCode, String[] permissions) {
		List<String> list = GetRequestPermissions(activity, permissions);
		if (list.size() > 0)
			activity.requestPermissions(list.toArray(new String[0]), requestCode);
		// An empty or fully granted list gives false, and then no request is made.
		return list.size() > 0;
	}
}
