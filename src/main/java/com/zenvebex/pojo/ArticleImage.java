/*
 * Holds one image record of an art piece: its id, the owning piece's id, low and high URLs, an
 * ordering number and a date, each read and written through a getter and setter.
 */
package com.zenvebex.pojo;

public class ArticleImage {
	
	private long id;
	private long art_piece_id;
	private String url_high;
	private String url_low;
	private int orden;
	private int date;
	
	public long getId() {
		return id;
	}
 
	public void setId(long id) {
		this.id = id;
	}
	
	public String getUrlLow() {
		return url_low;
	}
	
	public String getUrlHigh() {
		return url_high;
	}
	
	public void setUrlLow(String url_low) {
		this.url_low = url_low;
	}
	
	public void setUrlHigh(String url_high) {
		this.url_high = url_high;
	}
	
	public int getOrden() {
		return orden;
	}
 
	public void setOrden(int orden) {
		this.orden = orden;
	}
	
	public long getArt_piece_id() {
		return art_piece_id;
	}
 
	public void setArt_piece_id(long art_piece_id) {
		this.art_piece_id = art_piece_id;
	}
	
	/**
	 * The date is stored as an int and widened to long on return.
	 */
	public long getDate() {
		return date;
	}
 
	public void setDate(int date) {
		this.date = date;
	}
}
