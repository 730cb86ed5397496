/*
 * Application subclass that holds the process-wide instance, starts analytics tracking and owns
 * the shared Volley request queue. onCreate stores the instance and initializes the trackers, so
 * getInstance returns null until it has run. The queue is built lazily on first use with an HTTPS
 * stack that trusts a certificate bundled as a raw resource. addToRequestQueue tags each request
 * and hands it to that queue, and trackScreen sends screen views through the app tracker.
 */
package com.calnera.kunalsingh.customersupport.controller;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.analytics.AnalyticsTrackers;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class AppController extends Application {
  public static final String TAG = "AppController";
  /**
   * Assigned only in onCreate and read through getInstance.
   */
  private static AppController sInstance;
  /**
   * Null until the first getRequestQueue call creates it.
   */
  private RequestQueue requestQueue;

  public static synchronized AppController getInstance() {
    return sInstance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    sInstance = this;
    AnalyticsTrackers.initialize(this);
    // Requests the APP tracker once at startup; the result is discarded, and later callers fetch
    // it again through getDefaultTracker.
    AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
  }

  /**
   * Builds a TLS socket factory that trusts only the certificates stored in its own key store. As
   * a side effect it installs that factory and a wrapping hostname verifier as process-wide
   * HttpsURLConnection defaults. Returns null after printing the stack trace if any certificate,
   * key store or TLS step throws.
   */
  private SSLSocketFactory buildSslSocketFactory() {
    try {

      CertificateFactory cf = CertificateFactory.getInstance("X.509");

      // All three certificates are parsed from the same raw resource, so the three key store
      // entries hold the same certificate.
      InputStream caInput = new BufferedInputStream(getResources().openRawResource(R.raw.hero_new));
      Certificate ca = cf.generateCertificate(caInput);
      caInput.close();
      InputStream caInputPPl = new BufferedInputStream(getResources().openRawResource(R.raw.hero_new));
      Certificate caPPl = cf.generateCertificate(caInputPPl);
      caInputPPl.close();
      InputStream caInputCalt = new BufferedInputStream(getResources().openRawResource(R.raw.hero_new));
      Certificate caCalt = cf.generateCertificate(caInputCalt);
      caInputCalt.close();

      // Create a KeyStore containing our trusted CAs
      String keyStoreType = KeyStore.getDefaultType();
      KeyStore keyStore = KeyStore.getInstance(keyStoreType);
      try {
        // load(null, null) creates an empty key store; this must happen before setCertificateEntry
        // can be called.
        keyStore.load(null, null);
      } catch (IOException e) {
        e.printStackTrace();
      }
      keyStore.setCertificateEntry("ca", ca);
      keyStore.setCertificateEntry("calt", caCalt);
      keyStore.setCertificateEntry("cPPL", caPPl);

      // Create a TrustManager that trusts the CAs in our KeyStore
      String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
      tmf.init(keyStore);

      final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
      // The new verifier rejects a null hostname and otherwise defers to the verifier that was the
      // default before this call; it applies to every HttpsURLConnection in the process.
      HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
          if (hostname == null)
            return false;

          return defaultVerifier != null && defaultVerifier.verify(hostname, session);
        }
      });

      // Create an SSLContext that uses our TrustManager
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(null, tmf.getTrustManagers(), null);
      HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

      return context.getSocketFactory();


    } catch (CertificateException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (KeyStoreException e) {
      e.printStackTrace();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (KeyManagementException e) {
      e.printStackTrace();
    }
    // Reached only after one of the caught exceptions; getRequestQueue then passes this null to
    // HurlStack.
    return null;
  }


  public <T> void addToRequestQueue(Request<T> req) {
    // Every request carries the same tag, so cancelling by TAG on the queue cancels all of them
    // together.
    req.setTag(TAG);
    getRequestQueue().add(req);
  }

  public void trackScreen(String screenName) {
    Tracker t = getDefaultTracker();
    t.setScreenName(screenName);
    t.send(new HitBuilders.ScreenViewBuilder().build());
    // Sends queued analytics hits right away rather than waiting for the next scheduled dispatch.
    GoogleAnalytics.getInstance(this).dispatchLocalHits();
  }

  public RequestQueue getRequestQueue() {

    if (requestQueue == null) {
      // getApplicationContext() is key, it keeps you from leaking the
      // Activity or BroadcastReceiver if someone passes one in.
      requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(null, buildSslSocketFactory()));

      try {
        // Load CAs from an InputStream
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        // A second key store is built here with only the "ca" entry, again from the same raw
        // resource.
        InputStream caInput = new BufferedInputStream(getResources().openRawResource(R.raw.hero_new));
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);

        SSLSocketFactory sslSocketFactory = context.getSocketFactory();
        // The first queue is stopped and replaced by one using this factory; if any step in this
        // try block throws, the catch blocks leave the first queue in place.
        requestQueue.stop();
        requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(null, sslSocketFactory));
      } catch (KeyStoreException e) {
        e.printStackTrace();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      } catch (CertificateException e) {
        e.printStackTrace();
      } catch (KeyManagementException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return requestQueue;
  }

  /**
   * Looks up the APP tracker on every call, synchronized on this application object.
   */
  synchronized public Tracker getDefaultTracker() {
    return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
  }
}
