/*
 * Callback pair run before and after each integration pass of a spring system.
 */
package com.brivivia.edutrain.tooglebutton.rebound;

import com.facebook.rebound.BaseSpringSystem;

public interface SpringSystemListener {

    void onBeforeIntegrate(BaseSpringSystem springSystem);

    void onAfterIntegrate(BaseSpringSystem springSystem);
}
