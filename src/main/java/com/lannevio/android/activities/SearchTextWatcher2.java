package com.lannevio.android.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.lannevio.android.MenuItemModel;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Filters the promotion list as the user types, matching by name or category.
 */
final class SearchTextWatcher2 implements TextWatcher {

	final PromotionsActivity activity;
	
	SearchTextWatcher2(final PromotionsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
        String text = s.toString();
        // Rebuilt on every change; empty text matches every promotion.
        ArrayList<MenuItemModel> filteredList = new ArrayList<MenuItemModel>();
        // Copies are shown, not the original promotion objects.
        MenuItemModel item = new MenuItemModel();
        // While promotions are still null, an empty list is shown.
        if (activity.promotions != null){
            for (int i = 0; i<activity.promotions.size();i++){
            String name = activity.promotions.get(i).getSubtitle();
            String category = activity.promotions.get(i).getLabel();
            // case-insensitive search for the typed text in name or category
            if ((name.matches("(?i).*" + Pattern.quote(text) + ".*")) || (category.matches("(?i).*" + Pattern.quote(text) + ".*")))
            {
            	item = new MenuItemModel();
            	item.setId(activity.promotions.get(i).getId());
            	item.setTag(activity.promotions.get(i).getTag());
            	item.setSubtitle(activity.promotions.get(i).getSubtitle());
            	item.setLabel(activity.promotions.get(i).getLabel());
            	item.setIconName(activity.promotions.get(i).getIconName());
            	filteredList.add(item);
           }
        }
    }
        // Runs once per edit, so the whole list is rescanned on every keystroke.
        activity.showPromotions(filteredList);
     }
      
      /**
       * Only the final text matters, so the before and during callbacks are no-ops.
       */
      @Override
      public final void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        	
            }
            
      @Override
      public final void onTextChanged(CharSequence s, int start,
                int before, int count) {
            	
            }

}
