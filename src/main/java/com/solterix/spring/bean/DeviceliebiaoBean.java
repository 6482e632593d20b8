/*
 * Entity subtype describing one device entry with its game, task, timing and download details,
 * mostly as strings, plus int flags and nested ServerBean, happy-hour and TimeState objects. All
 * fields are public and have getters and setters, so callers may use either route. verify alone
 * starts at a non-default value, 1; the rest start at 0 or null.
 */
package com.solterix.spring.bean;

public class DeviceliebiaoBean extends Entity{

	/**
	 * Timing values such as alltime, begin_time, time, normaltime and viptime are kept as raw
	 * strings; nothing in this class parses or compares them.
	 */
	public String alltime;
	public String begin_time;
	public String channel_id;
	public String device_name;
	public String downurl;
	public String task_name;
	public String game_id;
	public String game_name;
	public String img1;
	public String logo;
	public String my_device_id;
	public String pkgname;
	public String task_tip;
	public String task_status;
	public String time;
	public String filehash;
	public String normaltime;
	public String viptime;

	public String getTask_used() {
		return task_used;
	}

	public int getHappy_state() {
		return happy_state;
	}

	public void setHappy_state(int happy_state) {
		this.happy_state = happy_state;
	}

	public void setTask_used(String task_used) {
		this.task_used = task_used;
	}

	/**
	 * These fields are declared after some of their accessors; Java allows that, and they still
	 * start at 0 or null.
	 */
	public int happy_state;
	public String ishastime;
	public String task_used;
	public int playing;

	/**
	 * getServer hands back this same reference, so changes made through it show up in this bean.
	 */
	public ServerBean server;

	public int exclusive;//独占的标识

	public Vip2HappyHour.DataBean.HappytimeBean happytime = null;//即使时间段

	public TimeState timestate;

	/**
	 * An inner, non-static class, so creating one needs an enclosing instance, e.g. bean.new
	 * TimeState(); its three flags are strings.
	 */
	public class TimeState implements Cloneable {
		public String isseason;
		public String ismonth;
		public String isyear;

		public String getIsseason() {
			return isseason;
		}

		public void setIsseason(String isseason) {
			this.isseason = isseason;
		}

		public String getIsmonth() {
			return ismonth;
		}

		public void setIsmonth(String ismonth) {
			this.ismonth = ismonth;
		}

		public String getIsyear() {
			return isyear;
		}

		public void setIsyear(String isyear) {
			this.isyear = isyear;
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	public int getPlaying() {
		return playing;
	}

	public void setPlaying(int playing) {
		this.playing = playing;
	}

	public int getExclusive() {
		return exclusive;
	}

	public void setExclusive(int exclusive) {
		this.exclusive = exclusive;
	}

	public ServerBean getServer() {
		return server;
	}

	public void setServer(ServerBean server) {
		this.server = server;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getNormaltime() {
		return normaltime;
	}

	public void setNormaltime(String normaltime) {
		this.normaltime = normaltime;
	}

	public TimeState getTimestate() {
		return timestate;
	}

	public void setTimestate(TimeState timestate) {
		this.timestate = timestate;
	}

	public String getViptime() {
		return viptime;
	}

	public void setViptime(String viptime) {
		this.viptime = viptime;
	}

	public String getTask_tip() {
		return task_tip;
	}

	public void setTask_tip(String task_tip) {
		this.task_tip = task_tip;
	}

	public String getTask_status() {
		return task_status;
	}

	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}

	public String getAlltime() {
		return alltime;
	}

	public void setAlltime(String alltime) {
		this.alltime = alltime;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMy_device_id() {
		return my_device_id;
	}

	public void setMy_device_id(String my_device_id) {
		this.my_device_id = my_device_id;
	}

	public String getPkgname() {
		return pkgname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Independent of downurl; nothing in this class derives one from the other.
	 */
	public String downloadInfoTargetPath;

	public String getDownloadInfoTargetPath() {
		return downloadInfoTargetPath;
	}

	public void setDownloadInfoTargetPath(String downloadInfoTargetPath) {
		this.downloadInfoTargetPath = downloadInfoTargetPath;
	}


	public String getFilehash() {
		return filehash;
	}

	public void setFilehash(String filehash) {
		this.filehash = filehash;
	}

	public String getIshastime() {
		return ishastime;
	}

	public void setIshastime(String ishastime) {
		this.ishastime = ishastime;
	}


	public Vip2HappyHour.DataBean.HappytimeBean getHappytime() {
		return happytime;
	}

	/**
	 * Stores the reference as given; happytime stays null until this is called or the field is
	 * assigned directly.
	 */
	public void setHappytime(Vip2HappyHour.DataBean.HappytimeBean happytime) {
		this.happytime = happytime;
	}

	public int getVerify() {
		return verify;
	}

	public void setVerify(int verify) {

		this.verify = verify;
	}

	/**
	 * Starts at 1, so an entry whose verify is never set reads as 1, whereas
	 * AddGame.DataBean.verify starts at 0.
	 */
	public int verify = 1;


}
