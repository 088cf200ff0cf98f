/*
 * Draws a two-state switch whose knob position follows a rebound Spring. A click flips toggleOn,
 * sets the spring's end value to 1 or 0 and tells the listener at once. Each spring update calls
 * invalidate, and onDraw places the knob from the spring's current value, while the track colour
 * follows toggleOn straight away.
 */
package com.brivivia.edutrain.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * On/off switch drawn on a canvas: a rounded track, green when on and grey when off, with a white
 * round knob. A tap toggles it; the knob moves on a spring and OnToggleChanged hears the new state.
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = Color.rgb(0x4e, 0xbb, 0x7f);
    private static final int OFF_COLOR = Color.rgb(0xcc, 0xcc, 0xcc);

    /**
     * Starts off; only a click changes it, as nothing here sets it from outside.
     */
    private boolean toggleOn = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private Spring spring;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each switch makes its own SpringSystem; the spring's value starts at 0, which matches
        // the initial off state.
        spring = SpringSystem.create().createSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                invalidate();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    private void toggle() {
        toggleOn = !toggleOn;
        // The listener below hears the new state before the knob has finished moving.
        spring.setEndValue(toggleOn ? 1 : 0);
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        // The knob centre runs from radius to width minus radius. For a 100 by 40 view the radius
        // is 20, so value 0 gives 20 and value 1 gives 20 + 60 = 80.
        float knobX = radius + (float) spring.getCurrentValue() * (getWidth() - height);
        rect.set(0, 0, getWidth(), height);
        // The colour switches at once rather than fading with the knob.
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // Drawing the knob 2 px smaller than the track's half-height leaves a coloured ring around
        // it.
        canvas.drawCircle(knobX, radius, radius - 2, paint);
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
