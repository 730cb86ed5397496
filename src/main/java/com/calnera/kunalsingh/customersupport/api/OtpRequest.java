/*
 * Sends an OTP-related POST through BaseApiController and routes the reply to an
 * OtpResponseListener according to the request type stored by send. Types 1, 3 and 4 parse the
 * first element of the returned array into OtpData, type 2 passes the server message with null
 * data, and any other type is ignored. Errors that carry a non-null message reach onMessage with
 * the stored type. The listener and type are instance fields, so a second send on the same object
 * replaces them for any reply still pending.
 */
package com.calnera.kunalsingh.customersupport.api;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.calnera.kunalsingh.customersupport.controller.BaseApiController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpRequest extends BaseApiController {
    private String messageKey = "message";
    private OtpResponseListener listener;
    private int requestType;


    private OtpData parseOtpData(JSONObject item) {
        return new Gson().fromJson(item.toString(), OtpData.class);
    }

    public OtpRequest send(androidx.fragment.app.FragmentActivity activity, String url, JSONObject jsonObject,
                           OtpResponseListener listener, int type, boolean showLoader) {
        // Stored before sendRequest because every callback reads these two fields.
        this.listener = listener;
        this.requestType = type;
        sendRequest(activity, url, Request.Method.POST, jsonObject, showLoader);
        return null;
    }


    @Override
    public void onDataReceived(JSONArray data) {

    }

    @Override
    public void onDataWithMessage(JSONArray data, String otpMessage) {

        // The stored type selects the handling. For example, a call made with type 2 produces
        // onResult(2, otpMessage, null), while type 1 with data [{"otp":...}] produces an OtpData
        // built from that first object.
        switch (requestType) {
            case 1:
                try {
                    if (data != null) {
                        // A null array skips the listener. An empty array throws a JSONException,
                        // which is printed, and the listener is skipped as well.
                        listener.onResult(requestType, "", parseOtpData(data.getJSONObject(0)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:

                try {
                    if (data != null) {
                        listener.onResult(requestType, "", parseOtpData(data.getJSONObject(0)));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 4:
                try {
                    if (data != null) {
                        listener.onResult(requestType, "", parseOtpData(data.getJSONObject(0)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            case 2:
                // Type 2 does not look at data at all; the message string is the whole result.
                listener.onResult(requestType, otpMessage, null);

                break;

        }

    }

    @Override
    public void showError(String errorMessage, ErrorType errorType) {

        // A null error message is dropped, so the listener hears nothing about that failure.
        if (errorMessage != null)
            listener.onMessage(errorMessage, requestType, errorType);
    }


    public interface OtpResponseListener {
        void onResult(int requestType, String messages, Object data);

        void onMessage(String message, int requestType, ErrorType errorType);
    }
}
