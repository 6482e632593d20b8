package com.solterix.spring.bean;

/**
 * 接口返回数据（{code, msg, data}）的基类；子类各自声明 data。
 */
public class BaseBean extends Base {
}
