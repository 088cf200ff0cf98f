/*
 * An EditText that adds a clear icon as its right compound drawable whenever it holds text.
 * onTextChanged keeps the icon in step with the text, and onTouchEvent treats a release over the
 * right drawable area as a tap on the icon. Clearing goes through setText, so the icon hides
 * through the same path.
 */
package com.brivivia.edutrain.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon on the right, shown while it holds text. Tapping the icon empties
 * the field.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passes the platform's editText style, so the field looks like a plain EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Sized to a square of the text size. For example, text of 42 px gives a 42x42 icon.
        mClearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        setClearIconVisible(length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release counts, and only while the icon shows. The area starts at width minus the
        // total right padding, which includes the drawable. For example, width 600 and total right
        // padding 60 gives x from 540.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // This triggers onTextChanged, which hides the icon.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The super constructor sets the first text before the icon exists.
        if (mClearDrawable != null) {
            setClearIconVisible(text.length() > 0);
        }
    }
}
