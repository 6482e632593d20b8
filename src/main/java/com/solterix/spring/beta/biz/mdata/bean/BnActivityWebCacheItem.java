package com.solterix.spring.beta.biz.mdata.bean;

/**
 * Plain data holder for one cached web activity entry. Its fields are read and written directly.
 */
public class BnActivityWebCacheItem {
	/**资源压缩包 */
	public String zip;
	/**图标 */
	public String icon;
	/**活动名称 */
	public String name;
	/**活动开启状态 */
	public boolean activity_flag;
	/**跳转类型 */
	public int type;
	public String id;
	/**地址 */
	public String web_url;
	/**更新时间 */
	public String update_time;
	/**版本 */
	public String version;
	/**圆点位置 */
	public int corner_icon_gravity;
	/**圆点图标 */
	public String corner_icon;

}
