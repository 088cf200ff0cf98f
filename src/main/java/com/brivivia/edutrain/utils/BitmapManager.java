package com.brivivia.edutrain.utils;

/**
 * MyFragment declares a field of this type and uses none of its members.
 */
public class BitmapManager {
}
