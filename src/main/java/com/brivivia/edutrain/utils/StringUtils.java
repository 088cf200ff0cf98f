package com.brivivia.edutrain.utils;

/**
 * The same string helpers as StringUtil, under the name some screens use.
 */
public class StringUtils extends StringUtil {
}
