/*
 * Reuses ContactUsFragment's page display and changes only the screen name tracked for analytics
 * and the page name it loads.
 */
package com.calnera.kunalsingh.customersupport.fragment_classes;

/**
 * The site's about page, shown as ContactUsFragment shows its own.
 */
public class AboutHgpFragment extends ContactUsFragment {
    @Override
    protected String screenName() {
        return "AboutHgpFragment";
    }

    @Override
    protected String page() {
        return "aboutUs";
    }
}
