/*
 * Holds one list row's child views, filled once at inflation so that rebinding the row skips
 * repeated lookups.
 */
package com.zenvebex;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {
	TextView totallike;
	TextView title;
	TextView totalView;
	ImageView image;
	ProgressBar progress;
	ImageView btnLike;
	ImageView btnNoLike;
	LinearLayout layout_center;

}
