/*
 * Keeps per-language article content (title, HTML description, audio and video links) in the
 * article_language table. createArticleLanguage turns blank or "null" strings into SQL NULL,
 * checks for an existing row by id, then updates or inserts and reads the row back through
 * cursorToArticleLanguage; createArticleLanguageX unpacks an ArticleLanguage into the same call.
 * getArticleLanguageByIdLangDefaultFirst picks one translation through a fallback chain. Each
 * query method opens the writable database and closes the helper before returning.
 */
package com.zenvebex.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvebex.MySQLiteHelper;
import com.zenvebex.pojo.ArticleLanguage;

import java.util.ArrayList;
import java.util.List;

public class ArticleLanguagueDataSource
{
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	
	public ArticleLanguagueDataSource(Context context)
	{
		dbHelper = new MySQLiteHelper(context);
	}
	
	public void open() throws SQLException 
	{
	    database = dbHelper.getWritableDatabase();
	}
  
	public void close() {
	    dbHelper.close();
	}
	  
	/**
	 * Upsert keyed by articlelan_id: every column is written in both branches, and the result is
	 * the row as read back, or null if the read-back finds nothing.
	 */
	public ArticleLanguage createArticleLanguage( int id,int userId,int article_id,
	                                              int magazine_id,
	                                              String lang_code, 
	                                              int lang_id, 
	                                              String lang_name,
	                                              String title,
	                                              String description_html,
	                                              String audio,
	                                              String youtubevideo ) 
	{	    
		 // Each text argument that is empty or reads "null" in any letter case, such as "NULL" or
		 // "Null", becomes Java null and is stored as SQL NULL instead of literal text.
		 if(lang_code!=null && 
		    (lang_code.toLowerCase().equals("null") || lang_code.equals("")))
			    lang_code=null;
		 
		 if(lang_name!=null && 
			    (lang_name.toLowerCase().equals("null") || lang_name.equals("")))
				    lang_name=null;
		 
		 if(title!=null && 
			    (title.toLowerCase().equals("null") || title.equals("")))
			 title=null;
		 
		 if(description_html!=null && 
			    (description_html.toLowerCase().equals("null") || description_html.equals("")))
			 			description_html=null;
		 
		 if(audio!=null && 
			    (audio.toLowerCase().equals("null") || audio.equals("")))
			 audio=null;
		 
		 if(youtubevideo!=null && 
			    (youtubevideo.toLowerCase().equals("null") || youtubevideo.equals("")))
			 youtubevideo=null;
		 
		 
		 // Decides update versus insert; this lookup opens and closes the database itself, so it
		 // must run before the open() in either branch.
		 ArticleLanguage newArticleLanguage=getArticleLanguageById(id);
		 
		 if(newArticleLanguage!=null)
		 {
			 
		    open();
		    ContentValues values = new ContentValues();
		    values.put("articlelan_id",id );
		    values.put("articlelan_user_id", userId );
		    values.put("articlelan_article_id", article_id );
		    values.put("articlelan_magazine_id", magazine_id);
		    values.put("articlelan_lang_code", lang_code);
		    values.put("articlelan_lang_id", lang_id);
		    values.put("articlelan_lang_name", lang_name );
		    values.put("articlelan_title", title );
		    values.put("articlelan_description", description_html );
		    values.put("articlelan_url_audio", audio );
		    values.put("articlelan_url_youtubevideo", youtubevideo );
		    
		    
		    String where="articlelan_id = "+id;
		    // The affected row count is only logged; the row is queried again whether or not the
		    // update matched.
		    long rowsAffected=database.update("article_language", values, where, null);
		    
		    Log.i("ALanguageDataSource", "Rows updated: "+rowsAffected);
		    
		  
		    Cursor cursor = database.query("article_language",MySQLiteHelper.allColumnsArticleLan, 
		    					"articlelan_id = "+id, null,
								null, null, null);
		    
		    cursor.moveToFirst();
		    
		    newArticleLanguage = cursorToArticleLanguage(cursor);
		    cursor.close();
		    close();
		 }
		 else
		 {
			 open();
			 ContentValues values = new ContentValues();
			 values.put("articlelan_id",id );
			 values.put("articlelan_user_id", userId );
			 values.put("articlelan_article_id", article_id );
			 values.put("articlelan_magazine_id", magazine_id);
			 values.put("articlelan_lang_code", lang_code);
			 values.put("articlelan_lang_id", lang_id);
			 values.put("articlelan_lang_name", lang_name );
			 values.put("articlelan_title", title );
			 values.put("articlelan_description", description_html );
			 values.put("articlelan_url_audio", audio );
			 values.put("articlelan_url_youtubevideo", youtubevideo );
			    
			 // insert returns the new row id, or -1 on failure; the read-back compares
			 // articlelan_id with that value rather than with id, and an empty result yields null.
			 long insertId = database.insert("article_language", null,values);
			    
			  
			 Cursor cursor = database.query("article_language",MySQLiteHelper.allColumnsArticleLan, 
			    			"articlelan_id = "+insertId, null,
							null, null, null);
			 cursor.moveToFirst();
			 
			 newArticleLanguage = cursorToArticleLanguage(cursor);
			 cursor.close();
			 close();
		 }
		    
	    return newArticleLanguage;
	 }

	 
	 /**
	  * Maps the cursor's current row to an ArticleLanguage; a null or empty cursor returns null,
	  * which the single-row lookups rely on to report a missing row.
	  */
	 private ArticleLanguage cursorToArticleLanguage(Cursor cursor)
	 {
		  ArticleLanguage articleLanguage=null;
		  
		  if (cursor!=null && cursor.getCount()>0) 
		  {
			  	articleLanguage = new ArticleLanguage();
			   
			    articleLanguage.setId(cursor.getInt(cursor.getColumnIndex("articlelan_id")));
			    articleLanguage.setUserId(cursor.getInt(cursor.getColumnIndex("articlelan_user_id")));
			    articleLanguage.setArticleId(cursor.getInt(cursor.getColumnIndex("articlelan_article_id")));
			    articleLanguage.setMagazineId(cursor.getInt(cursor.getColumnIndex("articlelan_magazine_id")));
			    articleLanguage.setLangCode(cursor.getString(cursor.getColumnIndex("articlelan_lang_code")));
			    articleLanguage.setLangId(cursor.getInt(cursor.getColumnIndex("articlelan_lang_id")));
			    articleLanguage.setLangName(cursor.getString(cursor.getColumnIndex("articlelan_lang_name")));
			    articleLanguage.setTitle(cursor.getString(cursor.getColumnIndex("articlelan_title")));
			    articleLanguage.setDescriptionHtml(cursor.getString(cursor.getColumnIndex("articlelan_description")));
			    articleLanguage.setAudio(cursor.getString(cursor.getColumnIndex("articlelan_url_audio")));
			    articleLanguage.setYoutubeVideo(cursor.getString(cursor.getColumnIndex("articlelan_url_youtubevideo")));
				    
		  }
		  
		  return articleLanguage;
	 }
	 
	 
	 /**
	  * Single row by articlelan_id, or null when absent; createArticleLanguage also uses it to
	  * choose between update and insert.
	  */
	 public ArticleLanguage getArticleLanguageById(long id) 
	 {
		 ArticleLanguage articleLanguage;
		 
		 open();
		 Cursor cursor = database.query("article_language",MySQLiteHelper.allColumnsArticleLan, 
				 "articlelan_id = "+id, null,
				null, null, null);
		 
		 cursor.moveToFirst();
		 
		 articleLanguage = cursorToArticleLanguage(cursor);
		 cursor.close();
		 close();
		 
		 return articleLanguage;
	}
		  
	/**
	 * A null argument returns null without touching the database; otherwise all eleven fields are
	 * passed to createArticleLanguage, so the same blank and "null" normalization applies.
	 */
	public ArticleLanguage createArticleLanguageX(ArticleLanguage obj ) 
	{	    
		 ArticleLanguage articleLanguage=null;
		 
		 if(obj==null)
			 articleLanguage=null;
		 else
			 articleLanguage=createArticleLanguage(obj.getId(),obj.getUserId(),
		                                               obj.getArticleId(),
		                                               obj.getMagazineId(),
		                                               obj.getLangCode(),
		                                               obj.getLangId(),
		                                               obj.getLangName(),
		                                               obj.getTitle(),
		                                               obj.getDescriptionHtml(),
		                                               obj.getAudio(),
		                                               obj.getYoutubeVideo());

	 	return articleLanguage;
	 }
	 
	 
	 /**
	  * Returns one translation of an article, trying the requested language code, then the default
	  * code, then any row of the article. Example: search "en", default "es": with no "en" row but
	  * an "es" row, the "es" row is returned; with neither, the first row of any language.
	  */
	 public ArticleLanguage getArticleLanguageByIdLangDefaultFirst(int article_id, 
             String langSearch,
             String langDefault)
	 {
		 ArticleLanguage articleLanguage;
		 
		 // A non-positive article id or a null langSearch returns null before the database is
		 // opened.
		 if(article_id<=0 || langSearch==null || langSearch=="")
			 articleLanguage=null;
		 else
		 {
			 open();
			 Cursor cursor = database.query("article_language",MySQLiteHelper.allColumnsArticleLan, 
                   "articlelan_article_id = "+article_id + " AND articlelan_lang_code = ?", 
                   new String[]{langSearch},
                   null, null, null);


			 // getCount is checked before any moveToFirst; each empty cursor is closed before
			 // being replaced so only one stays open.
			 if(cursor.getCount()<=0)
			 {
				 cursor.close();
				 // A null langDefault becomes the string "null" through String.valueOf, which only
				 // matches a row whose code is that literal text; createArticleLanguage stores
				 // such codes as NULL.
				 cursor = database.query("article_language",MySQLiteHelper.allColumnsArticleLan, 
						   "articlelan_article_id = "+article_id + " AND articlelan_lang_code = ?", 
						   new String[]{String.valueOf(langDefault)},
						   null, null, null);
				 
				 if(cursor.getCount()<=0)
				 {
					 cursor.close();
					 // Last resort: any language of the article, taking whichever row the query
					 // yields first.
					 cursor = database.query("article_language",MySQLiteHelper.allColumnsArticleLan, 
							   "articlelan_article_id = "+article_id, 
							   null,
							   null, null, null);
					 
				 } 
				  
			 }

			 // If all three queries came back empty, cursorToArticleLanguage returns null for the
			 // empty cursor.
			 cursor.moveToFirst();
			 articleLanguage = cursorToArticleLanguage(cursor);
			 cursor.close();
			 close();
		 }
		 
		 
		 return articleLanguage;	 
	 }
	  
	 /**
	  * Two different empty results: a non-positive article id returns null, while a valid id with
	  * no rows returns an empty list.
	  */
	 public List<ArticleLanguage> getAllArticleLangbyArticle(int article_id) 
	 {
		    List<ArticleLanguage> ListArticleLang = new ArrayList<ArticleLanguage>();

		    if(article_id<=0)
		    	ListArticleLang=null;
		    else
		    {
		    	open();
		    	Cursor cursor = database.query("article_language",MySQLiteHelper.allColumnsArticleLan, 
		    								   "articlelan_article_id = "+article_id, null,
		    								   null, null, null);


		    	cursor.moveToFirst();
		    	while (!cursor.isAfterLast()) 
		    	{
		    		ArticleLanguage articleLang = cursorToArticleLanguage(cursor);
		    		ListArticleLang.add(articleLang);
		    		cursor.moveToNext();
		    	}
		    	// make sure to close the cursor
		    	cursor.close();
		    	close();
		    }
		    
		    return ListArticleLang;
	  }
	
	
}
