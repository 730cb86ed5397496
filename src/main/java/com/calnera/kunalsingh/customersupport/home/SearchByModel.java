/*
 * Reuses FastMovingParts' catalogue WebView screen and supplies only its toolbar title and the
 * page name it loads.
 */
package com.calnera.kunalsingh.customersupport.home;

/**
 * The catalogue's Search By Model page, shown as FastMovingParts shows its own.
 */
public class SearchByModel extends FastMovingParts {
    @Override
    protected String title() {
        return "Search By Model";
    }

    @Override
    protected String page() {
        return "searchByModel";
    }
}
