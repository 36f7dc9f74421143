/*
 * Shows the user's own ordered shop list. Each row has a position number, the shop name and short
 * address (or a not-available placeholder), a visited checkbox, up and down arrows, and delete.
 * Visited state, order and deletions are written through DatabaseManager on background threads,
 * and order changes and deletes post fragment.refresh() back to the UI thread so the list rebuilds
 * from stored data. New rows play the scale-in animation from AnimatedAdapter, and tapping a row
 * with a resolved shop opens ShopDetailActivity for that shop id.
 */
package com.garnotix.dnymarianne.adapters;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.activities.ShopDetailActivity;
import com.garnotix.dnymarianne.entities.MyShop;
import com.garnotix.dnymarianne.fragments.MyShopsFragment;
import com.garnotix.dnymarianne.tools.DatabaseManager;

public class MyShopsAdapter extends AnimatedAdapter<MyShopsFragment> {

    public MyShopsAdapter(MyShopsFragment fragment) {
        super(fragment);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        class ViewHolder {
            TextView position;
            TextView title;
            TextView address;
            CheckBox visited;
            View up;
            View down;
            View delete;
            View separator;
        }

        ViewGroup view;
        ViewHolder holder;
        // Views still running their animation are not recycled
        if (convertView == null || (Boolean) (convertView.getTag(R.id.tag_animating))) {
            holder = new ViewHolder();
            view = (ViewGroup) fragment.layoutInflater.inflate(R.layout.my_shop_item, null);

            holder.position = (TextView) view.findViewById(R.id.position);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.visited = (CheckBox) view.findViewById(R.id.visited);
            holder.up = view.findViewById(R.id.up);
            holder.down = view.findViewById(R.id.down);
            holder.delete = view.findViewById(R.id.delete);
            holder.separator = view.findViewById(R.id.separator);

            view.setTag(R.id.tag_holder, holder);
        } else {
            view = (ViewGroup) convertView;
            holder = (ViewHolder) convertView.getTag(R.id.tag_holder);
        }

        // This has to come after the view is chosen: it tags that view as animating, and the
        // recycling check above reads the tag when the view comes back as convertView.
        boolean shouldAnimate = initAnimation(view, position);

        final MyShop item = fragment.getItems().get(position);
        // Set values here
        holder.position.setText(String.valueOf(item.getPosition()));
        if (item.getShop() != null) {
            holder.title.setText(item.getShop().getDisplayName(fragment.activity.application));
            holder.address.setText(item.getShop().getShortAddress(fragment.activity.application));
        } else {
            holder.title.setText(fragment.activity.application.getString(R.string.n_a));
            holder.address.setText(fragment.activity.application.getString(R.string.n_a));
        }
        // The shop-id tag lets the listener check that the checkbox still belongs to this item
        // after the row has been recycled.
        holder.visited.setTag(item.getShopId());
        holder.visited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a real change for the item whose shop id is on the checkbox is stored. The
                // item is updated in memory first, then saved off the UI thread without a refresh.
                if (isChecked != item.isVisited() && buttonView.getTag().equals(item.getShopId())) {
                    item.setVisited(isChecked);

                    new Thread() {
                        @Override
                        public void run() {
                            DatabaseManager.getInstance().saveMyShop(item);
                        }
                    }.start();
                }
            }
        });
        // The state is set after the new listener is attached, so the listener sees isChecked
        // equal to item.isVisited() and saves nothing.
        holder.visited.setChecked(item.isVisited());

        // The first row has no up action. INVISIBLE keeps the arrow's space in the layout.
        if (position > 0) {
            holder.up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new Thread() {
                        @Override
                        public void run() {
                            // This swaps the item with the row above and assumes neighbouring rows
                            // hold consecutive position numbers. With this item at 4, the row
                            // above gets 4 and this item becomes 3, and both are saved.
                            MyShop previousItem = fragment.getItems().get(position - 1);
                            previousItem.setPosition(item.getPosition());
                            DatabaseManager.getInstance().saveMyShop(previousItem);
                            item.setPosition(item.getPosition() - 1);
                            DatabaseManager.getInstance().saveMyShop(item);
                            // refresh() touches views, so it is posted to the UI thread only after
                            // both saves have finished.
                            fragment.activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    fragment.refresh();
                                }
                            });
                        }
                    }.start();
                }
            });
            holder.up.setVisibility(View.VISIBLE);
        } else {
            holder.up.setVisibility(View.INVISIBLE);
        }
        if (position < getCount() - 1) {
            holder.down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new Thread() {
                        @Override
                        public void run() {
                            // This mirrors the up action. With this item at 4, the row below gets
                            // 4 and this item becomes 5. The last row hides its down arrow.
                            MyShop nextItem = fragment.getItems().get(position + 1);
                            nextItem.setPosition(item.getPosition());
                            DatabaseManager.getInstance().saveMyShop(nextItem);
                            item.setPosition(item.getPosition() + 1);
                            DatabaseManager.getInstance().saveMyShop(item);
                            fragment.activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    fragment.refresh();
                                }
                            });
                        }
                    }.start();
                }
            });
            holder.down.setVisibility(View.VISIBLE);
        } else {
            holder.down.setVisibility(View.INVISIBLE);
        }
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        // The database delete runs off the UI thread, and the list is refreshed
                        // only after the row has been removed.
                        DatabaseManager.getInstance().deleteMyShop(item);
                        fragment.activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                fragment.refresh();
                            }
                        });
                    }
                }.start();
            }
        });

        // The entry animation scales the row from 75% to full size on both axes, and
        // AnimatedAdapter records the position when it ends.
        if (shouldAnimate) {
            ValueAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.75f, 1);
            ValueAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.75f, 1);

            performAnimation(view, position, scaleXAnim, scaleYAnim);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows whose shop is null show the placeholder texts and ignore taps.
                if (item.getShop() == null)
                    return;
                Intent intent = new Intent(fragment.activity, ShopDetailActivity.class);
                intent.putExtra("shopId", item.getShop().getId());
                fragment.activity.startActivity(intent);
            }
        });
        return view;
    }
}
