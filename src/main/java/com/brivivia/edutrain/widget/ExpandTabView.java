/*
 * Builds one ToggleButton and one PopupWindow for each supplied view, and keeps them in three
 * parallel lists indexed by tab position. A button tap first closes whatever tab is open through
 * onPressBack. If the tapped tab was not the open one, it then opens it through showPopup, so
 * these methods never leave two popups showing. mSelectPosition is the state they share, with -1
 * meaning none is open. setValue must run before setTitle, getTitle or any tap, because they all
 * index the lists it fills.
 */
package com.brivivia.edutrain.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * Row of tabs, each opening its own view in a drop-down below the row. Tapping the open tab again,
 * or onPressBack, closes it. A view that implements ViewBaseAction is told when it is shown and
 * hidden.
 */
public class ExpandTabView extends LinearLayout {

    private ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
    private ArrayList<View> mViews = new ArrayList<View>();
    private ArrayList<PopupWindow> mPopupWindows = new ArrayList<PopupWindow>();
    /**
     * Index of the tab whose popup is showing, or -1 when none is. showPopup sets it and
     * onPressBack resets it.
     */
    private int mSelectPosition = -1;

    public ExpandTabView(Context context) {
        super(context);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
        removeAllViews();
        mToggleButtons.clear();
        mPopupWindows.clear();
        // The caller's list itself is stored. textArray needs at least as many entries as
        // viewArray, or textArray.get(i) throws.
        mViews = viewArray;
        for (int i = 0; i < viewArray.size(); i++) {
            ToggleButton tButton = new ToggleButton(getContext());
            final int position = i;
            tButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before onPressBack resets mSelectPosition. Tapping open tab 1 gives
                    // open = false, so that tab just closes. Tapping tab 2 while tab 1 is open
                    // gives open = true, so tab 1 closes and then tab 2 shows.
                    boolean open = position != mSelectPosition;
                    onPressBack();
                    if (open) {
                        showPopup(position);
                    }
                }
            });
            // A width of 0 with weight 1 splits the row evenly among the buttons.
            addView(tButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            mToggleButtons.add(tButton);
            // Must come after mToggleButtons.add, because setTitle looks the button up by its
            // position.
            setTitle(textArray.get(i), i);

            PopupWindow popupWindow = new PopupWindow(viewArray.get(i), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            mPopupWindows.add(popupWindow);
        }
    }

    private void showPopup(int position) {
        mSelectPosition = position;
        mToggleButtons.get(position).setChecked(true);
        // Anchored to the whole row, so the popup appears below the tabs rather than below one
        // button.
        mPopupWindows.get(position).showAsDropDown(this);
        if (mViews.get(position) instanceof ViewBaseAction) {
            ((ViewBaseAction) mViews.get(position)).show();
        }
    }

    /**
     * Closes the open tab's view. Returns false when none was open.
     */
    public boolean onPressBack() {
        if (mSelectPosition < 0) {
            return false;
        }
        // The position is saved and the field cleared before the popup is dismissed and the view
        // is told to hide.
        int position = mSelectPosition;
        mSelectPosition = -1;
        mPopupWindows.get(position).dismiss();
        mToggleButtons.get(position).setChecked(false);
        if (mViews.get(position) instanceof ViewBaseAction) {
            ((ViewBaseAction) mViews.get(position)).hide();
        }
        return true;
    }

    public void setTitle(String valueText, int position) {
        ToggleButton tButton = mToggleButtons.get(position);
        tButton.setText(valueText);
        // The same text is set for the current, checked and unchecked states, so toggling the
        // button never changes its label.
        tButton.setTextOn(valueText);
        tButton.setTextOff(valueText);
    }

    public String getTitle(int position) {
        return mToggleButtons.get(position).getText().toString();
    }
}
