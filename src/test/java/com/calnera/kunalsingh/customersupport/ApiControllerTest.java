/*
 * Sends OtpRequests to the SupportService server and checks how each outcome reaches the listener,
 * as an ErrorType with a message or as a result. The send helper turns every callback into a
 * string in messages, and next pumps the main looper until one arrives and removes it, so each
 * assertion consumes exactly one callback in arrival order. Some cases call onResponse or
 * onErrorResponse directly on an existing request, which tests the mapping of reply codes and
 * Volley errors without a round trip to the server.
 */
package com.calnera.kunalsingh.customersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.calnera.kunalsingh.customersupport.api.OtpRequest;
import com.calnera.kunalsingh.customersupport.controller.BaseApiController.ErrorType;
import com.calnera.kunalsingh.customersupport.home.LoginScreenActivity;
import com.calnera.kunalsingh.customersupport.util.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import supportservice.SupportService;

public class ApiControllerTest extends AppTestCase {
    /**
     * Filled by the listener on the main looper and emptied from the front by next, so it works as
     * a first-in, first-out queue of callbacks.
     */
    private final List<String> messages = new ArrayList<>();
    /**
     * The request needs a real activity as its context, and setup takes it through create, start
     * and resume.
     */
    private final LoginScreenActivity activity = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();

    private OtpRequest send(String url, JSONObject body) {
        OtpRequest request = new OtpRequest();
        request.send(activity, url, body, new OtpRequest.OtpResponseListener() {
            @Override
            public void onResult(int requestType, String message, Object data) {
                messages.add("result " + message);
            }

            @Override
            public void onMessage(String message, int requestType, ErrorType errorType) {
                messages.add(errorType + " " + message);
            }
        }, 2, false);
        return request;
    }

    private String next() throws InterruptedException {
        // Waits, up to AppTestCase's 15 second limit, until at least one callback has been
        // recorded.
        waitFor(() -> !messages.isEmpty());
        return messages.remove(0);
    }

    @Test
    public void replyCodesReachTheListenerWithTheirErrorType() throws Exception {
        SupportService.start();
        QueryBuilder query = QueryBuilder.getInstance();
        // Nothing in this test stored a session token, and the update comes back with the SESSION
        // error type and the server's message.
        JSONObject update = query.buildUpdateUserQuery(activity, "A", "9000000009", "Customer", "a@b.co", "", "", "Pune", "");
        send(query.getUpdateUserUrl(), update);
        assertEquals("SESSION Session expired. Please login again.", next());
        try (SSLSocket socket = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket("catalogue.example", 8080)) {
            HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier(); // the certificate must name the host
            assertTrue(verifier.verify("catalogue.example", socket.getSession()));
            assertFalse(verifier.verify("parts-catalog.example", socket.getSession()));
        }
        // A three-digit mobile number comes back as an ordinary message with ErrorType OTHER.
        OtpRequest request = send(query.getOtpUrl(), query.buildGetOtpQuery(activity, "123", "1.0", "m", "i"));
        assertEquals("OTHER Enter valid mobile number.", next());
        // Calling onResponse directly shows the mapping of reply codes: EC204 reaches onMessage as
        // CHANGE_PASSWORD with the reply's own message, and EC200 reaches onResult.
        request.onResponse(new JSONObject("{\"responseCode\": {\"code\": \"EC204\", \"message\": \"Change it\"}}"));
        assertEquals("CHANGE_PASSWORD Change it", next());
        request.onResponse(new JSONObject("{\"responseCode\": {\"code\": \"EC200\", \"message\": \"Done\"}}"));
        assertEquals("result Done", next());
    }

    @Test
    public void failedRequestsSayWhetherTheServerOrTheNetworkFailed() throws Exception {
        SupportService.start();
        String serverError = activity.getString(R.string.stringServerError);
        String internetError = activity.getString(R.string.stringInternetError);
        // Nothing listens on 8081: the refused connection is a NetworkError while the device is online.
        OtpRequest request = send("https://catalogue.example:8081/SupportService/auth/login", new JSONObject());
        assertEquals("SERVER " + serverError, next());
        // A path the server does not serve on the live port also ends in the server error message.
        send("https://catalogue.example:8080/SupportService/none", new JSONObject());
        assertEquals("SERVER " + serverError, next());
        // A timeout is classed as SERVER as well, with the same message.
        request.onErrorResponse(new TimeoutError());
        assertEquals("SERVER " + serverError, next());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the mobile network info makes the device look offline, and only then does a
        // NetworkError map to NETWORK with the internet error string.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        request.onErrorResponse(new NetworkError());
        assertEquals("NETWORK " + internetError, next());
    }
}
