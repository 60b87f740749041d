/*
 * Holds a menu row's label and icon views so MenuAdapter can rebind them without repeated lookups.
 */
package com.lannevio.android;

import android.widget.ImageView;
import android.widget.TextView;

final class MenuItemViewHolder {
	TextView label;

	ImageView icon;
}
