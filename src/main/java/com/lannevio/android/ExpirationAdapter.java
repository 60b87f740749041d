/*
 * Binds CodeItem objects to list rows, choosing one of two row layouts by the days left, and loads
 * each thumbnail with Picasso at a density-scaled square size.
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

public final class ExpirationAdapter
        extends BaseAdapter
{
	private ArrayList<CodeItem> expirations;
    private LayoutInflater inflater;
    Context context;
    final float density;
    int thumbSizePx;
    int thumbSizeDp;

    public ExpirationAdapter(Context context, ArrayList<CodeItem> results)
    {
        thumbSizeDp = 40;
        expirations = results;
        this.context = context;
        density = this.context.getResources().getDisplayMetrics().density;
        // Same rounding as the other adapters: density 2.0 gives 40 × 2 + 0.5 = 80.5, truncated to
        // 80 pixels.
        thumbSizePx = (int)(thumbSizeDp*density + 0.5f);
        inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
    	return expirations.size();
    }

    public final Object getItem(int value)
    {
    	return expirations.get(value);
    }

    public final long getItemId(int value)
    {
    	// The position doubles as the row id.
    	return value;
    }

    public final View getView(int pos, View convertView, ViewGroup parent)
    {
        ExpirationViewHolder vholder;
    	View view;
        // rows use two different layouts, so a new row is inflated every time
    	if (expirations.get(pos).getDaysLeft() < 30)
    	{
    		view = inflater.inflate(R.layout.expirations_list2, null);
    		vholder = new ExpirationViewHolder();
    		vholder.name = (TextView)view.findViewById(R.id.expirations_name2);
    		vholder.contents = (TextView)view.findViewById(R.id.expirations_contents2);
    		// The client and image ids are the same in both layouts.
    		vholder.client = (TextView)view.findViewById(R.id.expirations_client);
    		vholder.image = (ImageView)view.findViewById(R.id.expirations_img);
    		view.setTag(vholder);
    	}
    	else
    	{
    		view = inflater.inflate(R.layout.expirations_list, null);
    		vholder = new ExpirationViewHolder();
    		vholder.name = (TextView)view.findViewById(R.id.expirations_name);
    		vholder.contents = (TextView)view.findViewById(R.id.expirations_contents);
    		vholder.client = (TextView)view.findViewById(R.id.expirations_client);
    		vholder.image = (ImageView)view.findViewById(R.id.expirations_img);
    		view.setTag(vholder);
    		// Only the 30-days-or-more layout alternates backgrounds, with listbackground2 on even
    		// positions.
    		if(pos % 2 == 0)
    			view.setBackgroundResource(R.drawable.listbackground2);
    		else
    			view.setBackgroundResource(R.drawable.listbackground);
    	}
        vholder.name.setText(expirations.get(pos).getName());
        vholder.contents.setText(expirations.get(pos).getContents());
        // Client and code are joined by " - ", e.g. "Shop - A12".
        vholder.client.setText(expirations.get(pos).getClient() + " - " + expirations.get(pos).getCode());
        
        // The placeholder shows while loading, and the image is scaled to fit inside the
        // thumbSizePx square.
        PicassoHolder.getPicasso(context).load(expirations.get(pos).getImageUrl()).resize(thumbSizePx, thumbSizePx).placeholder(R.drawable.origigitransp).centerInside().into(vholder.image);
        
        return view;
    }
}
