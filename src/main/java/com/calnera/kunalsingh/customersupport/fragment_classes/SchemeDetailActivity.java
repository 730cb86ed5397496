/*
 * Reuses FastMovingParts' catalogue WebView screen and supplies only the toolbar title and the
 * page name joined to the catalogue base with the user's query.
 */
package com.calnera.kunalsingh.customersupport.fragment_classes;

import com.calnera.kunalsingh.customersupport.home.FastMovingParts;

/**
 * The catalogue's Scheme Detail page, shown as FastMovingParts shows its own.
 */
public class SchemeDetailActivity extends FastMovingParts {
    @Override
    protected String title() {
        return "Scheme Detail";
    }

    @Override
    protected String page() {
        return "schemeDetail";
    }
}
