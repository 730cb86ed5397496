/*
 * log builds a "Method: … | Info: …" string only when enabled is true, and enabled starts false
 * with nothing here changing it.
 */
package com.calnera.kunalsingh.customersupport.util;

public class Logger {
    private static boolean enabled = false;

    public static void log(String tag, String method, String message) {
        if (enabled) {
            String text = "Method: " + method + " | ";
            text += "Info: " + message;
        }
    }
}
