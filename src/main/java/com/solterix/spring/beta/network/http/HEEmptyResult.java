package com.solterix.spring.beta.network.http;

/**
 * 请求成功，但是返回 data 数据节点为空。
 */
public class HEEmptyResult extends Exception {
}
