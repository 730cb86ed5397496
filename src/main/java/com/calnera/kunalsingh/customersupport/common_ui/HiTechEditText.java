/*
 * Edit text that turns off long-click handling in every constructor and replaces any requested
 * typeface with Open Sans loaded from assets.
 */
package com.calnera.kunalsingh.customersupport.common_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class HiTechEditText extends AppCompatEditText {
    public HiTechEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.setLongClickable(false);
    }

    public HiTechEditText(Context context){
        super(context);
        this.setLongClickable(false);
    }

    public HiTechEditText(Context context, AttributeSet attrs){
        super(context,attrs);
        this.setLongClickable(false);
    }
    @Override
    public void setTypeface(Typeface tf, int style) {
        // Same font rule as the button: tf is ignored, BOLD picks the bold file and any other
        // style the regular one, with both files reloaded on every call.
        Typeface regular = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Bold.ttf");

        if (style == Typeface.BOLD)
            super.setTypeface(bold);
        else
            super.setTypeface(regular);
    }
}
