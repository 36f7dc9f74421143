/*
 * Shows the user's saved discounts, where each fragment item wraps a Discount that may be null.
 * Rows with a discount show the title, the percentage or a gift label, and the category name, and
 * a tap opens DiscountDetailActivity with the discount id. Every row has a delete button that
 * removes the saved entry through DatabaseManager and then asks the fragment to refresh.
 */
package com.garnotix.dnymarianne.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.activities.DiscountDetailActivity;
import com.garnotix.dnymarianne.entities.Discount;
import com.garnotix.dnymarianne.fragments.MyDiscountsFragment;
import com.garnotix.dnymarianne.tools.DatabaseManager;

public class MyDiscountsAdapter extends AnimatedAdapter<MyDiscountsFragment> {

	public MyDiscountsAdapter(MyDiscountsFragment fragment) {
		super(fragment);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView;
		if (convertView == null) {
			// No holder is used here, so the children are looked up on each bind.
			itemView = fragment.layoutInflater.inflate(R.layout.my_discount_item, parent, false);
		} else {
			itemView = convertView;
		}

		final Discount item = fragment.getItems().get(position).getDiscount();

		TextView title = (TextView) itemView.findViewById(R.id.title);
		TextView discount = (TextView) itemView.findViewById(R.id.discount);
		TextView type = (TextView) itemView.findViewById(R.id.type);
		// A null discount sets the not-found title and clears what a recycled row held.
		if (item != null) {
			title.setText(item.getTitle());
			// The percentage is set first and then overwritten for gifts, so a 20% gift shows only
			// the gift string.
			discount.setText("- " + item.getDiscount() + "%");
			if (item.isGift())
				discount.setText(R.string.gift);
			// The category name is fetched from DatabaseManager by the discount's category id on
			// each bind.
			String category = DatabaseManager.getInstance().getCategory(item.getCategoryId()).getName();
			type.setText(category);
			// The listener is replaced on each bind so a recycled row opens the discount it now
			// shows.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(fragment.activity, DiscountDetailActivity.class);
					intent.putExtra("discountId", item.getId());
					fragment.activity.startActivity(intent);
				}

			});
		} else {
			title.setText(R.string.err_my_discount_not_found);
			discount.setText("");
			type.setText("");
			itemView.setOnClickListener(null);
		}

		ImageButton delete = (ImageButton) itemView.findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The entry is read from the list at click time using the captured position.
				// refresh() then rebuilds the list without it.
				DatabaseManager.getInstance().deleteMyDiscount(fragment.getItems().get(position));
				fragment.refresh();
			}
		});

		return itemView;
	}
}
