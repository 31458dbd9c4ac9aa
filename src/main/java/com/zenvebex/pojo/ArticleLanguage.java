/*
 * Carries one language version of an article as plain fields, each with a getter and setter and no
 * checks or conversion. Whatever a caller sets is returned unchanged. The snake_case fields are
 * reached only through their camelCase accessors, e.g. description_html through
 * getDescriptionHtml.
 */
package com.zenvebex.pojo;

/**
 * Plain holder of an article's texts, audio and video in one language.
 */
public class ArticleLanguage {

	/**
	 * The int fields start at 0 until set. article_id, magazine_id, user_id and lang_id tie this
	 * row to other records only by number; nothing here resolves them.
	 */
	private int id;
	private int user_id;
	private int article_id;
	private int magazine_id;
	private int lang_id;
	/**
	 * The String fields stay null until their setters run, so callers must handle a missing
	 * language code, title or text.
	 */
	private String lang_code;
	private String lang_name;
	private String title;
	private String description_html;
	/**
	 * audio and youtube_video are kept exactly as given; their form is not checked here.
	 */
	private String audio;
	private String youtube_video;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return user_id;
	}
	public void setUserId(int user_id) {
		this.user_id = user_id;
	}

	public int getArticleId() {
		return article_id;
	}
	public void setArticleId(int article_id) {
		this.article_id = article_id;
	}

	public int getMagazineId() {
		return magazine_id;
	}
	public void setMagazineId(int magazine_id) {
		this.magazine_id = magazine_id;
	}

	public int getLangId() {
		return lang_id;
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

	public String getLangName() {
		return lang_name;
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

	public String getDescriptionHtml() {
		return description_html;
	}
	public void setDescriptionHtml(String description_html) {
		this.description_html = description_html;
	}

	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getYoutubeVideo() {
		return youtube_video;
	}
	public void setYoutubeVideo(String youtube_video) {
		this.youtube_video = youtube_video;
	}
}
