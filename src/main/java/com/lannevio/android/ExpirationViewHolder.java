/*
 * Caches an expiration row's name, contents, client and image views, kept as its tag.
 */
package com.lannevio.android;

import android.widget.ImageView;
import android.widget.TextView;

final class ExpirationViewHolder
{
	TextView name;
	TextView contents;
    TextView client;
    ImageView image;
    
    ExpirationViewHolder()
    {
	
    }
}
