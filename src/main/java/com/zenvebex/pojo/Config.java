/*
 * Holds one config record as plain fields with getters and setters and no logic of its own. The
 * tests read it through ConfigDataSource.getConfig, change the language fields and write it back
 * with updateInsertConfig.
 */
package com.zenvebex.pojo;

/**
 * Plain holder of the single config row: the user's data, the sync flag and the languages.
 */
public class Config {

	private int id;
	private String email;
	private String first_name;
	private String last_name;
	private String type_register;
	private String passwd;
	private String photo;
	/**
	 * As a primitive, is_sync reads false until set; its getter is named getIsSync.
	 */
	private boolean is_sync;
	private String lang_default;
	/**
	 * MainTest expects this to equal the device locale's language after Main starts, and
	 * ArtPieceViewTest expects "en" after English is picked in the language dialog.
	 */
	private String lang_last_select;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return first_name;
	}
	public void setFirstName(String first_name) {
		this.first_name = first_name;
	}

	public String getLastName() {
		return last_name;
	}
	public void setLastName(String last_name) {
		this.last_name = last_name;
	}

	public String getTypeRegister() {
		return type_register;
	}
	public void setTypeRegister(String type_register) {
		this.type_register = type_register;
	}

	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public boolean getIsSync() {
		return is_sync;
	}
	public void setIsSync(boolean is_sync) {
		this.is_sync = is_sync;
	}

	public String getLangDefault() {
		return lang_default;
	}
	public void setLangDefault(String lang_default) {
		this.lang_default = lang_default;
	}

	public String getLangLastSelect() {
		return lang_last_select;
	}
	public void setLangLastSelect(String lang_last_select) {
		this.lang_last_select = lang_last_select;
	}
}
