/*
 * Static helpers shared by the artwork screens: the audio times, the device kind, the network
 * state and the HTML that the artwork page's WebView shows.
 */
package com.zenvebex;

import android.content.Context;
import android.content.res.Configuration;

import com.garreren.Main;

public class ZenveBex {

	/** Text size of the article at zoom step 0, in percent; each step moves it by FONT_STEP. */
	private static final int FONT_DEFAULT = 100;
	private static final int FONT_STEP = 10;

	/** Milliseconds as "m:ss", e.g. 75000 gives "1:15". */
	public static String getTimeString(int milliseconds) {
		int seconds = milliseconds / 1000;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/** A large or extra large screen counts as a tablet. */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isOnline(Context context) {
		return Main.isOnline(context);
	}

	/** A whole HTML document around the article's HTML. */
	public static String getHtmlData(String html) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>"
				+ "<body>" + html + "</body></html>";
	}

	/** The article's HTML with its text size moved by step zoom steps from the default. */
	public static String changeFontSize(String html, int step) {
		if (html == null)
			return null;
		int size = Math.max(FONT_STEP, FONT_DEFAULT + step * FONT_STEP);
		return "<div style=\"font-size:" + size + "%\">" + html + "</div>";
	}
}
