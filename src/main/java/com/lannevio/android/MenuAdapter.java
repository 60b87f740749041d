/*
 * Feeds a list of MenuItem entries into a ListView. Each row is inflated from the slidingmenulist
 * layout, and its label and icon views are cached in a MenuItemViewHolder stored as the row's tag.
 * Recycled rows reuse the cached holder, so only the text, icon and background are rebound for
 * each position.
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

public final class MenuAdapter extends BaseAdapter {
	private ArrayList<MenuItem> items;

	private LayoutInflater inflater;

	public MenuAdapter (Context context, 
    ArrayList<MenuItem> newItems) {
        this.items = newItems;
        this.inflater = LayoutInflater.from(context);           
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// The id is the list position, not the MenuItem's own id.
		return i;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		 MenuItemViewHolder holder;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder attached with setTag; otherwise the holder from the recycled row's tag is
            // reused.
            if (convertView == null) {
                 convertView = inflater.inflate(R.layout.slidingmenulist, null);
                 holder = new MenuItemViewHolder();
                 holder.label = (TextView) convertView.findViewById(R.id.name);
                 holder.icon = (ImageView) convertView.findViewById(R.id.img);
                 convertView.setTag(holder);
            } else {
                 holder = (MenuItemViewHolder) convertView.getTag();
            }
            convertView.setBackgroundResource(R.drawable.slidingmenubackground);
            holder.label.setText(items.get(position).getTitle());
            holder.icon.setImageResource(items.get(position).getIcon());
            return convertView;
	}
}
