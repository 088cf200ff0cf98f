package com.brivivia.edutrain.entity;

/**
 * Answer to a request for an SMS code: only code and msg.
 */
public class SMSCode extends Base {
}
