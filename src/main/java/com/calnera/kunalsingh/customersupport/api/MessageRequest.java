/*
 * Posts a JSON body through the BaseApiController request flow and hands the reply to a
 * MessageResponseListener. send stores the listener and request type first, and the callbacks
 * later read both fields. A reply with a message is parsed into a MessageResponse only when the
 * stored type is 4 and the array is non-null. Errors that carry a non-null message are forwarded
 * with the stored type.
 */
package com.calnera.kunalsingh.customersupport.api;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.calnera.kunalsingh.customersupport.controller.BaseApiController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageRequest extends BaseApiController {
    private MessageResponseListener listener;
    private int requestType;
    private String messageKey = "message";

    /**
     * Gson maps the object's fields onto MessageResponse by name after converting the JSON to a
     * string.
     */
    private MessageResponse parseMessage(JSONObject data) {
        return new Gson().fromJson(data.toString(), MessageResponse.class);
    }

    public MessageRequest send(androidx.fragment.app.FragmentActivity activity, String url, JSONObject jsonObject,
                               MessageResponseListener listener, int requestType, boolean showLoader) {
        // These fields must be set before sendRequest because the callbacks read them, and a null
        // listener would throw when a callback calls it.
        this.listener = listener;
        this.requestType = requestType;
        sendRequest(activity, url, Request.Method.POST, jsonObject, showLoader);

        return null;
    }

    @Override
    public void onDataReceived(JSONArray data) {

    }

    @Override
    public void onDataWithMessage(JSONArray data, String message) {

        if (requestType == 4) {
            if (data != null) {
                try {
                    // Only the first array element is read; if the array is empty or that entry is
                    // not an object, the JSONException is printed and the listener is not called.
                    listener.onResult(requestType, "", parseMessage(data.getJSONObject(0)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void showError(String errorMessage, ErrorType errorType) {
        if (errorMessage != null) {
            listener.onMessage(errorMessage, requestType, errorType);

        }
    }

    public interface MessageResponseListener {
        void onResult(int requestType, String messages, Object data);

        void onMessage(String message, int requestType, ErrorType errorType);
    }
}
