/*
 * Reuses ContactUsFragment's page display and changes only the screen name sent to analytics and
 * the page name it loads.
 */
package com.calnera.kunalsingh.customersupport.fragment_classes;

/**
 * The site's company profile page, shown as ContactUsFragment shows its own.
 */
public class CompanyProfileFragment extends ContactUsFragment {
    @Override
    protected String screenName() {
        return "CompanyProfileFragment";
    }

    @Override
    protected String page() {
        return "companyProfile";
    }
}
