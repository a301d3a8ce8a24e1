/*
 * Maps a 0-based month index to a localized month name string resource, in a plain form and in a
 * genitive form read from the month1g to month12g strings.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.content.Context;

import com.melsarix.toolkit.muslim.daily.truth.R;

public class MonthNames {
	/**
	 * Index 0 gives month1g and 10 gives month11g; every other value, including 11, 12 and
	 * negatives, falls to the default and gives month12g.
	 */
	public static String getMonthGenitiveName(Context context, int month) {
		int resourceId;
		switch (month) {
		case 0:
			resourceId = R.string.month1g;
			break;
		case 1:
			resourceId = R.string.month2g;
			break;
		case 2:
			resourceId = R.string.month3g;
			break;
		case 3:
			resourceId = R.string.month4g;
			break;
		case 4:
			resourceId = R.string.month5g;
			break;
		case 5:
			resourceId = R.string.month6g;
			break;
		case 6:
			resourceId = R.string.month7g;
			break;
		case 7:
			resourceId = R.string.month8g;
			break;
		case 8:
			resourceId = R.string.month9g;
			break;
		case 9:
			resourceId = R.string.month10g;
			break;
		case 10:
			resourceId = R.string.month11g;
			break;
		default:
			resourceId = R.string.month12g;
			break;
		}

		return context.getString(resourceId);
	}

	/**
	 * Same mapping over month1 to month12: for example 3 gives month4, and both -1 and 12 give
	 * month12.
	 */
	public static String getMonthName(Context context, int month) {
		int resourceId;
		switch (month) {
		case 0:
			resourceId = R.string.month1;
			break;
		case 1:
			resourceId = R.string.month2;
			break;
		case 2:
			resourceId = R.string.month3;
			break;
		case 3:
			resourceId = R.string.month4;
			break;
		case 4:
			resourceId = R.string.month5;
			break;
		case 5:
			resourceId = R.string.month6;
			break;
		case 6:
			resourceId = R.string.month7;
			break;
		case 7:
			resourceId = R.string.month8;
			break;
		case 8:
			resourceId = R.string.month9;
			break;
		case 9:
			resourceId = R.string.month10;
			break;
		case 10:
			resourceId = R.string.month11;
			break;
		default:
			resourceId = R.string.month12;
			break;
		}

		return context.getString(resourceId);
	}
}
