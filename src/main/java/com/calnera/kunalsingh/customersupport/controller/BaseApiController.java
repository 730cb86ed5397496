/*
 * Base for API calls: sendRequest issues a JSON request through the shared queue with an auth
 * header and an optional blocking dialog, and this object receives both success and error
 * callbacks. onResponse reads the responseCode object, routes code EC200 to onDataWithMessage and
 * other codes to showError with a matching ErrorType. onErrorResponse maps Volley failures to
 * network or server messages. Subclasses implement the three abstract callbacks. Each instance
 * keeps one context and dialog, so a second sendRequest replaces those of the first.
 */
package com.calnera.kunalsingh.customersupport.controller;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.common_ui.LoadingDialog;
import com.calnera.kunalsingh.customersupport.util.AppUtils;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApiController implements Response.ErrorListener, Response.Listener<JSONObject> {
    /**
     * Holds only the latest request; each sendRequest overwrites it.
     */
    JsonObjectRequest request;
    private String tag = "BaseController";

    /**
     * Context from the last sendRequest, used for string resources and the network check in both
     * callbacks.
     */
    private Context context;
    private String responseCodeKey = "responseCode";
    private String responseDataKey = "responseData";
    private String messageKey = "message";
    private String codeKey = "code";
    private LoadingDialog progressDialog;

    protected void sendRequest(Context context, String url, int method, JSONObject body, boolean showDialog) {

        if (showDialog) {
            progressDialog = new LoadingDialog(context);
            // Dim amount 0 leaves the screen behind undimmed; the dialog cannot be cancelled by
            // the user, so it stays until a callback dismisses it.
            progressDialog.getWindow().setDimAmount(0);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        this.context = context;
        request = new JsonObjectRequest(method, url, body, this, this)
        {
            @Override
            public Map<String, String> getHeaders() {
                // Built each time Volley asks for headers; if reading the token throws, the
                // request goes out with no X-Auth-Token header.
                Map<String, String> headers = new HashMap<>();
                try {
                    headers.put("X-Auth-Token", PrefsHelper.getEncyToken(AppController.getInstance()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return headers;
            }
        };

        // 22500 ms timeout, no retries and a backoff multiplier of 0, so one timeout ends the
        // request with a TimeoutError.
        request.setRetryPolicy(new DefaultRetryPolicy(22500,0,0));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // A NetworkError is reported as a server error when the device has a network and as an
        // internet error when it does not.
        if (error instanceof NetworkError) {
            if (AppUtils.isNetworkAvailable(context))
                showError(context.getResources().getString(R.string.stringServerError), ErrorType.SERVER);
            else
                showError(context.getResources().getString(R.string.stringInternetError), ErrorType.NETWORK);
        } else if (error instanceof ServerError) {
            showError(context.getResources().getString(R.string.stringServerError), ErrorType.SERVER);
        } else if (error instanceof NoConnectionError) {
            showError(context.getResources().getString(R.string.stringInternetError), ErrorType.NETWORK);
        } else if (error instanceof TimeoutError) {
            showError(context.getResources().getString(R.string.stringServerError), ErrorType.SERVER);
        } else {
            // Other error types, such as authentication or parse errors, show nothing; the dialog
            // has already been dismissed above.
            return;
        }
    }

    public enum ErrorType {
        NETWORK, SERVER, SESSION, CHANGE_PASSWORD, OTHER
    }

    public abstract void showError(String error, ErrorType type);

    public abstract void onDataReceived(JSONArray data);

    public abstract void onDataWithMessage(JSONArray data, String message);

    @Override
    public void onResponse(JSONObject response) {
        // Example: {"responseCode":{"code":"EC210","message":"Expired"}} calls
        // showError("Expired", SESSION) and, with no responseData, nothing else. A null response
        // skips straight to dismissing the dialog.
        if (response != null) {
            try {
                if (!response.isNull(responseCodeKey)) {
                    JSONObject jsonObject = response.getJSONObject(responseCodeKey);

                    String message = null;

                    if (!jsonObject.isNull(messageKey)) {
                        message = jsonObject.getString(messageKey);
                    }

                    if (!jsonObject.isNull(codeKey)) {
                        // Codes are compared ignoring case; for EC210, EC204 and unknown codes,
                        // nothing is shown unless a message is present.
                        if (jsonObject.getString(codeKey).equalsIgnoreCase("EC200")) {
                            if (!response.isNull(responseDataKey))
                                onDataWithMessage(response.getJSONArray(responseDataKey), message);
                            else
                                onDataWithMessage(null, message);
                        } else if (jsonObject.getString(codeKey).equalsIgnoreCase("EC210")) {
                            if (!jsonObject.isNull(messageKey)) {
                                showError(jsonObject.getString(messageKey), ErrorType.SESSION);
                            }
                        } else if (jsonObject.getString(codeKey).equalsIgnoreCase("EC204")) {
                            if (!jsonObject.isNull(messageKey)) {
                                showError(jsonObject.getString(messageKey), ErrorType.CHANGE_PASSWORD);
                            }
                        } else {
                            if (!jsonObject.isNull(messageKey)) {
                                showError(jsonObject.getString(messageKey), ErrorType.OTHER);
                            }
                        }
                    }
                }

                // Runs whatever the code was, so an EC200 reply with data reaches both
                // onDataWithMessage and onDataReceived, and an error reply with data still reaches
                // onDataReceived.
                if (!response.isNull(responseDataKey))
                    onDataReceived(response.getJSONArray(responseDataKey));
            } catch (JSONException err) {
                err.printStackTrace();
                // getJSONObject and getJSONArray throw when a value has the wrong type, for
                // example responseData sent as an object; this ends in the generic server error.
                showError(context.getResources().getString(R.string.stringServerError), ErrorType.SERVER);
            }
        }
        // The dialog is closed only after the callbacks have run; any exception from dismiss is
        // printed and ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
