/*
 * Caches a warranty row's title, contents, client and image views, kept as its tag.
 */
package com.lannevio.android;

import android.widget.ImageView;
import android.widget.TextView;

final class WarrantyViewHolder
{
	TextView title;		
	TextView contents;
    TextView client;
    ImageView image;
    
    WarrantyViewHolder()
    {
	
    }
}
