/*
 * Replaces Toast.makeText under Robolectric so that every text toast comes back with a plain
 * TextView as its view, and code that styles the toast's view runs in tests.
 */
package com.calnera.kunalsingh.customersupport;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's text toasts have no view whatever the target SDK; on a device, an app that targets
 * 29, as this one does, gets one, which AppUtils.showToast styles. This gives them one.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The base shadow still builds the toast from the text and duration, so only the view is
        // added here.
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(new TextView(context));
        return toast;
    }
}
