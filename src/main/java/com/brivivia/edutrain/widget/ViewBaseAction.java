/*
 * Two no-argument hooks, show and hide, which ViewAreaLine implements as empty methods.
 */
package com.brivivia.edutrain.widget;

public interface ViewBaseAction {

	void show();
	
	void hide();
}
