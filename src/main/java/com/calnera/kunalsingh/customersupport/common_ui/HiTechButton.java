/*
 * Button that cross-fades its background when pressed and always uses Open Sans fonts from assets.
 * Each constructor calls initialize, which makes the button its own touch listener and stores the
 * starting background as the fade target. onTouch starts the fade on press and resets the
 * background alpha on release or cancel.
 */
package com.calnera.kunalsingh.customersupport.common_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class HiTechButton extends AppCompatButton implements View.OnTouchListener {

    /**
     * Background captured in initialize and used as the end layer of every cross-fade.
     */
    Drawable normalBackground;

    public HiTechButton(Context context) {
        super(context);
        initialize();
    }

    public HiTechButton(Context context, AttributeSet attrs){
        super(context,attrs);
        initialize();
    }

    public HiTechButton(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initialize();
    }

    // Cross-fades from the current background to the stored one, keeping the padding unchanged
    private void crossFadeBackground()
    {
        // Padding is saved before the background is replaced, because setting a new background can
        // reset padding from the drawable; it is restored as the last step.
        int paddingLeft   = getPaddingLeft();
        int paddingTop    = getPaddingTop();
        int paddingRight  = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // Layer 0 is whatever background is current (after an earlier press, that is itself a
        // TransitionDrawable) and layer 1 is the stored one; startTransition(400) fades from layer
        // 0 to layer 1 over 400 ms.
        TransitionDrawable drawable = new TransitionDrawable(new Drawable[] { getBackground(), normalBackground });
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else{
            setBackgroundDrawable(drawable);
        }
        drawable.setCrossFadeEnabled(true);
        drawable.startTransition(400);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void initialize(){
        this.setOnTouchListener(this);
        // Runs after the superclass constructor, so the background from the style or layout is
        // already set; a button with no background would make setAlpha fail here.
        normalBackground = getBackground();
        this.normalBackground.setAlpha(170);
        this.getBackground().setAlpha(255);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            crossFadeBackground();
        }else if ((event.getAction() == MotionEvent.ACTION_UP)||(event.getAction() == MotionEvent.ACTION_CANCEL)) {
            this.getBackground().setAlpha(255);
        }
        // Returning false leaves the event unconsumed, so normal press and click handling still
        // runs.
        return false;
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Both font files are loaded from assets on every call; tf is ignored and only an exact
        // BOLD style selects the bold file, so italic styles get the regular one.
        Typeface regular = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Bold.ttf");

        if (style == Typeface.BOLD)
            super.setTypeface(bold);
        else
            super.setTypeface(regular);
    }
}
