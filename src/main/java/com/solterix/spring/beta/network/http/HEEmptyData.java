package com.solterix.spring.beta.network.http;

/**
 * 请求数据，抓不到主数据的情况下抛出。
 */
public class HEEmptyData extends Exception {
}
