/*
 * Each item reports a layout resource id, used as its view type for inflation.
 */
package com.solterix.spring.beta.biz.adapter;

public interface TypeItem {
    int getTypeItemLayoutId();
}
