package com.brivivia.edutrain.widget;

import android.graphics.Color;

/**
 * Shows a loaded image as a circle with a white ring of the given width in pixels.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

    public CircleBitmapDisplayer(int strokeWidth) {
        super(Color.WHITE, strokeWidth);
    }
}
