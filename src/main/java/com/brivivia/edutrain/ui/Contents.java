/*
 * Three public string constants with fixed values, reachable without an instance.
 */
package com.brivivia.edutrain.ui;

public class Contents {
    public static final String PL = "pinglun";
    public static final String XG = "xiangguan";
    public static final String XQ = "xiangqing";
}
