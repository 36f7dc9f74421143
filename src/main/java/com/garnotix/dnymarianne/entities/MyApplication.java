/*
 * onCreate opens the "info" preferences and initialises DatabaseManager when the process starts,
 * before any activity is created, so DatabaseManager.getInstance and the getters here work from
 * every screen. API calls go through get, which issues a basic-authenticated Ion GET with a 60
 * second timeout and sends connection errors and non-200 answers to onFail. sendApiRequest then
 * parses the JSON envelope, while sendApiRequestString hands on the raw text. The remaining
 * methods each wrap one preference key and write with apply, so writes are saved asynchronously.
 */
package com.garnotix.dnymarianne.entities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.entities.gson.JsonResponse;
import com.garnotix.dnymarianne.listeners.OnApiResultListener;
import com.garnotix.dnymarianne.tools.DatabaseManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * The application: opens the database, keeps the synced pages, timestamp and API version across
 * launches, and sends the API requests.
 */
public class MyApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Prints up to two decimals and drops trailing zeros, so 2.5 gives "2.5" and 3.0 gives "3".
     * DecimalFormat is not thread-safe, so this shared instance should be used from one thread.
     */
    public static final DecimalFormat SIMPLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

    private static final String PROPERTY_ID = "UA-00000000-0";

    private SharedPreferences preferences;
    private Tracker tracker;
    private Random random = new Random();
    /**
     * Held in memory only, not in preferences, so it is 0 again after the process restarts.
     */
    private int savedDrawerPosition;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        DatabaseManager.init(this);
    }

    /**
     * Creates the tracker on first use and returns the same one afterwards; synchronized so two
     * threads cannot each create one.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
        }
        return tracker;
    }

    /**
     * GETs url with the API's basic authentication and parses the body as a JsonResponse of type,
     * whose data goes to onSafeSuccess. Connection errors, other answers than 200 and unreadable
     * bodies go to onFail with the given context.
     */
    public <T> void sendApiRequest(String url, final Context context, final OnApiResultListener<T> listener, final Type type) {
        get(url, context, listener, new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String body) {
                JsonResponse<T> response;
                try {
                    // Gson maps the body onto the given envelope type; a malformed body throws,
                    // and that exception goes to onFail instead of escaping the callback.
                    response = new Gson().fromJson(body, type);
                } catch (Exception parseException) {
                    listener.onFail(context, null, parseException);
                    return;
                }
                // A JSON null body and an envelope without data both count as failures, so
                // onSafeSuccess never receives null.
                if (response == null || response.getData() == null) {
                    listener.onFail(context, null, new Exception("No data in " + body));
                } else {
                    listener.onSafeSuccess(response.getData());
                }
            }
        });
    }

    /**
     * Like sendApiRequest, with the body handed on as text.
     */
    public void sendApiRequestString(String url, Context context, final OnApiResultListener<String> listener, Type type) {
        get(url, context, listener, new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String body) {
                // This callback runs only after get has ruled out errors and non-200 codes.
                listener.onSafeSuccess(body);
            }
        });
    }

    private void get(final String url, final Context context, final OnApiResultListener<?> listener, final FutureCallback<String> onBody) {
        Ion.with(this)
                .load(url)
                .setTimeout(60 * 1000)
                .basicAuthentication(getString(R.string.api_username), getString(R.string.api_password))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        // The error check must come first: when e is set, the response may be
                        // missing, so its code is read only afterwards.
                        if (e != null) {
                            listener.onFail(context, null, e);
                        } else if (response.getHeaders().code() != 200) {
                            // The message carries the URL and the status, for example "<url>
                            // answered 404".
                            listener.onFail(context, null, new Exception(url + " answered " + response.getHeaders().code()));
                        } else {
                            // Only a 200 answer reaches the body callback, always with a null
                            // exception.
                            onBody.onCompleted(null, response.getResult());
                        }
                    }
                });
    }

    /**
     * Falls back to the n_a string when no category with this id is stored.
     */
    public String getCategoryString(int categoryId) {
        Category category = DatabaseManager.getInstance().getCategory(categoryId);
        return category != null ? category.getName() : getString(R.string.n_a);
    }

    public Random getRandom() {
        return random;
    }

    public int getSavedDrawerPosition() {
        return savedDrawerPosition;
    }

    public void setSavedDrawerPosition(int savedDrawerPosition) {
        this.savedDrawerPosition = savedDrawerPosition;
    }

    public String getAbout() {
        // null until setAbout has stored a value on this install.
        return preferences.getString("about", null);
    }

    public void setAbout(String about) {
        preferences.edit().putString("about", about).apply();
    }

    public String getContest() {
        return preferences.getString("contest", null);
    }

    public void setContest(String contest) {
        preferences.edit().putString("contest", contest).apply();
    }

    public String getOcQuadrio() {
        return preferences.getString("oc_quadrio", null);
    }

    public void setOcQuadrio(String ocQuadrio) {
        preferences.edit().putString("oc_quadrio", ocQuadrio).apply();
    }

    public String getOcMost() {
        return preferences.getString("oc_most", null);
    }

    public void setOcMost(String ocMost) {
        preferences.edit().putString("oc_most", ocMost).apply();
    }

    public String getOcChodov() {
        return preferences.getString("oc_chodov", null);
    }

    public void setOcChodov(String ocChodov) {
        preferences.edit().putString("oc_chodov", ocChodov).apply();
    }

    public String getOcSmichov() {
        return preferences.getString("oc_smichov", null);
    }

    public void setOcSmichov(String ocSmichov) {
        preferences.edit().putString("oc_smichov", ocSmichov).apply();
    }

    public long getTimestamp() {
        // Returns 0 when no timestamp has ever been stored.
        return preferences.getLong("timestamp", 0);
    }

    public void setTimestamp(long timestamp) {
        preferences.edit().putLong("timestamp", timestamp).apply();
    }

    public int getApiVersion() {
        // Returns 0 when no API version has ever been stored.
        return preferences.getInt("api_version", 0);
    }

    public void setApiVersion(int apiVersion) {
        preferences.edit().putInt("api_version", apiVersion).apply();
    }
}
