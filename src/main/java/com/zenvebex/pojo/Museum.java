/*
 * Holds one museum as plain fields. Only id, name and logo_high have getters; the other fields can
 * be set but not read through this class.
 */
package com.zenvebex.pojo;

/**
 * Plain holder of a museum (a row of the "museum" table).
 */
public class Museum {

	private int id;
	private String name;
	private String address;
	private String city;
	private String country;
	private String logo_low;
	private String logo_high;
	private String url_web;
	/**
	 * time is kept as a long, wider than the int id, and is only ever set here.
	 */
	private long time;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setLogoLow(String logo_low) {
		this.logo_low = logo_low;
	}

	public String getLogoHigh() {
		return logo_high;
	}
	public void setLogoHigh(String logo_high) {
		this.logo_high = logo_high;
	}

	public void setUrlWeb(String url_web) {
		this.url_web = url_web;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
