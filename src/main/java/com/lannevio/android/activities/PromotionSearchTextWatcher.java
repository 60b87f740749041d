/*
 * Filters the promotion list as the user types. After each edit it keeps the promotions whose
 * title or client contains the text and shows them instead of the full list. activity.promotions
 * itself is never changed, so deleting characters widens the result again.
 */
package com.lannevio.android.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.lannevio.android.Promotion;

import java.util.ArrayList;
import java.util.regex.Pattern;

final class PromotionSearchTextWatcher implements TextWatcher {

	final PromotionsActivity activity;
	
	PromotionSearchTextWatcher(final PromotionsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
        String text = s.toString();
        ArrayList<Promotion> filteredList = new ArrayList<Promotion>();
        Promotion item = new Promotion();
        // If no list has been loaded yet, the filtered list stays empty and an empty list is
        // shown.
        if (activity.promotions != null){
            // The case-insensitive regex wraps the text in Pattern.quote, so characters such as .
            // or ( match literally, and empty text matches every item.
            for (int i = 0; i<activity.promotions.size();i++){
            String name = activity.promotions.get(i).getTitle();
            String category = activity.promotions.get(i).getClient();
            // case-insensitive search for the typed text in name or category
            if ((name.matches("(?i).*" + Pattern.quote(text) + ".*")) || (category.matches("(?i).*" + Pattern.quote(text) + ".*")))
            {
            	// Only id, image, title, client and date are copied into the new Promotion.
            	item = new Promotion();
            	item.setId(activity.promotions.get(i).getId());
            	item.setImage(activity.promotions.get(i).getImage());
            	item.setTitle(activity.promotions.get(i).getTitle());
            	item.setClient(activity.promotions.get(i).getClient());
            	item.setDate(activity.promotions.get(i).getDate());
            	filteredList.add(item);
           }
        }
    }
        activity.showPromotions(filteredList);
     }
      
      @Override
      public final void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        	
            }
            
      @Override
      public final void onTextChanged(CharSequence s, int start,
                int before, int count) {
            	
            }

}
