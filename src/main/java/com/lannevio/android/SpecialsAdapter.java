/*
 * List adapter that shows each Promotion as a row with two text lines and an image loaded
 * through the shared Picasso instance. Rows are recycled: a new row is inflated only when none is
 * passed in, and its views are cached in a RowViewHolder stored as the view's tag.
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

public final class SpecialsAdapter extends BaseAdapter
{
  /**
   * Static, so each new adapter replaces the list that every instance reads.
   */
  private static ArrayList<Promotion> items = null;
  int sizeDp = 40;
  Context context;
  final float density;
  int sizePx;
  private LayoutInflater inflater;

  public SpecialsAdapter(Context context, ArrayList<Promotion> promotions)
  {
    items = promotions;
    this.context = context;
    this.density = this.context.getResources().getDisplayMetrics().density;
    // Icon size in pixels, rounded to the nearest value: 40 dp at density 1.5 gives 60.5, which
    // truncates to 60.
    this.sizePx = ((int)(0.5F + this.density * this.sizeDp));
    this.inflater = LayoutInflater.from(context);
  }

  public final int getCount()
  {
    return items.size();
  }

  public final Object getItem(int position)
  {
    return items.get(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    RowViewHolder holder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.specials_list, null);
      holder = new RowViewHolder();
      holder.titleView = ((TextView)convertView.findViewById(R.id.specials_name));
      holder.subtitleView = ((TextView)convertView.findViewById(R.id.specials_client));
      holder.iconView = ((ImageView)convertView.findViewById(R.id.specials_img));
      convertView.setTag(holder);
    }
    else
    {
      holder = (RowViewHolder)convertView.getTag();
    }
    // Even positions get listbackground2 and odd ones get listbackground. The background is set on
    // every call because a recycled row may still carry the other one.
    if (position % 2 == 0)
      convertView.setBackgroundResource(R.drawable.listbackground2);
    else
      convertView.setBackgroundResource(R.drawable.listbackground);
    holder.titleView.setText(items.get(position).getTitle());
    holder.subtitleView.setText(items.get(position).getClient() + " - " + items.get(position).getDate());
    // The value of getImage is what Picasso loads. It is shown in a square of sizePx by sizePx, with
    // a placeholder until it arrives.
    PicassoHolder.getPicasso(this.context).load(items.get(position).getImage()).resize(this.sizePx, this.sizePx).placeholder(R.drawable.origigitransp).centerInside().into(holder.iconView);
    return convertView;
  }
}
