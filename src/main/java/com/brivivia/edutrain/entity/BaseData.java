package com.brivivia.edutrain.entity;

/**
 * An answer that carries only code and msg.
 */
public class BaseData extends Base {
}
