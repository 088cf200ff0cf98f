/*
 * Callback pair for a start point and an end point, each passed an int height.
 */
package com.brivivia.edutrain.widget;

public interface AnimatorListener {

    void startValue(int dragViewHeight);

    void endValue(int dragViewHeight);
}
