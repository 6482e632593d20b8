/*
 * Holds three payment-related booleans and one content string, each behind a plain getter and
 * setter with no logic between them; every boolean starts false until set.
 */
package com.solterix.spring.bean;

public class PayStatusBean {

    private boolean sign;
    private boolean is_recharge;
    private String content;
    private boolean first_recharge_type10;

    /**
     * Leaves out first_recharge_type10, so logged output does not show that flag.
     */
    @Override
    public String toString() {
        return "PayStatusBean{" +
                "sign=" + sign +
                ", is_recharge=" + is_recharge +
                ", content='" + content + '\'' +
                '}';
    }

    public boolean isFirst_recharge_type10() {
        return first_recharge_type10;
    }

    public void setFirst_recharge_type10(boolean first_recharge_type10) {
        this.first_recharge_type10 = first_recharge_type10;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public boolean isIs_recharge() {
        return is_recharge;
    }

    public void setIs_recharge(boolean is_recharge) {
        this.is_recharge = is_recharge;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
