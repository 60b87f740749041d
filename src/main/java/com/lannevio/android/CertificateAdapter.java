/*
 * Binds CertificateItem objects to list rows, reusing recycled rows through a
 * CertificateViewHolder stored as the view tag, and loads each thumbnail with Picasso at a
 * density-scaled square size.
 */
package com.lannevio.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class CertificateAdapter
        extends BaseAdapter
{
    private ArrayList<CertificateItem> certificates;
    private LayoutInflater inflater;
    Context context;
    final float density;
    int thumbSizePx;
    int thumbSizeDp;

    public CertificateAdapter(Context context, ArrayList<CertificateItem> results)
    {
        thumbSizeDp = 40;
        certificates = results;
        this.context = context;
        density = this.context.getResources().getDisplayMetrics().density;
        // Converts 40 dp to pixels, rounded to nearest: at density 1.33, 40 × 1.33 = 53.2, plus
        // 0.5 is 53.7, truncated to 53.
        thumbSizePx = (int)(thumbSizeDp*density + 0.5f);
        inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
    	return certificates.size();
    }

    public final Object getItem(int value)
    {
    	return certificates.get(value);
    }

    public final long getItemId(int value)
    {
    	// The row id is simply the position, so an id follows the slot rather than the item.
    	return value;
    }

    public final View getView(int pos, View convertView, ViewGroup parent)
    {
        CertificateViewHolder vholder;
    	View view = convertView;
        // Only a fresh row looks up its child views; a recycled row takes them from its tag, so
        // every row must be built by this branch.
        if(view == null)
        {
            view = inflater.inflate(R.layout.certificates_list, null);
            vholder = new CertificateViewHolder();
            vholder.name = (TextView)view.findViewById(R.id.certificate_name);
            vholder.client = (TextView)view.findViewById(R.id.certificate_client);
            vholder.image = (ImageView)view.findViewById(R.id.certificate_img);
            view.setTag(vholder);
        } else
        {
            vholder = (CertificateViewHolder)view.getTag();
        }
        // The background is set on every bind because a recycled row may carry the other parity's
        // background; even positions get listbackground2.
        if(pos % 2 == 0)
            view.setBackgroundResource(R.drawable.listbackground2);
        else
            view.setBackgroundResource(R.drawable.listbackground);
        
        vholder.name.setText(certificates.get(pos).getName());
        // Client and code are joined by " - ", e.g. client "Shop" and code "A12" give "Shop -
        // A12".
        vholder.client.setText(certificates.get(pos).getClient() + " - " + certificates.get(pos).getCode());

        // Picasso shows the placeholder while loading and scales the image to fit inside a
        // thumbSizePx square; reusing the ImageView for a recycled row replaces its earlier
        // request.
        PicassoHolder.getPicasso(context).load(certificates.get(pos).getImageUrl()).resize(thumbSizePx, thumbSizePx).placeholder(R.drawable.origigitransp).centerInside().into(vholder.image);

        return view;
    }
}
