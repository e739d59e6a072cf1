/*
 * Stand-in for TextViewExt of an outside UI library that can't be had here: a TextView whose
 * typeface style is set by number (Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC).
 */
package com.huyanh.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewExt extends TextView {
    public TextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypeFaceInt(int style) {
        setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }
}
