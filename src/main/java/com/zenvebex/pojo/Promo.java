/*
 * Holds one promotion: id, QR name, image URL, date, a flag, a viewed mark, and article and
 * magazine titles. It is filled either field by field or from a JSON object, and PromoDataSource
 * copies it to and from the promo table.
 */
package com.zenvebex.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class Promo {

	private long id;
	private String qr;
	private String image;
	private long date;
	private boolean flag;
	private boolean isView;
	private String article_title;
	private String magazine_title;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getQR() {
		return qr;
	}

	public void setQR(String qr) {
		this.qr = qr;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Sets the value that getImage returns.
	 */
	public void setImange(String image) {
		this.image = image;
	}

	public long getDate() {
		return date;
	}

	/**
	 * Takes an int and stores it widened to long, whereas the JSON constructor writes a long
	 * directly.
	 */
	public void setDate(int date) {
		this.date = date;
	}
	
	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public boolean getIsView() {
		return isView;
	}

	public void setIsView(boolean isView) {
		this.isView = isView;
	}
	
	public String getArticleTitle() {
		return article_title;
	}

	public void setArticleTitle(String article_title) {
		this.article_title = article_title;
	}

	public String getMagazineTitle() {
		return magazine_title;
	}

	public void setMagazineTitle(String magazine_title) {
		this.magazine_title = magazine_title;
	}
	public Promo(){
		
	}
	
	/**
	 * Reads only the keys that are present, so absent keys keep their defaults of 0 or null. flag
	 * and isView are never set here and stay false.
	 */
	public Promo (JSONObject jObj) throws JSONException{
		if (jObj.has("id"))	
			id = jObj.getLong("id");
		if (jObj.has("qr_name"))
			qr = jObj.getString("qr_name");
		if (jObj.has("image"))
			image = jObj.getString("image");
		if (jObj.has("promo_date_in"))
			date = jObj.getLong("promo_date_in");
		if (jObj.has("article_title"))
			article_title = jObj.getString("article_title");
		if (jObj.has("magazine_title"))
			magazine_title = jObj.getString("magazine_title");
	}
}
