/*
 * Text view that adds no behaviour: its three constructors only forward to the matching
 * AppCompatTextView constructors.
 */
package com.calnera.kunalsingh.customersupport.common_ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HiTechTextView extends AppCompatTextView {
    public HiTechTextView(Context context) {
        super(context);
    }

    public HiTechTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiTechTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
