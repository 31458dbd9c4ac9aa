/*
 * Persists article rows in the article SQLite table and maps them to Article objects through
 * cursorToArtPiece. Reads open the helper with openRead and writes with openWrite, and each data
 * method opens, queries and closes the helper within the same call. Like state is kept twice per
 * row: a flag in article_like and a running counter in article_total_like, both changed by
 * setLike. insertUpdateArtPiece writes the other fields and reads the stored row back.
 */
package com.zenvebex.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenvebex.MySQLiteHelper;
import com.zenvebex.pojo.Article;

import java.util.ArrayList;
import java.util.List;

public class ArtPieceDataSource {

	  private SQLiteDatabase database;
	  private MySQLiteHelper dbHelper;
	  
	  public ArtPieceDataSource(Context context) {
	    dbHelper = new MySQLiteHelper(context);
	  }

	  public void openWrite() throws SQLException 
	  {
	    database = dbHelper.getWritableDatabase();
	  }
	  
	  public void openRead() throws SQLException 
	  {
		    database = dbHelper.getReadableDatabase();
	  }

	  public void close()
	  {
	    dbHelper.close();
	  }

	  /**
	   * Writes like into article_like and moves article_total_like by one: like == 1 adds one, any
	   * other value subtracts one. Example: total 3 with like 0 stores 2. Returns the number of
	   * rows updated, 0 when no row has the article's id.
	   */
	  public long setLike (Article artPiece,int like)
	  {
		  
		    long res=0;
		    
		    openWrite();
		    
		    ContentValues values = new ContentValues();
		    
		    values.put("article_id", artPiece.getId());
		    values.put("article_like", like);
		    
		    int newTotalLike=0;
		    
		    // The current total is read before the update; when the row is missing, newTotalLike
		    // stays 0 and the later update changes nothing.
		    Cursor cursorTotalLike = database.query("article",MySQLiteHelper.allColumnsArticle, 
		    				"article_id = "+artPiece.getId(), null, null, null, null);
		    cursorTotalLike.moveToFirst();
		    
		    if (cursorTotalLike!=null && cursorTotalLike.getCount()>0) 
		    {
		    	newTotalLike=cursorTotalLike.getInt(cursorTotalLike.getColumnIndex("article_total_like"));
			}
		    
		    if(like==1)
		    	newTotalLike++;
		    else
		    	newTotalLike--;
		    // Keeps the counter from going negative: total 0 with like 0 computes -1, so the total
		    // column is left out of the update and stays 0 while article_like is still written.
		    if(newTotalLike>=0)
		    	values.put("article_total_like", newTotalLike);
		    
		    String where="article_id = "+ artPiece.getId() ;
		    res = database.update("article", values, where,null);
		    
		    cursorTotalLike.close();
		    close();
		    
		    return res;
	  }
	  
	  /**
	   * Upsert on article_id: the update runs first and an insert follows only when no row
	   * changed, then the stored row is read back. article_like is not among the values, so an
	   * update keeps the stored flag and an insert leaves it unset by this call.
	   */
	  public Article insertUpdateArtPiece(Article artPiece) 
	  {  
		    openWrite();
		    
		    long insertId=0;
		    
		    //Insert update basic information.
		    
		    ContentValues values = new ContentValues();
		    
		    values.put("article_id", artPiece.getId());
		    values.put("article_user_id", artPiece.getMuseum_id());
		    values.put("article_magazine_id", artPiece.getMagazine_id());
		    values.put("article_total_like", artPiece.getTotalLike());
		    values.put("article_total_view", artPiece.getTotalView());
		    // Empty tags and the exact text "null" become null on the caller's own Article object,
		    // so the caller sees the change; the test here is case-sensitive, unlike the
		    // lowercased checks in ArticleLanguagueDataSource.
		    if(artPiece.getTags()!=null && 
		       (artPiece.getTags().equals("") || artPiece.getTags().equals("null")))
		    	artPiece.setTags(null);
		    
		    values.put("article_tags", artPiece.getTags());
		    values.put("article_qr_code", artPiece.getQR());
		    values.put("article_qr_file", artPiece.getQRFile());
		    
		    String where="article_id = "+ artPiece.getId();
		    insertId = database.update("article", values, where,null);
		    // update returns the number of affected rows, so 0 means the id is not stored yet and
		    // the row has to be inserted.
		    if(insertId<=0)
		    	insertId = database.insert("article", null,values);
		     
		    Cursor cursorArticle = database.query("article",MySQLiteHelper.allColumnsArticle, "article_id = " + artPiece.getId() , null,
		        null, null, null);
		    
		    cursorArticle.moveToFirst();
		    Article newArtPiece = cursorToArtPiece(cursorArticle);
		    cursorArticle.close();
		    close();
		    
		    
		    return newArtPiece;
	  }

	  
	  /**
	   * Every article row in query order; an empty table gives an empty list.
	   */
	  public List<Article> getAllArtPiece() 
	  {
	    List<Article> ListArtPiece = new ArrayList<Article>();

	    openRead();
	    Cursor cursor = database.query("article",MySQLiteHelper.allColumnsArticle, null, null, null, null, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) 
	    {
	      Article artPiece = cursorToArtPiece(cursor);
	      ListArtPiece.add(artPiece);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    close();
	    return ListArtPiece;
	  }
	  
	  public Article getArticleById(long id) 
	  {
		    openRead();
		    Cursor cursor = database.query("article",MySQLiteHelper.allColumnsArticle, "article_id = "+id, null,
									        null, null, null);
		    cursor.moveToFirst();
		    Article artPiece = cursorToArtPiece(cursor);
		    cursor.close();
		    close();
		    return artPiece;
	  }
	  
	  /**
	   * True only when the stored article_like is above 0; a missing row also gives false.
	   */
	  public boolean getArtPieceLike(long id) 
	  {
		    openRead();
		    Cursor cursor = database.query("article",MySQLiteHelper.allColumnsArticle, "article_id = "+id, null,null, null, null);
		    cursor.moveToFirst();
		    
		    boolean like=false;
		    
		    if (cursor!=null && cursor.getCount()>0) 
		    {
		    	int valueLike=cursor.getInt(cursor.getColumnIndex("article_like"));
		    	if(valueLike>0)
		    		like=true;
		    	else
		    		like=false;
			}
		    
		    cursor.close();
		    close();
		  
		    return like;
	  }
	  
	  /**
	   * Return Articles by Museum ID
	   */
	  public ArrayList<Article> getMuseumArtPieces(long idMuseum) 
	  {
		    // Matches on article_user_id only; no rows give an empty list.
		    ArrayList<Article> ListArtPiece = new ArrayList<Article>();

		    openRead();
		    Cursor cursor = database.query("article",MySQLiteHelper.allColumnsArticle, 
		    							"article_user_id = "+idMuseum, null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) 
		    {
		      Article artPiece = cursorToArtPiece(cursor);
		      ListArtPiece.add(artPiece);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    close();
		    return ListArtPiece;
	  }

	  /**
	   * Maps the current row to an Article, or returns null for a null or empty cursor; any
	   * positive article_like becomes isLike true.
	   */
	  private Article cursorToArtPiece(Cursor cursor)
	  {
		  Article artPiece=null;
		  
		  if (cursor!=null && cursor.getCount()>0) 
		  {
			    artPiece = new Article();
			    
			    artPiece.setId(cursor.getInt(cursor.getColumnIndex("article_id")));
			    artPiece.setMuseum_id(cursor.getInt(cursor.getColumnIndex("article_user_id")));
			    artPiece.setMagazine_id(cursor.getInt(cursor.getColumnIndex("article_magazine_id")));
			    artPiece.setQR(cursor.getString(cursor.getColumnIndex("article_qr_code")));
			    artPiece.setQRFile(cursor.getString(cursor.getColumnIndex("article_qr_file")));
			    
			    int valueLike=cursor.getInt(cursor.getColumnIndex("article_like"));
			    if(valueLike>0)
			    	artPiece.setIsLike(true);
			    else
			    	artPiece.setIsLike(false);
			    
			    artPiece.setTotalLike(cursor.getInt(cursor.getColumnIndex("article_total_like")));
			    artPiece.setTotalView(cursor.getInt(cursor.getColumnIndex("article_total_view")));
			    
			    artPiece.setTags(cursor.getString(cursor.getColumnIndex("article_tags")));
				    
	    
		  }
		  
		  return artPiece;
	  }
	  

	  
	  /**
	   * Return Articles by Magazine ID
	   */
	  public ArrayList<Article> getArticlesByMagazine(long idMagazine) 
	  {
		    ArrayList<Article> ListArtPiece = new ArrayList<Article>();

		    openRead();
		    // Besides the magazine id, the clause pins article_user_id to the fixed value 107, so
		    // the magazine's articles under any other user id are left out.
		    String whereClause = "article_magazine_id = " + idMagazine +
		    		" AND article_user_id = " + 107;
		    
		    Cursor cursor = database.query("article",MySQLiteHelper.allColumnsArticle, 
		    							whereClause, null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) 
		    {
		      Article artPiece = cursorToArtPiece(cursor);
		      ListArtPiece.add(artPiece);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    close();
		    return ListArtPiece;
	  }
	  
	  
	  /**
	   * Exact match on the whole article_tags text, passed as a bound argument. A null tags
	   * argument becomes the string "null" through String.valueOf, and rows whose tags are NULL
	   * never match because SQL = is not true for NULL.
	   */
	  public ArrayList<Article> getArticlesByTags(String tags) 
	  {
		    ArrayList<Article> ListArtPiece = new ArrayList<Article>();

		    openRead();
		    Cursor cursor = database.query("article",MySQLiteHelper.allColumnsArticle, 
		    							"article_tags = ?", new String[]{String.valueOf(tags)}, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) 
		    {
		      Article artPiece = cursorToArtPiece(cursor);
		      ListArtPiece.add(artPiece);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    close();
		    return ListArtPiece;
	  }
	  
	  
	  

}
