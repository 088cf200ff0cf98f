/*
 * Callback contract for a spring's update, rest, activation and end-state-change events, each
 * given the Spring.
 */
package com.brivivia.edutrain.tooglebutton.rebound;

import com.facebook.rebound.Spring;

public interface SpringListener {

    void onSpringUpdate(Spring spring);

    void onSpringAtRest(Spring spring);

    void onSpringActivate(Spring spring);

    void onSpringEndStateChange(Spring spring);
}
