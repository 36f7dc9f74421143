/*
 * Shows one discount's details as header rows above a list of the shops that offer it, with the
 * nearest shop first. refresh resets the discount and starts AsyncLoadData. Its background step
 * reads the discount named by the "discountId" argument and its shops from DatabaseManager and
 * sorts the shops by distance. Its UI step fills the header views, loads the image over basic
 * authentication and swaps the shop list in. AsyncLoadData writes to the views that initViews
 * finds, so initViews must run before any refresh. Notes are saved when their field loses focus,
 * and the add button toggles the discount's saved state in the database.
 */
package com.garnotix.dnymarianne.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.activities.ShopDetailActivity;
import com.garnotix.dnymarianne.adapters.ShopsAdapter;
import com.garnotix.dnymarianne.entities.Discount;
import com.garnotix.dnymarianne.entities.MyDiscount;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.entities.ShopsDistanceComparator;
import com.garnotix.dnymarianne.tools.DatabaseManager;
import com.garnotix.dnymarianne.tools.JHGTools;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Collections;

public class DiscountDetailFragment extends BaseFragment<Shop>{

	private ShopsAdapter adapter = new ShopsAdapter(this);
	
	/**
	 * Set to an empty Discount on each refresh, then replaced by the database copy in the
	 * background step; the notes listener and onPostExecute read whichever object is current.
	 */
	private Discount discount;
	
	private ListView list;
	private TextView title, headerLabel, discountValue, description, benefit;
	private ViewGroup headerView;
	private ImageView image;
	private View imageLoading, discountDetail;
	private Button addDiscount;
	private EditText notes;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		fragmentView = (ViewGroup)inflater.inflate(R.layout.list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		discountDetail = layoutInflater.inflate(R.layout.discount_detail, null);
		title = (TextView)discountDetail.findViewById(R.id.title);
		discountValue = (TextView)discountDetail.findViewById(R.id.discount);
		description = (TextView)discountDetail.findViewById(R.id.description);
		benefit = (TextView)discountDetail.findViewById(R.id.benefit);
		image = (ImageView)discountDetail.findViewById(R.id.image);
		addDiscount = (Button)discountDetail.findViewById(R.id.my_discounts);
		imageLoading = discountDetail.findViewById(R.id.image_loading);
		notes = (EditText)discountDetail.findViewById(R.id.notes);
		// Writes the note to the database only when focus leaves the field, not on every
		// keystroke, so one edit session costs one update.
		notes.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					discount.setNote(notes.getText().toString());
					DatabaseManager.getInstance().updateDiscountNote(discount);
				}
			}
		});
		
		headerView = (ViewGroup)layoutInflater.inflate(R.layout.list_header, null);
		headerLabel = (TextView)headerView.findViewById(R.id.header_label);
		headerLabel.setText(activity.application.getString(R.string.discount_label));
		
		// Read once from the arguments; the starting icon and the click handler below both use
		// this id.
		final long id= getArguments().getLong("discountId");
		if(DatabaseManager.getInstance().isMyDiscount(id)){
			addDiscount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_button_my_shops_pink, 0, 0, 0);
		}
		addDiscount.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Asks the database on every click instead of keeping a local flag, so each tap
				// flips the stored state: saved becomes deleted with the plain icon, unsaved
				// becomes saved with the pink icon.
				if(DatabaseManager.getInstance().isMyDiscount(id)){
					DatabaseManager.getInstance().deleteMyDiscount(id);
					Toast.makeText(activity, R.string.deleted_from_my_discounts, Toast.LENGTH_SHORT).show();
					addDiscount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_button_my_shops, 0, 0, 0);
				}else{
					DatabaseManager.getInstance().saveMyDiscount(new MyDiscount(id));
					Toast.makeText(activity, R.string.added_to_my_discounts, Toast.LENGTH_SHORT).show();
					addDiscount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_button_my_shops_pink, 0, 0, 0);
				}
				
			}
		});
		
		list = (ListView)fragmentView.findViewById(R.id.list);
		// Two non-selectable headers sit above the shops: the label first, then the discount
		// detail.
		list.addHeaderView(headerView,null,false);
		list.addHeaderView(discountDetail,null,false);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ShopDetailActivity.class);
	            // Positions count both headers, so tapping position 2 opens items.get(0).
	            intent.putExtra("shopId", items.get(position-list.getHeaderViewsCount()).getId());
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            activity.startActivity(intent);
			}
			
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Set screen name. It should be descriptive.
		mTracker.setScreenName(getResources().getString(R.string.ga_screenName_discount_detail));
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public void resetViews() {
		super.resetViews();
		// Hides the list and image and shows both spinners until the next load finishes.
		list.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		imageLoading.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onBackPressed(){
		// Clearing focus fires the notes focus listener with hasFocus false, so a note typed just
		// before going back is saved first.
		notes.clearFocus();
		return super.onBackPressed();
	}
	
	@Override
	public void refresh(){
		super.refresh();
		discount = new Discount();
		new AsyncLoadData().execute();
	}

	private class AsyncLoadData extends AsyncTask<Void, Void, Boolean>{
		
		private ArrayList<Shop> tmpItems = new ArrayList<Shop>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				
				// Runs off the UI thread; any exception here makes the task return false, and the
				// error view is shown.
				discount = DatabaseManager.getInstance().getDiscount(getArguments().getLong("discountId"));
				
				tmpItems = DatabaseManager.getInstance().getShopsForDiscount(discount);
				// Sorting is skipped for a null result, and items is then set to null in
				// onPostExecute.
				if(tmpItems != null){
					Collections.sort(tmpItems, new ShopsDistanceComparator(activity));
				}
				
				return true;
			} catch (Exception e) {
				JHGTools.logError(e);
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!result){
				error.setVisibility(View.VISIBLE);
			}else{
				
				title.setText(discount.getTitle());
				description.setText(discount.getDescription());
				
				if(discount.getBenefit() == null || discount.getBenefit().isEmpty()){
					benefit.setVisibility(View.GONE);
				}else{
					benefit.setText(discount.getBenefit());
				}
				
				// Show the saved note of the discount
				notes.setText(discount.getNote());
				
				// Loading Image
				image.setImageBitmap(null);
				// The callback runs whether or not the load succeeded; on failure it receives a
				// null bitmap, and the spinner is still hidden and the image view shown.
				Ion.with(activity.application)
			     .load(discount.getImageUrl())
			     .basicAuthentication(activity.application.getString(R.string.api_username), activity.application.getString(R.string.api_password))
			     .asBitmap()
			     .setCallback(new FutureCallback<Bitmap>() {
			         @Override
			         public void onCompleted(Exception e, Bitmap image) {
			         	DiscountDetailFragment.this.image.setImageBitmap(image);
			         	imageLoading.setVisibility(View.GONE);
			         	DiscountDetailFragment.this.image.setVisibility(View.VISIBLE);
			         }
			     });
				
				

				// Items are swapped on the UI thread before the adapter is notified, so the
				// adapter never sees the background list change under it.
				items = tmpItems;
				adapter.notifyDataSetChanged();
				list.setVisibility(View.VISIBLE);
				noResults.setVisibility(View.GONE);
				
				// Gift takes priority; otherwise a value of 0 shows the plain discount label, and
				// a value of 25 shows "- 25%".
				if(discount.isGift()){
					discountValue.setText(activity.application.getString(R.string.gift));
				}else if(discount.getDiscount() == 0){
					discountValue.setText(R.string.discount);
				}else{
					discountValue.setText("- "+discount.getDiscount()+"%");
				}
			}
			
			loading.setVisibility(View.GONE);
			
			
		}
		
	}
}
