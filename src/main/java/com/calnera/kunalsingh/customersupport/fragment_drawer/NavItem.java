/*
 * Holds one drawer row: its title, its normal icon resource id and its selected icon resource id.
 * FragmentDrawer.buildNavItems fills it and NavAdapter.bindItem reads it.
 */
package com.calnera.kunalsingh.customersupport.fragment_drawer;

public class NavItem {

    private int iconResId;
    private String title;
    private int selectedIconResId;

    public String getTitle() {
        return this.title;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public void setSelectedIconResId(int selectedIconResId) {
        this.selectedIconResId = selectedIconResId;
    }

    public int getSelectedIconResId() {
        return this.selectedIconResId;
    }
}
