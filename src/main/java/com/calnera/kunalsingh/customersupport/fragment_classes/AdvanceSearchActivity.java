/*
 * Reuses FastMovingParts' catalogue WebView screen and supplies only the toolbar title and the
 * page name that is joined to the catalogue base with the user's query.
 */
package com.calnera.kunalsingh.customersupport.fragment_classes;

import com.calnera.kunalsingh.customersupport.home.FastMovingParts;

/**
 * The catalogue's Advance Search page, shown as FastMovingParts shows its own.
 */
public class AdvanceSearchActivity extends FastMovingParts {
    @Override
    protected String title() {
        return "Advance Search";
    }

    @Override
    protected String page() {
        return "advanceSearch";
    }
}
