/*
 * Account record whose integer flags are decoded by the is* methods. For the three bind flags and
 * the assistant flag, 0 means set. For push and share rewards, 1 means on. isChanged compares two
 * snapshots by token, and mergeFromUpdateHttpApi copies selected fields from an update into this
 * instance.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import app.util.StringUtils;

public class BnAccountInfo {
	public String token;
	public String user_id;
	public String nickname;
	public String mobile;
	public String number;
	public String headimgurl;
	public String flag;
	public String rtime;
	/**
	 * The default of -1 keeps isAssistantAccessable false until a 0 is set or merged in.
	 */
	public int script=-1;//是否有助手权限
	public String alipay_account;//支付宝帐号
	public int is_push=-1;//首页游戏推送
	public boolean is_white;//是否是白名单用户
	public boolean new_user;//新用户
	/**
	 * These defaults of 1 read as not bound; only 0 counts as bound.
	 */
	public int wxisbind=1;//微信绑定
	public int phoneisbind=1;//手机号绑定
	public int alipayisbind=1;//支付宝绑定
	public int openbox;//分享奖励

	/**
	 * True when an account appears where there was none, or when both exist and their tokens
	 * differ. A null cur always gives false, and so do two nulls.
	 */
	public static boolean isChanged(BnAccountInfo old, BnAccountInfo cur) {
		return old == null && cur != null || (old != null && cur != null && !StringUtils.isEquals(old.token, cur.token));
	}

	public String getAlipay_account() {
		return alipay_account;
	}

	public void setAlipay_account(String alipay_account) {
		this.alipay_account = alipay_account;
	}

	public boolean isGamePush() {
		return is_push == 1;
	}

	public void setScript(int script) {
		this.script = script;
	}

	public boolean isAssistantAccessable(){
		return script == 0;
	}

	public boolean isNewUser() {
		return new_user;
	}

	public boolean isOnWhiteList() {
		return is_white;
	}

	public boolean isWechatBinded() {
		return wxisbind==0;
	}
	public boolean isPhonenumBinded() {
		return phoneisbind==0;
	}
	public boolean isAlipayBind() {
		return alipayisbind==0;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return nickname;
	}

	public void setName(String name) {
		this.nickname = name;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * Masks the middle only of 11-character values, for example 12345678901 becomes 123****8901.
	 * Values of any other length come back unchanged after passing through nullToEmpty.
	 */
	public String getEncryptMobile() {
		StringBuilder buffer = new StringBuilder(StringUtils.nullToEmpty(mobile));
		if (buffer.length() == 11) {
			buffer.replace(3, 7, "****");
		}
		return buffer.toString();
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getHeadimageurl() {
		return headimgurl;
	}

	public void setHeadimageurl(String headimageurl) {
		this.headimgurl = headimageurl;
	}

	public boolean needVerify() {
		return StringUtils.isEquals("1", flag);
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

    public  void  setWxisbind(int i){
		wxisbind=i;
	}

	public  void  setPhoneisbind(int i){
		phoneisbind=i;
	}

	@Override
	public String toString() {
		return "name : " + getName() + "\nmobile : " + getMobile() + "\ntoken : " + getToken() + "\nscript : " + script + "\nwxisbind : " +wxisbind+ "new_user:"+new_user;
	}

	public boolean isShareRewardsOpening() {
		return openbox==1;
	}

	public void setOpenbox(int openbox) {
		this.openbox = openbox;
	}

	/** 从服务器更新接口更新账户信息一些特定的字段 */
	public void mergeFromUpdateHttpApi(BnAccountInfo bean) {
		// A null update leaves this account unchanged.
		if (bean == null) return;
		// Token, user_id, flag and rtime change only when the update carries non-null values.
		// Name, head image, mobile and number are copied even when null, and the int and boolean
		// flags are copied as they are. alipay_account and openbox are never touched here.
		if (bean.getToken() != null) {
		    setToken(bean.getToken());
		}
		if (bean.getUser_id() != null) {
		    setUser_id(bean.getUser_id());
		}
		if (bean.getFlag() != null) {
		    setFlag(bean.getFlag());
		}
		if (bean.getRtime() != null) {
		    setRtime(bean.getRtime());
		}
        setName(bean.getName());
		setHeadimageurl(bean.getHeadimageurl());
		setMobile(bean.getMobile());
		setNumber(bean.getNumber());
		is_white = bean.is_white;
		new_user = bean.new_user;
		script = bean.script;
		is_push = bean.is_push;
		wxisbind = bean.wxisbind;
		phoneisbind = bean.phoneisbind;
		alipayisbind = bean.alipayisbind;
	}
}
