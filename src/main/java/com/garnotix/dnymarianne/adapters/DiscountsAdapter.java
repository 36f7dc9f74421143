/*
 * Binds each discount in the fragment's item list to an inflated discount_item row, reusing views
 * through a holder stored under R.id.tag_holder. The discount label shows a gift string, a generic
 * discount string when the percentage is zero, or the percentage as "- N%". The category label
 * comes from the application's category lookup by id.
 */
package com.garnotix.dnymarianne.adapters;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.entities.Discount;
import com.garnotix.dnymarianne.fragments.DiscountsFragment;

public class DiscountsAdapter extends AnimatedAdapter<DiscountsFragment> {

	public DiscountsAdapter(DiscountsFragment fragment) {
		super(fragment);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder caches the row's child views, so a recycled row skips the findViewById
		// lookups.
		class ViewHolder {
			TextView title;
			TextView description;
			TextView discount;
			TextView type;
			View separator;
		}

		ViewGroup view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = (ViewGroup) fragment.layoutInflater.inflate(R.layout.discount_item, null);

			holder.title = (TextView) view.findViewById(R.id.title);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.discount = (TextView) view.findViewById(R.id.discount);
			holder.type = (TextView) view.findViewById(R.id.type);
			holder.separator = view.findViewById(R.id.separator);

			view.setTag(R.id.tag_holder, holder);
		} else {
			view = (ViewGroup) convertView;
			// A recycled row was inflated by this method, so it carries the holder stored when it
			// was created.
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder);
		}

		boolean shouldAnimate = false;

		Discount item = fragment.getItems().get(position);
		// Set values here
		holder.title.setText(item.getTitle());
		holder.description.setText(item.getDescription());
		// Gift takes precedence over any percentage. A non-gift with discount 15 shows "- 15%",
		// while 0 shows the generic discount string.
		if (item.isGift())
			holder.discount.setText(fragment.activity.application.getString(R.string.gift));
		else if (item.getDiscount() == 0)
			holder.discount.setText(R.string.discount);
		else
			holder.discount.setText("- " + item.getDiscount() + "%");

		// Each bind sets every text, so nothing from a recycled row's previous discount remains
		// visible.
		holder.type.setText(fragment.activity.application.getCategoryString(item.getCategoryId()));

		if (shouldAnimate) {

			ValueAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.75f, 1);
			ValueAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.75f, 1);

			performAnimation(view, position, scaleXAnim, scaleYAnim);
		}
		return view;
	}
}
