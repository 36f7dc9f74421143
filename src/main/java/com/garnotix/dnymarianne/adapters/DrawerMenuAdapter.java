/*
 * Feeds navigation drawer rows from the drawer fragment's item list, inflating
 * navigation_drawer_item once per view and reusing a cached holder afterwards. Each row shows the
 * item's name, an icon only when the item has a positive drawable id, and a separator under every
 * row except the last.
 */
package com.garnotix.dnymarianne.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.entities.DrawerMenuItem;
import com.garnotix.dnymarianne.fragments.DrawerFragment;

public class DrawerMenuAdapter extends BaseAdapter {

	private DrawerFragment fragment = null;

	public DrawerMenuAdapter(DrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// The item list is read without a null check, so the fragment must have its items ready
		// before the list asks for a count.
		return fragment.getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		class ViewHolder {
			ImageView image;
			TextView name;
			View separator;
		}
		ViewGroup view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = (ViewGroup) fragment.layoutInflater.inflate(R.layout.navigation_drawer_item, null);

			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.separator = view.findViewById(R.id.separator);

			view.setTag(R.id.tag_holder, holder);
		} else {
			view = (ViewGroup) convertView;
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder);
		}

		DrawerMenuItem item = fragment.getItems().get(position);
		// Set values here
		if (item.getDrawableResourceId() > 0) {
			holder.image.setImageResource(item.getDrawableResourceId());
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		holder.name.setText(item.getName());

		// With 5 items, position 4 satisfies 4 >= 5 - 1 and hides its separator. Visibility is set
		// in both branches because a recycled last row may be reused higher up.
		if (position >= getCount() - 1)
			holder.separator.setVisibility(View.GONE);
		else
			holder.separator.setVisibility(View.VISIBLE);

		return view;
	}
}
