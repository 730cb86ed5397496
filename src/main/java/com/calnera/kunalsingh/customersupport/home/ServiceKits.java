/*
 * Reuses FastMovingParts' catalogue WebView screen and supplies only its toolbar title and the
 * page name it loads.
 */
package com.calnera.kunalsingh.customersupport.home;

/**
 * The catalogue's Service Kits page, shown as FastMovingParts shows its own.
 */
public class ServiceKits extends FastMovingParts {
    @Override
    protected String title() {
        return "Service Kits";
    }

    @Override
    protected String page() {
        return "serviceKits";
    }
}
