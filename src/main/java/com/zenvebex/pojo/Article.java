/*
 * Models one article and, when built from a server JSON object, writes what it carries into the
 * local database through several data sources. The constructor reads the base fields, takes the
 * like state from local storage, creates the museum from the user object and stores the article.
 * It then replaces the article's images, creates the magazine with its language rows, and creates
 * one language row per article_language entry. museum_id and magazine_id must be set before the
 * article is stored and before language rows copy museum_id. The getters that take a Context read
 * from those same data sources.
 */
package com.zenvebex.pojo;

import android.content.Context;

import com.zenvebex.datasource.ArtImageDataSource;
import com.zenvebex.datasource.ArtPieceDataSource;
import com.zenvebex.datasource.ArticleLanguagueDataSource;
import com.zenvebex.datasource.MagazineDataSource;
import com.zenvebex.datasource.MagazineLanguagueDataSource;
import com.zenvebex.datasource.MuseumDataSource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article {

	private int id;
	private int totalLike;
	private int totalView;
	private int museum_id;
	private Museum museum;
	private Magazine magazine;
	/**
	 * Becomes true only when the JSON constructor finds at least one image entry; the no-arg
	 * constructor leaves it false.
	 */
	private Boolean haveImage = false;
	private Boolean is_like;
	private String qr;
	private String qrfile;
	private int magazine_id;
	private String tags;
	
	
	public Article(Context c, JSONObject jObj) throws JSONException {
		ArtPieceDataSource apds = new ArtPieceDataSource(c);
		MuseumDataSource mds = new MuseumDataSource(c);
		ArtImageDataSource aids = new ArtImageDataSource(c);
		MagazineDataSource mag_dts = new MagazineDataSource(c);
		MagazineLanguagueDataSource maglan_dts = new MagazineLanguagueDataSource(c);
		ArticleLanguagueDataSource artlan_dts = new ArticleLanguagueDataSource(c);
		
		
		haveImage = false;
		id = jObj.getInt("article_id");
		qr = jObj.getString("qr_name");
		qrfile = jObj.getString("qr_file");
		totalLike = jObj.getInt("total_like");
		totalView = jObj.getInt("total_view");
		tags = jObj.getString("tags");
		// The like state is read from the local art-piece store by article id, not from the JSON.
		is_like = apds.getArtPieceLike(id);
		
		if (jObj.has("user")){
			JSONObject jsonUser = jObj.getJSONObject("user");
			if(jsonUser!=null){
				museum = mds.createMuseum(jsonUser.getLong("user_id"), jsonUser.getString("public_name"), jsonUser.getString("user_address"), jsonUser.getString("user_city"), jsonUser.getString("user_country"),jsonUser.getString("icon_low"),jsonUser.getString("icon_high"),jsonUser.getString("url"));
			}else{
				museum = mds.createMuseum(jsonUser.getLong("user_id"), null, null, null, null, null,null,null);
			}
			// magazine_id is read here, inside the user branch, so it is set before
			// insertUpdateArtPiece receives this object; without a user object it stays 0.
			if (jObj.has("magazine")) {
				JSONObject jsonMagazine = jObj.getJSONObject("magazine");
				magazine_id = jsonMagazine.getInt("magazine_id");
			}
			
		    // museum_id must come from the created museum before the article is stored and before
		    // the later magazine and article language rows copy it.
		    if(jsonUser!=null){
		    	museum_id = museum.getId();
		    	apds.insertUpdateArtPiece(this);
		    }
		}
			
		if(jObj.has("image_article")){
			JSONArray jsonImages = jObj.getJSONArray("image_article");
			// Existing images for this article are deleted first, so the stored set mirrors the
			// JSON; an empty array leaves the article with no images and haveImage false.
			aids.delAllImagesByArtPiece(id);
			int num_img=0;
			// If reading the length fails, num_img stays 0 and no images are created.
			try{
				num_img = jsonImages.length();
			}
			catch(Exception e){
				
			}
			if(num_img>0){
				haveImage = true;
				// Each entry becomes one image row, e.g. three entries give three createArtImage
				// calls, each carrying its own order value.
				for(int i=0;i<num_img;i++){
					aids.createArtImage(jsonImages.getJSONObject(i).getLong("image_id"),
												id, jsonImages.getJSONObject(i).getString("image_low"),
												jsonImages.getJSONObject(i).getString("image_medium"),
												jsonImages.getJSONObject(i).getInt("order")
					);
				}
			}
		}
		
		if (jObj.has("magazine")) {
			JSONObject jsonMagazine = jObj.getJSONObject("magazine");
			if(jsonMagazine!=null){
				String language_default=null;
				// The default language is read only when the raw value is neither the text null
				// nor empty. It is then read as an object and its code is kept; otherwise
				// language_default stays null.
				if((jsonMagazine.getString("language_default") != null)&&(!"null".equals(jsonMagazine.getString("language_default").toLowerCase()))&&(!"".equals(jsonMagazine.getString("language_default").toLowerCase()))){
					language_default = jsonMagazine.getJSONObject("language_default").getString("code");
				}
				
				// Counts, cover URLs, address, hours, program and geo all come straight from the
				// magazine object, and the magazine's owner comes from its own user_id field.
				magazine = mag_dts.createMagazine(jsonMagazine.getInt("magazine_id"), jsonMagazine.getInt("user_id"), 
						jsonMagazine.getInt("total_view"), jsonMagazine.getInt("total_like"), 
						jsonMagazine.getInt("total_comment"), jsonMagazine.getInt("total_article"), 
						jsonMagazine.getString("cover_low"), jsonMagazine.getString("cover_medium"), 
						jsonMagazine.getString("street"), jsonMagazine.getString("city"), 
						jsonMagazine.getString("country"), jsonMagazine.getString("url"),
						jsonMagazine.getString("exhibition_hour_open"), jsonMagazine.getString("exhibition_hour_close"),
						jsonMagazine.getString("exhibition_day_open"), jsonMagazine.getString("exhibition_day_close"),
						jsonMagazine.getString("program"),jsonMagazine.getString("geo"), null, language_default	
				);
			if(magazine!=null){
				// Creates one row per magazine_language entry, tied to this magazine and to
				// museum_id, which is 0 when the JSON had no user object.
				JSONArray jsonMagazineLanguage = jsonMagazine.getJSONArray("magazine_language");
				for(int i=0; i<jsonMagazineLanguage.length();i++){
					maglan_dts.createMagazineLanguage(
							jsonMagazineLanguage.getJSONObject(i).getInt("magazine_language_id"),
							magazine.getMagazineId(),
							museum_id,
							jsonMagazineLanguage.getJSONObject(i).getJSONObject("language").getInt("language_id"),
							jsonMagazineLanguage.getJSONObject(i).getJSONObject("language").getString("code"),
							jsonMagazineLanguage.getJSONObject(i).getJSONObject("language").getString("name"),
							jsonMagazineLanguage.getJSONObject(i).getString("title"),
							jsonMagazineLanguage.getJSONObject(i).getString("sub_title"),
							jsonMagazineLanguage.getJSONObject(i).getString("description")
							);	
					}
				}
			}
		}
		
		// Article language rows are created only when a magazine was created, because each row
		// carries the magazine id.
		if(magazine!=null){
			if (jObj.has("article_language")) {
				JSONArray availableLanguages = jObj.getJSONArray("article_language");
				for(int i=0;i<availableLanguages.length();i++){
					ArticleLanguage articleLanguage = new ArticleLanguage();
					articleLanguage.setMagazineId(magazine.getMagazineId());
					articleLanguage.setArticleId(id);
					articleLanguage.setUserId(museum_id);
					JSONObject json = availableLanguages.getJSONObject(i);
						if(json.has("article_language_id")){
							articleLanguage.setId(json.getInt("article_language_id"));
						}
						if(json.has("language")){
							articleLanguage.setLangCode(json.getJSONObject("language").getString("code"));
						    articleLanguage.setLangId(json.getJSONObject("language").getInt("language_id"));
						    articleLanguage.setLangName(json.getJSONObject("language").getString("name"));
						}
						// Each optional text is copied only when it is present and is neither
						// empty nor the text null, so a missing value leaves the field unset
						// rather than storing the word null.
						if(json.has("title"))
							if((json.getString("title")!=null)&&(!"null".equals(json.getString("title")))&&(!"".equals(json.getString("title")))){
								articleLanguage.setTitle(json.getString("title"));
							}
						if(json.has("description_html"))
							if((json.getString("description_html")!=null)&&(!"null".equals(json.getString("description_html")))&&(!"".equals(json.getString("description_html")))){
								articleLanguage.setDescriptionHtml(json.getString("description_html"));
							}
						if(json.has("file_audio"))
							if((json.getString("file_audio")!=null)&&(!"null".equals(json.getString("file_audio")))&&(!"".equals(json.getString("file_audio")))){
								articleLanguage.setAudio(json.getString("file_audio"));
							}
						if(json.has("youtube_link"))
							if((json.getString("youtube_link")!=null)&&(!"null".equals(json.getString("youtube_link")))&&(!"".equals(json.getString("youtube_link")))){
								articleLanguage.setYoutubeVideo(json.getString("youtube_link"));
							}
						
					// One row is created per entry, even when only the ids were filled in.
					artlan_dts.createArticleLanguageX(articleLanguage);
				}
			}
		}
	}
	
	/**
	 * Leaves every field at its default and touches no database; such an object is filled through
	 * its setters.
	 */
	public Article(){
	
	}

	public int getId() {
		return id;
	}
	
	public int getTotalView() {
		return totalView;
	}
	
	public int getTotalLike() {
		return totalLike;
	}
	
	public void setTotalView(int totalView) {
		this.totalView = totalView;
	}
	
	public void setTotalLike(int totalLike) {
		this.totalLike = totalLike;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Returns the int id widened to long.
	 */
	public long getMuseum_id() {
		return museum_id;
	}
	
	public void setMuseum_id(int museum_id) {
		this.museum_id = museum_id;
	}
	
	/**
	 * On the first call with no museum set, loads it by museum id and keeps it for later calls; a
	 * museum set by the JSON constructor is returned as it is.
	 */
	public Museum getMuseum(Context c) {
		MuseumDataSource mds = new MuseumDataSource(c);
		if(museum==null){
			museum = mds.getMuseumById(getMuseum_id());
		}
		return museum;
	}
	
	/**
	 * Queries the local image store on each call, so the result follows whatever was last written
	 * for this article id.
	 */
	public ArrayList<ArticleImage> getImages(Context c){
		ArtImageDataSource aids = new ArtImageDataSource(c);
		return aids.getAllImagesByArtPiece(getId());
	}
	
	
	/**
	 * Returns what the image store's getImagePortada gives for this article id.
	 */
	public ArticleImage getImagePortada(Context c){
		ArtImageDataSource aids = new ArtImageDataSource(c);
		return aids.getImagePortada(getId());
	}
	
	public boolean gethaveImage() {
		return haveImage;
	}
	
	public void setIsLike(boolean is_like) {
		this.is_like = is_like;
	}
	
	public boolean getIsLike() {
		return is_like;
	}
	
	public String getQR() {
		return qr;
	}
	
	public void setQR(String qr) {
		this.qr = qr;
	}
	
	public Magazine getMagazine(){
		return magazine;
	}
	
	public void setMagazine(Magazine magazine){
		this.magazine = magazine;
	}
	
	public String getQRFile(){
		return qrfile;
	}
	
	public void setQRFile(String qrfile){
		this.qrfile = qrfile;
	}
	
	/**
	 * Returns the int id widened to long.
	 */
	public long getMagazine_id(){
		return magazine_id;
	}
	
	public void setMagazine_id(int magazine_id){
		this.magazine_id = magazine_id;
	}
	
	public String getTags(){
	    return tags;
	}
	
	public void setTags(String tags){
	    this.tags = tags;
	}
}
