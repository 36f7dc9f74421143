/*
 * Base callback for an API call whose success handler may throw. Callers deliver results through
 * onSafeSuccess, which routes any exception from onSuccess into onFail; onFail shows the message
 * as a long toast, logs the exception and adds the connection-error toast.
 */
package com.garnotix.dnymarianne.listeners;

import android.content.Context;
import android.widget.Toast;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.tools.JHGTools;

public abstract class OnApiResultListener<ResponseType> {
    public void onFail(Context context, String message, Exception exception) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        if (exception != null) {
            JHGTools.logError(exception);
            if (context != null)
                Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    public final void onSafeSuccess(ResponseType responseData) {
        try {
            onSuccess(responseData);
        } catch (Exception e) {
            // With a null context only the logging runs, so no toast appears.
            onFail(null, null, e);
        }
    }

    public abstract void onSuccess(ResponseType responseData) throws Exception;
}
