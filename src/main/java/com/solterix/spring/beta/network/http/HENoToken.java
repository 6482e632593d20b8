package com.solterix.spring.beta.network.http;

/**
 * 没有拿到 token。
 */
public class HENoToken extends Exception {
}
