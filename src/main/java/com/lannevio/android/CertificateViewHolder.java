/*
 * Caches a certificate row's name, client and image views, kept as the row's tag.
 */
package com.lannevio.android;

import android.widget.ImageView;
import android.widget.TextView;

final class CertificateViewHolder
{
	TextView name;
    TextView client;
    ImageView image;
    
    CertificateViewHolder()
    {
	
    }
}
