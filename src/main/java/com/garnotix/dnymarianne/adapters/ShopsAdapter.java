/*
 * Binds plain shop rows for any fragment whose items are Shop objects, showing the display name,
 * the styled address and up to three category labels. Category ids come from DatabaseManager on
 * each bind, and each label's text comes from the application's category string lookup.
 */
package com.garnotix.dnymarianne.adapters;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.fragments.BaseFragment;
import com.garnotix.dnymarianne.tools.DatabaseManager;

import java.util.ArrayList;

public class ShopsAdapter extends AnimatedAdapter<BaseFragment<Shop>> {

	public ShopsAdapter(BaseFragment<Shop> fragment) {
		super(fragment);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		class ViewHolder {
			TextView title;
			TextView address;
			TextView type1;
			TextView type2;
			TextView type3;
			View separator;
		}

		ViewGroup view;
		ViewHolder holder;
		// The holder caches the row's child views under R.id.tag_holder, so recycled rows skip the
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			view = (ViewGroup) fragment.layoutInflater.inflate(R.layout.shop_item, null);

			holder.title = (TextView) view.findViewById(R.id.title);
			holder.address = (TextView) view.findViewById(R.id.address);
			holder.type1 = (TextView) view.findViewById(R.id.type_1);
			holder.type2 = (TextView) view.findViewById(R.id.type_2);
			holder.type3 = (TextView) view.findViewById(R.id.type_3);
			holder.separator = view.findViewById(R.id.separator);

			view.setTag(R.id.tag_holder, holder);
		} else {
			view = (ViewGroup) convertView;
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder);
		}

		boolean shouldAnimate = false;

		Shop item = fragment.getItems().get(position);
		// Set values here
		holder.title.setText(item.getDisplayName(fragment.activity.application));
		holder.address.setText(item.getStyledAddress(fragment.activity.application));
		// A null list hides all three labels. Otherwise the first three ids fill the labels in
		// order and any missing ones are hidden: two ids show type1 and type2 and hide type3, and
		// ids past the third never appear.
		ArrayList<Integer> categoryIds = DatabaseManager.getInstance().getCategoriesForShop(item);
		if (categoryIds == null) {
			holder.type1.setVisibility(View.INVISIBLE);
			holder.type2.setVisibility(View.INVISIBLE);
			holder.type3.setVisibility(View.INVISIBLE);
		} else {
			// Visibility is set on every bind because a recycled row may still show labels from a
			// shop with more categories. INVISIBLE keeps each label's space in the layout.
			if (categoryIds.size() > 0) {
				holder.type1.setText(fragment.activity.application.getCategoryString(categoryIds.get(0)));
				holder.type1.setVisibility(View.VISIBLE);
			} else
				holder.type1.setVisibility(View.INVISIBLE);
			if (categoryIds.size() > 1) {
				holder.type2.setText(fragment.activity.application.getCategoryString(categoryIds.get(1)));
				holder.type2.setVisibility(View.VISIBLE);
			} else
				holder.type2.setVisibility(View.INVISIBLE);
			if (categoryIds.size() > 2) {
				holder.type3.setText(fragment.activity.application.getCategoryString(categoryIds.get(2)));
				holder.type3.setVisibility(View.VISIBLE);
			} else
				holder.type3.setVisibility(View.INVISIBLE);
		}
		if (shouldAnimate) {
			ValueAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.75f, 1);
			ValueAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.75f, 1);

			performAnimation(view, position, scaleXAnim, scaleYAnim);
		}
		return view;
	}
}
