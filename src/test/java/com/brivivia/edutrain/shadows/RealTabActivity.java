package com.brivivia.edutrain.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Lets the framework's own TabActivity start its tabs' activities. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
