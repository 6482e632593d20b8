/*
 * Adds a GameListData payload to BaseBean; the field is package-private rather than private.
 */
package com.solterix.spring.bean;

public class MainGameBean extends BaseBean {
	GameListData data;

	public GameListData getData() {
		return data;
	}

	public void setData(GameListData data) {
		this.data = data;
	}


}
