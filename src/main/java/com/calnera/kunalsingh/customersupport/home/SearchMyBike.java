/*
 * Reuses FastMovingParts' catalogue WebView screen and supplies only its toolbar title and the
 * page name it loads.
 */
package com.calnera.kunalsingh.customersupport.home;

/**
 * The catalogue's Search My Bike page, shown as FastMovingParts shows its own.
 */
public class SearchMyBike extends FastMovingParts {
    @Override
    protected String title() {
        return "Search My Bike";
    }

    @Override
    protected String page() {
        return "searchMyBike";
    }
}
