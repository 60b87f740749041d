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

  public SpecialsAdapter(Context paramContext, ArrayList<Promotion> paramArrayList)
  {
    items = paramArrayList;
    this.context = paramContext;
    this.density = this.context.getResources().getDisplayMetrics().density;
    // Icon size in pixels, rounded to the nearest value: 40 dp at density 1.5 gives 60.5, which
    // truncates to 60.
    this.sizePx = ((int)(0.5F + this.density * this.sizeDp));
    this.inflater = LayoutInflater.from(paramContext);
  }

  public final int getCount()
  {
    return items.size();
  }

  public final Object getItem(int paramInt)
  {
    return items.get(paramInt);
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    RowViewHolder localRowViewHolder;
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.specials_list, null);
      localRowViewHolder = new RowViewHolder();
      localRowViewHolder.titleView = ((TextView)paramView.findViewById(R.id.specials_name));
      localRowViewHolder.subtitleView = ((TextView)paramView.findViewById(R.id.specials_client));
      localRowViewHolder.iconView = ((ImageView)paramView.findViewById(R.id.specials_img));
      paramView.setTag(localRowViewHolder);
    }
    else
    {
      localRowViewHolder = (RowViewHolder)paramView.getTag();
    }
    // Even positions get listbackground2 and odd ones get listbackground. The background is set on
    // every call because a recycled row may still carry the other one.
    if (paramInt % 2 == 0)
      paramView.setBackgroundResource(R.drawable.listbackground2);
    else
      paramView.setBackgroundResource(R.drawable.listbackground);
    localRowViewHolder.titleView.setText(items.get(paramInt).getTitle());
    localRowViewHolder.subtitleView.setText(items.get(paramInt).getClient() + " - " + items.get(paramInt).getDate());
    // The value of getTag is what Picasso loads. It is shown in a square of sizePx by sizePx, with
    // a placeholder until it arrives.
    PicassoHolder.getPicasso(this.context).load(items.get(paramInt).getImage()).resize(this.sizePx, this.sizePx).placeholder(R.drawable.origigitransp).centerInside().into(localRowViewHolder.iconView);
    return paramView;
  }
}
