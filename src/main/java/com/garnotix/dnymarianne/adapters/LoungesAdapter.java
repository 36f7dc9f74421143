/*
 * Lists lounges from a list given at construction, showing each lounge's mall and address and a
 * logo decoded from an app asset named by the lounge's image path. The decode size is 64
 * density-independent pixels, converted to physical pixels once in the constructor.
 */
package com.garnotix.dnymarianne.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.entities.Lounge;
import com.garnotix.dnymarianne.tools.JHGTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LoungesAdapter extends BaseAdapter {
	
	List<Lounge> items;
	Context context;
	int imageSize;
		
	public LoungesAdapter(Context context, List<Lounge> items) {
		super();
		this.items = items;
		this.context = context;
		// With density 2.0 this gives round(128.0) = 128 px; with density 1.5 it gives 96 px.
		imageSize = Math.round(64 * context.getResources().getDisplayMetrics().density);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views skip inflation, but the child views are looked up again on every bind
		// because no holder is cached.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating against parent with attachToRoot false applies the list's layout params
			// without adding the row to the parent here.
			convertView = inflater.inflate(R.layout.lounge_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView shopName = (TextView) convertView.findViewById(R.id.shop_name);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.logo);
		try {
			// The asset is opened, read fully and decoded on every bind, with imageSize passed for
			// both dimensions.
			InputStream ims = context.getAssets().open(items.get(position).getImage());
			byte[] rawImage = JHGTools.readBytes(ims);
			Bitmap bitmap = JHGTools.decodeBitmapOfByteArrayWithMinSize(rawImage, imageSize, imageSize);
			imageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			// A missing or unreadable asset only logs the stack trace, and the title and address
			// below are still set.
			e.printStackTrace();
		}
		title.setText(items.get(position).getMall());
		shopName.setText(items.get(position).getAddress());
		return convertView;
	}
}
