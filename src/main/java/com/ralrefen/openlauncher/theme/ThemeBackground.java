package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import util.DpUtil;

/**
 * Paints a theme's background behind a card: its colour in a rounded rectangle.
 */
public class ThemeBackground extends View {
    public ThemeBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null background clears the view.
     */
    public void setBg(Background background) {
        if (background == null) {
            setBackground(null);
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(background.color);
        drawable.setCornerRadius(DpUtil.dpToPxFloat(getContext(), 16));
        setBackground(drawable);
    }

    public static class Background {
        public final int color;
        private final int paddingTop;

        public Background(int color, int paddingTop) {
            this.color = color;
            this.paddingTop = paddingTop;
        }

        // Room above the card's content, in px
        public int getPaddingTop() {
            return paddingTop;
        }
    }
}
