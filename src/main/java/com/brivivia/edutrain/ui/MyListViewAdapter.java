package com.brivivia.edutrain.ui;

/**
 * MyFragment declares a field of this type and uses none of its members.
 */
public class MyListViewAdapter {
}
