/*
 * Holds two boolean flags, apipay and wechat, each false until set, with plain accessors and a
 * toString that prints both.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnWalletCheckAccount {

    public boolean apipay;
    public boolean wechat;

    public boolean isApipay() {
        return apipay;
    }

    public boolean isWechat() {
        return wechat;
    }

    public void setApipay(boolean apipay) {
        this.apipay = apipay;
    }

    public void setWechat(boolean wechat) {
        this.wechat = wechat;
    }

    /**
     * Produces output such as BnWalletCheckAccount{apipay=true, wechat=false}.
     */
    @Override
    public String toString() {
        return "BnWalletCheckAccount{" +
                "apipay=" + apipay +
                ", wechat=" + wechat +
                '}';
    }
}
