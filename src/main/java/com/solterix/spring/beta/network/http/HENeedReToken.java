package com.solterix.spring.beta.network.http;

/**
 * 请求需要重置 token。
 */
public class HENeedReToken extends Exception {
}
