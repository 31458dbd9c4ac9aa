/*
 * Holds one magazine's data: its id and owning museum id, view, like, comment and article counts,
 * cover URLs, address, web URL, opening hours and days, program text, location, default language,
 * tags and a last-access value. It has no logic of its own. Every field is read and written
 * through a getter and setter pair, and some of these are named differently from their fields.
 */
package com.zenvebex.pojo;

public class Magazine {
	
	/**
	 * Read and written through getMagazineId and setMagazineId rather than getId.
	 */
	private int id;
	private int museum_id;
	/**
	 * The four counters start at 0 and are never computed here; whatever a caller sets is returned
	 * unchanged.
	 */
	private int total_view;
	private int total_comment;
	private int total_like;
	private int total_article;
	/**
	 * The low and high cover URLs are independent, so setting one does not fill the other.
	 */
	private String cover_low;
	private String cover_high;
	/**
	 * Read and written through getUrlMagazine and setUrlMagazine.
	 */
	private String url;
	private String street;
	private String city;
	private String country;
	/**
	 * Hours and days are kept as raw strings with no parsing or validation, so whatever format the
	 * caller supplies comes back unchanged.
	 */
	private String exhibition_hour_open;
	private String exhibition_hour_close;
	private String exhibition_day_open;
	private String exhibition_day_close;
	private String program;
	/**
	 * The location is kept as one string and is not split into parts here.
	 */
	private String geo;
	private String default_lang;
	/**
	 * A long read through getLastAcess and written through setLastAccess.
	 */
	private long last_access;
	private String tags;
	
	/**
	 * Leaves numbers at 0 and strings null until the setters run.
	 */
	public Magazine(){
	}
		
	public int getMagazineId() {
		return id;
	}
	public void setMagazineId(int id) {
		this.id = id;
	}

	public int getMuseumId() {
		return museum_id;
	}
	public void setMuseumId(int museum_id) {
		this.museum_id = museum_id;
	}

	public int getTotalView() {
		return total_view;
	}
	public void setTotalView(int total_view) {
		this.total_view = total_view;
	}

	public int getTotalComment() {
		return total_comment;
	}
	public void setTotalComment(int total_comment) {
		this.total_comment = total_comment;
	}

	public int getTotalLike() {
		return total_like;
	}
	public void setTotalLike(int total_like) {
		this.total_like = total_like;
	}

	public int getTotalArticle() {
		return total_article;
	}
	public void setTotalArticle(int total_article) {
		this.total_article = total_article;
	}

	public String getCoverLow() {
		return cover_low;
	}
	
	public void setCoverLow(String cover_low) {
		this.cover_low = cover_low;
	}
	
	public String getCoverHigh() {
		return cover_high;
	}
	
	
	public void setCoverHigh(String cover_high) {
		this.cover_high = cover_high;
	}

	public String getUrlMagazine() {
		return url;
	}
	
	public void setUrlMagazine(String url) {
		this.url = url;
	}
	
	public String getStreet(){
		return street;
	}
	
	public void setStreet(String street){
		this.street=street;
	}
	
	public String getCity(){
		return city;
	}
	
	public void setCity(String city){
		this.city=city;
	}
	
	public String getCountry(){
		return country;
	}
	
	public void setCountry(String country){
		this.country=country;
	}
	
	 public String getExhibitionHourOpen(){
		 return exhibition_hour_open;
	 }
	 
	 public void setExhibitionHourOpen(String exhibition_hour_open){
		 this.exhibition_hour_open = exhibition_hour_open;
	 }
	 
	 public String getExhibitionHourClose(){
		 return exhibition_hour_close;
	 }
	 
	 public void setExhibitionHourClose(String exhibition_hour_close){
		 this.exhibition_hour_close = exhibition_hour_close;
	 }
	 
	 public String getExhibitionDayClose(){
		 return exhibition_day_close;
	 }
	 
	 public void setExhibitionDayClose(String exhibition_day_close){
		 this.exhibition_day_close = exhibition_day_close;
	 }
	 
	 public String getExhibitionDayOpen(){
		 return exhibition_day_open;
	 }
	 
	 public void setExhibitionDayOpen(String exhibition_day_open){
		 this.exhibition_day_open = exhibition_day_open;
	 }
	
	 public String getProgram(){
		 return program;
	 }
	 
	 public void setProgram(String program){
		 this.program = program;
	 }
	 
	 public String getGeo(){
		 return geo;
	 }
	 
	 public void setGeo(String geo){
		 this.geo = geo;
	 }
	 
	 public void setDefaultLang(String default_lang){
		 this.default_lang = default_lang;
	 }
	 
	 public String getDefaultLang(){
		 return default_lang;
	 }
	 
	 public long getLastAcess(){
		 return last_access;
	 }
	 
	 public void setLastAccess(long last_access){
		 this.last_access = last_access;
	 }
	 
	 public String getTags(){
		    return tags;
		}
		
	public void setTags(String tags){
		    this.tags = tags;
		}
}
