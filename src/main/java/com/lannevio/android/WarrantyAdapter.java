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
        return value;
    }

    public final View getView(int pos, View convertView, ViewGroup parent)
    {
        Object vholder = null;
        View view = convertView;
        if(view == null)
        {
            view = inflater.inflate(R.layout.guarantees_list, null);
            vholder = new WarrantyViewHolder();
            ((WarrantyViewHolder) (vholder)).title = (TextView)view.findViewById(R.id.warranty_title);
            ((WarrantyViewHolder) (vholder)).contents = (TextView)view.findViewById(R.id.warranty_contents);
            ((WarrantyViewHolder) (vholder)).client = (TextView)view.findViewById(R.id.warranty_client);
            ((WarrantyViewHolder) (vholder)).image = (ImageView)view.findViewById(R.id.warranty_img);
            view.setTag(vholder);
        } else
        {
            vholder = (WarrantyViewHolder)view.getTag();
        }
        if(pos % 2 == 0)
            view.setBackgroundResource(R.drawable.listbackground2);
        else
            view.setBackgroundResource(R.drawable.listbackground);
        ((WarrantyViewHolder) (vholder)).title.setText(((PromoItem)warranties.get(pos)).getTitle());
        ((WarrantyViewHolder) (vholder)).contents.setText(((PromoItem)warranties.get(pos)).getContents());
        ((WarrantyViewHolder) (vholder)).client.setText((new StringBuilder(String.valueOf(((PromoItem)warranties.get(pos)).getClient()))).append(" - ").append(((PromoItem)warranties.get(pos)).getCode()).toString());
        
        PicassoHolder.getPicasso(context).load(((PromoItem)warranties.get(pos)).getImageUrl()).resize(thumbSizePx, thumbSizePx).placeholder(R.drawable.origigitransp).centerInside().into(((WarrantyViewHolder) (vholder)).image);
        
        return view;
    }
}
