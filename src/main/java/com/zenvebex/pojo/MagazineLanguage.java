/*
 * Holds one language version of a magazine. magazine_id, lang_id, lang_name, sub_title and
 * description have only setters, so this class lets them be filled but not read back.
 */
package com.zenvebex.pojo;

/**
 * Plain holder of a magazine's texts in one language.
 */
public class MagazineLanguage {

	/**
	 * The int fields start at 0 and the String fields at null until their setters run.
	 */
	private int id;
	private int magazine_id;
	private int user_id;
	private int lang_id;
	private String lang_code;
	private String lang_name;
	private String title;
	private String sub_title;
	private String description;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setMagazineId(int magazine_id) {
		this.magazine_id = magazine_id;
	}

	public int getUserId() {
		return user_id;
	}
	public void setUserId(int user_id) {
		this.user_id = user_id;
	}

	public void setLangId(int lang_id) {
		this.lang_id = lang_id;
	}

	public String getLangCode() {
		return lang_code;
	}
	public void setLangCode(String lang_code) {
		this.lang_code = lang_code;
	}

	public void setLangName(String lang_name) {
		this.lang_name = lang_name;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubTitle(String sub_title) {
		this.sub_title = sub_title;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
