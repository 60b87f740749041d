/*
 * Groups one row's icon, title and subtitle views in a single object.
 */
package com.lannevio.android;

import android.widget.ImageView;
import android.widget.TextView;

final class RowViewHolder {
    ImageView iconView;
    TextView  titleView;
    TextView  subtitleView;
}
