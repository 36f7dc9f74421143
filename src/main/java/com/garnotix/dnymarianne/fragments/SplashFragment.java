/*
 * Runs the startup check of a splash screen. It asks the server for a data timestamp and, when it
 * differs from the stored one or the stored API version is below 2, starts nine parallel
 * downloads: shops, discounts and categories are rewritten into the local database, and six text
 * blocks are stored on the application object. Each download sets its own volatile flag on a
 * background thread, and whichever finishes last posts checkUpdates again, which now finds
 * matching timestamps and moves on. The user then either sees two buttons or is sent to
 * MainActivity after a short delay. A download that fails with no cached copy resets the stored
 * timestamp to zero, so the next check downloads everything again.
 */
package com.garnotix.dnymarianne.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.activities.MainActivity;
import com.garnotix.dnymarianne.entities.Category;
import com.garnotix.dnymarianne.entities.Discount;
import com.garnotix.dnymarianne.entities.DiscountShop;
import com.garnotix.dnymarianne.entities.MyApplication;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.entities.ShopCategory;
import com.garnotix.dnymarianne.entities.gson.HtmlHelper;
import com.garnotix.dnymarianne.entities.gson.JsonResponse;
import com.garnotix.dnymarianne.listeners.OnApiResultListener;
import com.garnotix.dnymarianne.tools.DatabaseManager;
import com.garnotix.dnymarianne.tools.JHGTools;
import com.j256.ormlite.misc.TransactionManager;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class SplashFragment extends BaseFragment implements Animation.AnimationListener {
	
	/**
	 * Cached in onCreate; every request, setter and stored timestamp below goes through it.
	 */
	private MyApplication application;
	/**
	 * Set in onResume before checkUpdates runs, because makeBtnsVisibleOrStartApp reads the
	 * night_seen flag from it.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * One completion flag per download. They are written on background threads and read by
	 * whichever thread finishes last, so they are volatile and each write is seen by the thread
	 * that checks isLoadingDone.
	 */
	private volatile boolean shopsDone = false, discountsDone = false, categoriesDone = false, aboutDone = false,
		contestDone = false, ocQuadrioDone = false, ocMostDone = false, ocChodovDone = false, ocSmichovDone = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stores the application object in the field so later callbacks can use it.
		application = (MyApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		fragmentView = (ViewGroup) inflater.inflate(R.layout.splash, container, false);
		
		// fragmentView is assigned first, and the view the superclass returns is the one handed
		// back to the framework.
		View superView = super.onCreateView(inflater, container, savedInstanceState);

		// Inherited flag, set here before the view is returned.
		skipAnimationDelay = true;

		return superView;
	}
	
	/**
	 * Entry point of each check cycle. It first hides both buttons, then asks the server only for
	 * its timestamp. It runs once from onResume and again after the last of the nine downloads
	 * finishes.
	 */
	private void checkUpdates() {

		// The spinner stays visible until makeBtnsVisibleOrStartApp hides it.
		loading.setVisibility(View.VISIBLE);

		Button btnNight = (Button) fragmentView.findViewById(R.id.btn_night);
		btnNight.setVisibility(View.GONE);
		Button btnNext = (Button) fragmentView.findViewById(R.id.btn_next);
		btnNext.setVisibility(View.GONE);

		// The request uses a 60 000 ms timeout and basic authentication, with the user name and
		// password read from string resources.
		Ion.with(application)
			.load("http://www.shopping-app.example/api/timestamp")
			.setTimeout(60 * 1000)
			.basicAuthentication(application.getString(R.string.api_username), application.getString(R.string.api_password))
			.asJsonObject()
			.setCallback(new FutureCallback<JsonObject>() {

				@Override
				public void onCompleted(Exception exception, JsonObject result) {

					// Any network error or empty body takes the else branch, and the app goes on
					// with whatever data it already has.
					if (exception == null && result != null)
					{
						try {

							// A stored API version below 2 forces a full refresh even when the
							// timestamps match, for example version 1 with an unchanged timestamp.
							boolean newApiVersion = application.getApiVersion() < 2;
							// If the response has no timestamp key, get returns null and getAsLong
							// throws, which ends in the catch below.
							long newTimestamp = result.get("timestamp").getAsLong();

							// aktualizace obsahu databáze při změně časového razítka nebo novější verzi API
							if (application.getTimestamp() != newTimestamp || newApiVersion) {

								// updateData only starts the requests and returns at once. Because
								// the new timestamp is stored right after, the checkUpdates posted
								// by the last finished download sees equal timestamps and goes to
								// the buttons.
								updateData();

								// If a download later fails, noGoError overwrites this value with
								// 0, so the next check refreshes again.
								application.setTimestamp(newTimestamp);
								if (newApiVersion) application.setApiVersion(2);

							} else // stejná databáze jako poslední verze, můžeme pokračovat
							{
								makeBtnsVisibleOrStartApp();
							}
						}
						catch (Exception ex)
						{
							// A malformed timestamp response is logged and the splash activity is
							// closed, without trying cached data.
							JHGTools.logError(ex);
							activity.finish();
						}

					} else { // chyba připojení, pokračujeme s uloženými daty
						// Offline start: the app goes on with the data from the last successful
						// refresh.
						makeBtnsVisibleOrStartApp();
					}
				}
			});
	}

	/**
	 * Hides the buttons on pause so they are not left visible while the screen is in the
	 * background.
	 */
	@Override
	public void onPause() {

		dismissButtons();

		super.onPause();
	}

	/**
	 * Hides both buttons without touching their listeners or the spinner.
	 */
	private void dismissButtons()
	{
		fragmentView.findViewById(R.id.btn_night).setVisibility(View.GONE);
		fragmentView.findViewById(R.id.btn_next).setVisibility(View.GONE);
	}

	/**
	 * Ends the loading phase. On the first run, until the night button has been tapped once, both
	 * buttons slide in and wait for a tap. Otherwise MainActivity starts after 700 ms. Every path
	 * that stops waiting for downloads ends here, including noGoError.
	 */
	private void makeBtnsVisibleOrStartApp()
	{
		loading.setVisibility(View.GONE);

		// night_seen is only written by the night button's click handler, so the two buttons keep
		// showing on every start until that button has been tapped.
		if (!sharedPreferences.getBoolean("night_seen", false))
		{
			Button btnNight = (Button) fragmentView.findViewById(R.id.btn_night);
			if (getActivity() != null)
			{
				// The animation and the asset font need a Context, so both are skipped when the
				// fragment is detached. The listener and visibility are set either way.
				btnNight.startAnimation(AnimationUtils.makeInAnimation(getActivity(), true));
				btnNight.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf"));
			}
			// Saving night_seen with apply writes it in the background, and startApp(true) adds
			// the contest_requested extra to the intent.
			btnNight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					sharedPreferences.edit().putBoolean("night_seen", true).apply();

					startApp(true);
				}
			});
			btnNight.setVisibility(View.VISIBLE);

			// The second button slides in from the other side and starts the app without the
			// extra.
			Button btnNext = (Button) fragmentView.findViewById(R.id.btn_next);
			if (getActivity() != null)
			{
				btnNext.startAnimation(AnimationUtils.makeInAnimation(getActivity(), false));
				btnNext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf"));
			}
			// Tapping next leaves night_seen unset, so both buttons appear again on the next
			// start.
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					startApp(false);
				}
			});
			btnNext.setVisibility(View.VISIBLE);
		} else
		{
			// A Handler built with no arguments is bound to the looper of the calling thread, so
			// this branch must run on a thread that has one.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					startApp(false);
				}
			}, 700);
		}
	}

	/**
	 * A check runs on every resume, not only on first creation.
	 */
	@Override
	public void onResume() {

		super.onResume();

		// Reads the private "info" preferences file that holds night_seen.
		sharedPreferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);

		checkUpdates();
	}
	
	/**
	 * Clears all nine flags before starting the requests, so flags left over from an earlier cycle
	 * cannot make isLoadingDone true too early.
	 */
	private void updateData() {

		shopsDone = false;
		discountsDone = false;
		aboutDone = false;
		categoriesDone = false;
		contestDone = false;
		ocQuadrioDone = false;
		ocMostDone = false;
		ocChodovDone = false;
		ocSmichovDone = false;
		
		// The nine requests run concurrently. Their completion order is not fixed, and each
		// finishing handler checks isLoadingDone for itself.
		getShops();
		getDiscounts();
		getCategories();
		getAbout();
		getContest();
		getOcQuadrio();
		getOcMost();
		getOcChodov();
		getOcSmichov();
	}

	/**
	 * True only once all nine flags are set, either by a successful store or by a failure that was
	 * accepted because cached data exists.
	 */
	private boolean isLoadingDone() {

		return shopsDone && discountsDone && categoriesDone && aboutDone
			&& contestDone && ocQuadrioDone && ocMostDone && ocChodovDone && ocSmichovDone;
	}

	/**
	 * Removes diacritics: NFD splits an accented letter into its base letter plus combining marks,
	 * and the regex deletes the marks. For example "čaj" becomes "c" plus a caron plus "aj", then
	 * "caj".
	 */
	public String stripAccents(String s)
	{
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
	}
	
	/**
	 * Replaces the shop table and the discount-shop and shop-category link tables with the
	 * server's list. The writes run off the UI thread inside one transaction.
	 */
	private void getShops() {
		
		application.sendApiRequest("http://www.shopping-app.example/api/shops", null, new OnApiResultListener<ArrayList<Shop>>() {

			@Override
			public void onSuccess(final ArrayList<Shop> responseData) throws Exception {

				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							// ORMLite rolls back the whole transaction if the callable throws, so
							// a failure part way leaves the previous shops and links in place.
							TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(),
								new Callable<Void>(){
									public Void call() throws Exception
									{
										// The link tables are cleared together with the shops, so
										// the links written below match only the shops in this
										// response.
										DatabaseManager.getInstance().clearDiscountShops();
										DatabaseManager.getInstance().clearShopCategories();
										DatabaseManager.getInstance().clearShops();

										// For each shop, its discount ids and category ids become
										// link rows, and a null id list just adds no links.
										for (Shop shop : responseData)
										{
                                            if (shop.getDiscountIds() != null) {
                                                for (Long discountId : shop.getDiscountIds()) {
                                                    DatabaseManager.getInstance().addDiscountShop(new DiscountShop(discountId, shop.getId()));
                                                }
                                            }

                                            if (shop.getCategoryIds() != null) {
                                                for (int categoryId : shop.getCategoryIds()) {
                                                    DatabaseManager.getInstance().addShopCategory(new ShopCategory(shop.getId(), categoryId));
                                                }
                                            }

											// In Java string concatenation a null part adds the
											// text "null", so every part adds something to the
											// search key.
											String noAccent = shop.getCity() + shop.getShopName() + shop.getBrandName() + shop.getMallName();
											// The text is lowercased and trimmed first, then its
											// accents are removed.
											noAccent = stripAccents(noAccent.toLowerCase().trim());
											// Appends a copy with every character outside a to z
											// removed, then the server's own noAccent value if it
											// has one. For example "sleva 20 % na caj" becomes
											// "sleva 20 % na cajslevanacaj".
											noAccent += noAccent.replaceAll("[^abcdefghijklmnopqrstuvwxyz]", "") + (shop.getNoAccent() == null ? "" : shop.getNoAccent());
											shop.setNoAccent(noAccent);

											DatabaseManager.getInstance().addShop(shop);
										}

										// The flag is set inside the transaction callable, after
										// all rows have been written.
										shopsDone = true;

										// The next cycle is posted to the UI thread because
										// checkUpdates changes views.
										if (isLoadingDone() && getActivity() != null)
										{
											getActivity().runOnUiThread(new Runnable()
											{
												public void run()
												{
													checkUpdates();
												}
											});
										}

										return null;
									}
								});
						}
						catch (final Exception e)
						{
							// A detached fragment has no activity to run on, so a storage failure
							// at that point is dropped without calling noGoError.
							if (getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									public void run()
									{
										noGoError(e);
									}
								});
							}
						}
					}
				}.start();
			}

			// A failed download is accepted when the database still holds at least one shop. With
			// an empty table the start fails through noGoError.
			@Override
			public void onFail(Context c, String errorMessage, Exception exception) {

				if (DatabaseManager.getInstance().getShopsCount() > 0L)
				{
					shopsDone = true;

					if (isLoadingDone() && getActivity() != null)
					{
						getActivity().runOnUiThread(new Runnable()
						{
							public void run()
							{
								checkUpdates();
							}
						});
					}
				} else
				{
					noGoError(exception);
				}
			}
		}, new TypeToken<JsonResponse<ArrayList<Shop>>>(){}.getType());
	}
	
	/**
	 * Replaces all discounts with the server's list, but keeps the local note of each discount
	 * whose id is still present.
	 */
	private void getDiscounts() {
		
		application.sendApiRequest("http://www.shopping-app.example/api/discounts", null, new OnApiResultListener<ArrayList<Discount>>() {

			@Override
			public void onSuccess(final ArrayList<Discount> responseData) throws Exception {

				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							// One manager instance is used both for the read before the
							// transaction and for the writes inside it.
							final DatabaseManager databaseManager = DatabaseManager.getInstance();

							// The notes are read before the table is cleared, because
							// clearDiscounts would delete them.
							List<Discount> discounts = databaseManager.getAllDiscounts();
							final HashMap<Long, String> discountNotesMap = new HashMap<>();
							for (Discount discount : discounts) {
								discountNotesMap.put(discount.getId(), discount.getNote());
							}

							// The read above happens outside this transaction, and only the
							// clearing and inserts are rolled back together.
							TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(),
								new Callable<Void>(){
									public Void call() throws Exception
									{
										// Clears the discount table inside the transaction; the
										// rows are added again in the loop below.
										databaseManager.clearDiscounts();
										for (Discount discount : responseData)
										{
											String noAccent = discount.getTitle();
											noAccent = stripAccents(noAccent.toLowerCase().trim());
											// The search key is built the same way as for shops
											// but from the title alone. A null title would throw
											// on toLowerCase and roll back the whole transaction.
											noAccent += noAccent.replaceAll("[^abcdefghijklmnopqrstuvwxyz]", "") + (discount.getNoAccent() == null ? "" : discount.getNoAccent());
											discount.setNoAccent(noAccent);

											// A discount whose id was not stored before gets a
											// null note from the map.
											discount.setNote(discountNotesMap.get(discount.getId()));

											databaseManager.addDiscount(discount);
										}

										// The flag is set only after every discount row has been
										// written.
										discountsDone = true;

										if (isLoadingDone() && getActivity() != null)
										{
											getActivity().runOnUiThread(new Runnable()
											{
												public void run()
												{
													checkUpdates();
												}
											});
										}

										return null;
									}
								});
						}
						catch (final Exception e)
						{
							// The exception is logged here, and noGoError logs it again before
							// showing the error toast.
							JHGTools.logError(e);
							if (getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									public void run()
									{
										noGoError(e);
									}
								});
							}
						}
					}
				}.start();
			}

			// The fallback works as for shops: any cached discount lets loading go on.
			@Override
			public void onFail(Context c, String errorMessage, Exception exception) {

				// A discount count of zero ends the start through noGoError.
				if (DatabaseManager.getInstance().getDiscountsCount() > 0L)
				{
					discountsDone = true;

					if (isLoadingDone() && getActivity() != null)
					{
						getActivity().runOnUiThread(new Runnable()
						{
							public void run()
							{
								checkUpdates();
							}
						});
					}
				} else
				{
					noGoError(exception);
				}
			}
		}, new TypeToken<JsonResponse<ArrayList<Discount>>>(){}.getType());
	}
	
	/**
	 * Replaces the category table with the server's list in one transaction.
	 */
	private void getCategories() {
		
		application.sendApiRequest("http://www.shopping-app.example/api/categories", null, new OnApiResultListener<ArrayList<Category>>() {

			@Override
			public void onSuccess(final ArrayList<Category> responseData) throws Exception {

				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							// A failure rolls back, so the old categories stay.
							TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(),
								new Callable<Void>(){
									public Void call() throws Exception
									{
										// Categories are cleared and re-inserted as received, with
										// no extra processing.
										DatabaseManager.getInstance().clearCategories();
										for (Category category : responseData)
										{
											DatabaseManager.getInstance().addCategory(category);
										}

										categoriesDone = true;

										if (isLoadingDone() && getActivity() != null)
										{
											getActivity().runOnUiThread(new Runnable()
											{
												public void run()
												{
													checkUpdates();
												}
											});
										}

										return null;
									}
								});
						}
						catch (final Exception e)
						{
							if (getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									public void run()
									{
										noGoError(e);
									}
								});
							}
						}
					}
				}.start();
			}

			@Override
			public void onFail(Context c, String errorMessage, Exception exception) {

				// Cached categories are enough to go on, and an empty table ends in noGoError.
				if (DatabaseManager.getInstance().getCategoriesCount() > 0L)
				{
					categoriesDone = true;

					if (isLoadingDone() && getActivity() != null)
					{
						getActivity().runOnUiThread(new Runnable()
						{
							public void run()
							{
								checkUpdates();
							}
						});
					}
				} else
				{
					noGoError(exception);
				}
			}
		}, new TypeToken<JsonResponse<ArrayList<Category>>>(){}.getType());
	}
	
	/**
	 * Downloads a raw string and stores it on the application object. This is the only download
	 * whose failure never blocks the start.
	 */
	private void getContest() {
		
		application.sendApiRequestString("http://www.shopping-app.example/api/soutez", null, new OnApiResultListener<String>() {

			@Override
			public void onSuccess(final String responseData) throws Exception {

				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							// The setter runs on a background thread, and an exception from it
							// reaches noGoError through the catch below.
							application.setContest(responseData);

							contestDone = true;

							if (isLoadingDone() && getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									public void run()
									{
										checkUpdates();
									}
								});
							}
						}
						catch (final Exception e)
						{
							if (getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									public void run()
									{
										noGoError(e);
									}
								});
							}
						}
					}
				}.start();
			}

			// Unlike the other text downloads, this one does not check for a cached value.
			@Override
			public void onFail(Context c, String errorMessage, Exception exception) {

				// A failure still counts as done, so a missing contest text never stops startup.
				contestDone = true;

				if (isLoadingDone() && getActivity() != null)
				{
					getActivity().runOnUiThread(new Runnable()
					{
						public void run()
						{
							checkUpdates();
						}
					});
				}
			}
		}, new TypeToken<String>(){}.getType());

	}
	
	/**
	 * Stores the about text. A failed download is accepted only when an earlier text is stored.
	 */
	private void getAbout() {
		
		application.sendApiRequestString("http://www.shopping-app.example/api/about", null, new OnApiResultListener<String>() {

			@Override
			public void onSuccess(final String responseData) throws Exception {

				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							application.setAbout(responseData);

							aboutDone = true;

							if (isLoadingDone() && getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									public void run()
									{
										checkUpdates();
									}
								});
							}
						}
						catch (final Exception e)
						{
							if (getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									public void run()
									{
										noGoError(e);
									}
								});
							}
						}
					}
				}.start();
			}

			@Override
			public void onFail(Context c, String errorMessage, Exception exception) {

				// TextUtils.isEmpty treats both null and "" as missing, and either one ends the
				// start in noGoError.
				if (!TextUtils.isEmpty(application.getAbout()))
				{
					aboutDone = true;

					if (isLoadingDone() && getActivity() != null)
					{
						getActivity().runOnUiThread(new Runnable()
						{
							public void run()
							{
								checkUpdates();
							}
						});
					}
				} else
				{
					noGoError(exception);
				}
			}
		}, new TypeToken<String>(){}.getType());

	}
	
	/**
	 * Same pattern as getAbout, with a different endpoint and setter on the application object.
	 */
	private void getOcQuadrio() {
		
		application.sendApiRequestString("http://www.shopping-app.example/api/quadrio", null, new OnApiResultListener<String>() {

			@Override
			public void onSuccess(final String responseData) throws Exception {

				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							application.setOcQuadrio(responseData);

							ocQuadrioDone = true;

							if (isLoadingDone() && getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									public void run()
									{
										checkUpdates();
									}
								});
							}
						}
						catch (final Exception e)
						{
							if (getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									public void run()
									{
										noGoError(e);
									}
								});
							}
						}
					}
				}.start();
			}

			@Override
			public void onFail(Context c, String errorMessage, Exception exception) {

				// Goes on only if an earlier copy of this text is stored.
				if (!TextUtils.isEmpty(application.getOcQuadrio()))
				{
					ocQuadrioDone = true;

					if (isLoadingDone() && getActivity() != null)
					{
						getActivity().runOnUiThread(new Runnable()
						{
							public void run()
							{
								checkUpdates();
							}
						});
					}
				} else
				{
					noGoError(exception);
				}
			}
		}, new TypeToken<String>(){}.getType());

	}
	
	/**
	 * Same pattern as getAbout, with a different endpoint and setter.
	 */
	private void getOcMost() {
		
		application.sendApiRequestString("http://www.shopping-app.example/api/most", null, new OnApiResultListener<String>() {

			@Override
			public void onSuccess(final String responseData) throws Exception {

				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							application.setOcMost(responseData);

							ocMostDone = true;

							if (isLoadingDone() && getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									public void run()
									{
										checkUpdates();
									}
								});
							}
						}
						catch (final Exception e)
						{
							if (getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable() {
									public void run() {

										noGoError(e);
									}
								});
							}
						}
					}
				}.start();
			}

			@Override
			public void onFail(Context c, String errorMessage, Exception exception) {

				// Goes on only if an earlier copy of this text is stored.
				if (!TextUtils.isEmpty(application.getOcMost()))
				{
					ocMostDone = true;

					if (isLoadingDone() && getActivity() != null)
					{
						getActivity().runOnUiThread(new Runnable() {
							public void run() {

								checkUpdates();
							}
						});
					}
				} else
				{
					noGoError(exception);
				}
			}
		}, new TypeToken<String>(){}.getType());

	}

	/**
	 * Same pattern as getAbout, with a different endpoint and setter.
	 */
	private void getOcChodov() {

		application.sendApiRequestString("http://www.shopping-app.example/api/chodov", null, new OnApiResultListener<String>() {

			@Override
			public void onSuccess(final String responseData) throws Exception {

				new Thread() {
					@Override
					public void run() {
						try {
							application.setOcChodov(responseData);

							ocChodovDone = true;

							if (isLoadingDone() && getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {

										checkUpdates();
									}
								});
							}
						} catch (final Exception e) {
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {

										noGoError(e);
									}
								});
							}
						}
					}
				}.start();
			}

			@Override
			public void onFail(Context c, String errorMessage, Exception exception) {

				// Goes on only if an earlier copy of this text is stored.
				if (!TextUtils.isEmpty(application.getOcChodov())) {
					ocChodovDone = true;

					if (isLoadingDone() && getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {

								checkUpdates();
							}
						});
					}
				} else {
					noGoError(exception);
				}
			}
		}, new TypeToken<String>() {
		}.getType());

	}

	/**
	 * Same pattern as getAbout, with a different endpoint and setter. Only the type token passed
	 * to the request differs from the other text downloads.
	 */
	private void getOcSmichov() {

		application.sendApiRequestString("http://www.shopping-app.example/api/smichov", null, new OnApiResultListener<String>() {

			@Override
			public void onSuccess(final String responseData) throws Exception {

				new Thread() {
					@Override
					public void run() {
						try {
							application.setOcSmichov(responseData);

							ocSmichovDone = true;

							if (isLoadingDone() && getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {

										checkUpdates();
									}
								});
							}
						} catch (final Exception e) {
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {

										noGoError(e);
									}
								});
							}
						}
					}
				}.start();
			}

			@Override
			public void onFail(Context c, String errorMessage, Exception exception) {

				// Goes on only if an earlier copy of this text is stored.
				if (!TextUtils.isEmpty(application.getOcSmichov())) {
					ocSmichovDone = true;

					if (isLoadingDone() && getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {

								checkUpdates();
							}
						});
					}
				} else {
					noGoError(exception);
				}
			}
		}, new TypeToken<JsonResponse<ArrayList<HtmlHelper>>>() {
		}.getType());

	}

	/**
	 * Opens MainActivity and closes the splash activity. contestRequested, true only from the
	 * night button, becomes an intent extra.
	 */
	private void startApp(final boolean contestRequested)
	{
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// once finishing, the main screen was already started (or back was pressed)
					if (getActivity() != null && !getActivity().isFinishing()) {
						Intent intent = new Intent(getActivity(), MainActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to
						// the front and closes the activities above it, instead of stacking a new
						// one on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The extra is only added when true, so the receiver must treat a missing
						// key as false.
						if (contestRequested) intent.putExtra("contest_requested", true);
						startActivity(intent);
						// Finishing here is what makes the isFinishing check above skip any later
						// call.
						getActivity().finish();
					}
				}
			});
		}
	}

	/**
	 * Shared failure path for downloads. It logs the exception, resets the stored timestamp to 0
	 * so the next check treats the data as stale, warns the user, and then ends loading. Its own
	 * flag stays false, so this cycle never posts checkUpdates again.
	 */
	private void noGoError(Exception exception)
	{
		JHGTools.logError(exception);

		// došlo k chybě
		application.setTimestamp(0L);

		// The toast uses the application context, so it can outlive the splash activity.
		if (getActivity() != null)
		{
			Toast.makeText(getActivity().getApplicationContext(), R.string.connection_error, Toast.LENGTH_LONG).show();
		}

		// Each failing download calls this on its own, so startApp relies on its isFinishing check
		// to open MainActivity only once.
		makeBtnsVisibleOrStartApp();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
