/*
 * Holds the data for one gift animation: the sender's nickname and avatar, the gift name and
 * image, the combo text, a numeric price and the sender's user type. Everything is set in the
 * constructor, and only combo can change afterwards.
 */
package com.pridatra.videoliveplatform.model;

import com.pridatra.videolivecore.net.info.UserType;

public class GiftAnimationModel {
	private String giftImg;
	private String userImg;
	private String fromUserNick;
	private String giftName;
	private String combo;
	/**
	 * Stays 0 when the price string cannot be parsed.
	 */
	private int price = 0;
	private UserType userType;
	
	public GiftAnimationModel(String fromUserNick, String giftName, String price, String combo, String giftImg, String userImg, UserType userType) {
		super();
		this.fromUserNick = fromUserNick;
		this.giftName = giftName;
		this.combo = combo;
		this.giftImg = giftImg;
		this.userType = userType;
		this.userImg = userImg;
		try {
			// Trims before parsing, so " 50 " gives 50. A null, empty or non-numeric string
			// throws, the exception is caught, and price stays at 0.
			this.price = Integer.valueOf(price.trim());
		} catch (Exception e) {
		}
	}
	
	public String getCombo() {
		return combo;
	}

	public String getFromUserNick() {
		return fromUserNick;
	}
	
	public String getGiftImg() {
		return giftImg;
	}

	public String getGiftName() {
		return giftName;
	}

	public int getPrice() {
		return price;
	}

	public String getUserImg()
	{
		return userImg;
	}

	public void setCombo(String combo) {
		this.combo = combo;
	}
}
