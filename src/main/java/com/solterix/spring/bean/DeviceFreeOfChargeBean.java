package com.solterix.spring.bean;

/**
 * BaseBean subtype adding no fields or methods of its own.
 */
public class DeviceFreeOfChargeBean extends BaseBean {
}
