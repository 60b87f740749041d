/*
 * Binds PromoItem objects to warranty list rows, reusing recycled rows through a
 * WarrantyViewHolder stored as the view tag, and loads each thumbnail with Picasso at a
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

public final class WarrantyAdapter
        extends BaseAdapter
{
    private ArrayList<PromoItem> warranties;
    private LayoutInflater inflater;
    Context context;
    final float density;
    int thumbSizePx;
    int thumbSizeDp;

    public WarrantyAdapter(Context context, ArrayList<PromoItem> results)
    {
        thumbSizeDp = 40;
        warranties = results;
        this.context = context;
        this.context = context;
        density = this.context.getResources().getDisplayMetrics().density;
        // Converts 40 dp to pixels, rounded to nearest: density 0.75 gives 30 + 0.5 = 30.5,
        // truncated to 30.
        thumbSizePx = (int)(thumbSizeDp*density + 0.5f);  
        inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
    	return warranties.size();
    }

    public final Object getItem(int value)
    {
        return warranties.get(value);
    }

    public final long getItemId(int value)
    {
        // The position is the row id.
        return value;
    }

    public final View getView(int pos, View convertView, ViewGroup parent)
    {
        WarrantyViewHolder vholder;
        View view = convertView;
        // Only new rows look up their child views; recycled rows take them from the tag set here.
        if(view == null)
        {
            view = inflater.inflate(R.layout.guarantees_list, null);
            vholder = new WarrantyViewHolder();
            vholder.title = (TextView)view.findViewById(R.id.warranty_title);
            vholder.contents = (TextView)view.findViewById(R.id.warranty_contents);
            vholder.client = (TextView)view.findViewById(R.id.warranty_client);
            vholder.image = (ImageView)view.findViewById(R.id.warranty_img);
            view.setTag(vholder);
        } else
        {
            vholder = (WarrantyViewHolder)view.getTag();
        }
        // Reset on each bind because a recycled row may hold the other parity's background; even
        // positions use listbackground2.
        if(pos % 2 == 0)
            view.setBackgroundResource(R.drawable.listbackground2);
        else
            view.setBackgroundResource(R.drawable.listbackground);
        vholder.title.setText(warranties.get(pos).getTitle());
        vholder.contents.setText(warranties.get(pos).getContents());
        // Client and code are joined by " - ", e.g. "Shop - A12".
        vholder.client.setText(warranties.get(pos).getClient() + " - " + warranties.get(pos).getCode());
        
        // The placeholder shows while loading, the image is scaled to fit a thumbSizePx square,
        // and a recycled ImageView's previous request is replaced.
        PicassoHolder.getPicasso(context).load(warranties.get(pos).getImageUrl()).resize(thumbSizePx, thumbSizePx).placeholder(R.drawable.origigitransp).centerInside().into(vholder.image);
        
        return view;
    }
}
