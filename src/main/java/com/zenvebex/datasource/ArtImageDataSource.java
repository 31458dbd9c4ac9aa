/*
 * Stores and reads article image rows in the article_images SQLite table through a MySQLiteHelper
 * that each instance owns. Each data method opens the writable database itself, runs its
 * statement, maps rows through cursorToImage and closes the helper before returning, so callers
 * never call open or close around these methods. createArtImage picks update or insert by first
 * looking the id up with getArtImageById, then reads the stored row back.
 */
package com.zenvebex.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenvebex.MySQLiteHelper;
import com.zenvebex.pojo.Article;
import com.zenvebex.pojo.ArticleImage;

import java.util.ArrayList;
import java.util.List;

public class ArtImageDataSource 
{

	  /**
	   * Assigned by open; it is only usable between the open and close calls made inside a single
	   * method, because close shuts the helper's connection.
	   */
	  private SQLiteDatabase database;
	  private MySQLiteHelper dbHelper;
	  
	  public ArtImageDataSource(Context context) {
	    dbHelper = new MySQLiteHelper(context);
	  }

	  public void open() throws SQLException 
	  {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() 
	  {
	    dbHelper.close();
	  }
	  
	  /**
	   * Upserts by img_id: an existing row gets all five values overwritten, otherwise a new row
	   * is inserted. Either way the row is queried again so the result reflects what is stored,
	   * and it is null if that query finds nothing.
	   */
	  public ArticleImage createArtImage(long id_img,long art_id,String url_low,String url_high, int orden) 
	  {	    
		 ArticleImage newImage=null;
		 
		 // The lookup opens and closes the database on its own, so it has to finish before the
		 // open() calls in either branch.
		 ArticleImage preimage=getArtImageById(id_img);
		 if(preimage!=null)
		 {
		    open();
		    ContentValues values = new ContentValues();
		    
		    values.put("img_id", id_img);
		    values.put("img_article_id", art_id);
		    values.put("img_orden", orden);
		    values.put("img_url_low", url_low);
		    values.put("img_url_high", url_high);
		    
		    database.update("article_images", values, "img_id = ?", 
		    		new String[]{String.valueOf(id_img)});
		    
		    Cursor cursor = database.query("article_images",MySQLiteHelper.allColumnsIMG, "img_id = "+id_img, null,
		        null, null, null);
		    cursor.moveToFirst();
		    
		    newImage = cursorToImage(cursor);
		    cursor.close();
		    close();
		 }
		 else
		 {
			 open();
			 ContentValues values = new ContentValues();
			    
			 values.put("img_id", id_img);
			 values.put("img_article_id", art_id);
			 values.put("img_orden", orden);
			 values.put("img_url_low", url_low);
			 values.put("img_url_high", url_high);
			 
			 
			 // insert returns the new row id, or -1 on failure; the read-back matches img_id
			 // against that returned value rather than id_img, so a failed insert ends in an empty
			 // cursor and a null result.
			 long insertId = database.insert("article_images", null,values);
			 
			 Cursor cursor = database.query("article_images",MySQLiteHelper.allColumnsIMG, "img_id = "+ insertId, null,null, null, null);
			 cursor.moveToFirst();
			    
		    newImage = cursorToImage(cursor);
		    cursor.close();
		    close();
		 }
		 
	    
	    return newImage;
	  }

	  public void deleteImage(Article image) 
	  {
	    open();
	    long id = image.getId();
	    System.out.println("Comment deleted with id: " + id);
	    database.delete("article_images", "img_id = "+ id, null);
	    close();
	  }

	  /**
	   * Collects every image row in the order the query yields them; an empty table gives an empty
	   * list, not null.
	   */
	  public List<ArticleImage> getAllImages() 
	  {
	    List<ArticleImage> ListImages = new ArrayList<ArticleImage>();

	    open();
	    Cursor cursor = database.query("article_images",MySQLiteHelper.allColumnsIMG, null, null, null, null, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) 
	    {
	      ArticleImage image = cursorToImage(cursor);
	      ListImages.add(image);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    close();
	    return ListImages;
	  }

	  /**
	   * Images of one article sorted by ascending img_id. Unlike getAllImages, an article with no
	   * images returns null instead of an empty list, so callers must null-check.
	   */
	  public ArrayList<ArticleImage> getAllImagesByArtPiece(long id_article)
	  {
		    ArrayList<ArticleImage> ListImages = new ArrayList<ArticleImage>();
		    
		    open();
		    String sort="img_id ASC";
		    
		    Cursor cursor = database.query("article_images",MySQLiteHelper.allColumnsIMG, "img_article_id = "+id_article, null,null, null, sort);
		    
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) 
		    {
		      ArticleImage image = cursorToImage(cursor);
		      ListImages.add(image);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    close();
		    if(ListImages==null || ListImages.size()<=0)
		    	ListImages=null;
		    return ListImages;
	  }
	  
	  public void delAllImagesByArtPiece(long id_piece) 
	  {
	    open();
	    System.out.println("Comment deleted with id: " + id_piece);
	    // Removes every image belonging to the article in one statement; nothing happens when
	    // there are none.
	    database.delete("article_images","img_article_id = "+ id_piece, null);
	    close();
	  }

	  /**
	   * Maps the cursor's current row to an ArticleImage. A null or empty cursor yields null,
	   * which lets single-row lookups return null for a missing id after moveToFirst.
	   */
	  private ArticleImage cursorToImage(Cursor cursor)
	  {
		  ArticleImage image=null;
		  
		  if (cursor!=null && cursor.getCount()>0) 
		  {
			    image = new ArticleImage();
			    
			    image.setId(cursor.getInt(cursor.getColumnIndex("img_id")));
			    image.setArt_piece_id(cursor.getInt(cursor.getColumnIndex("img_article_id")));
			    image.setUrlLow(cursor.getString(cursor.getColumnIndex("img_url_low")));
			    image.setUrlHigh(cursor.getString(cursor.getColumnIndex("img_url_high")));
			    image.setOrden(cursor.getInt(cursor.getColumnIndex("img_orden")));
			    image.setDate(cursor.getInt(cursor.getColumnIndex("img_datetime")));
				    
		  }
		  
		  return image;
	  }

	  public ArticleImage getArtImageById(long id) 
	  {
		    open();
		    Cursor cursor = database.query("article_images",MySQLiteHelper.allColumnsIMG, "img_id = "+id, null,
		    										null, null, null);
		    cursor.moveToFirst();
		    ArticleImage image = cursorToImage(cursor);
		    cursor.close();
		    close();
		    return image;
		  
	  }
	  
	  /**
	   * Cover image lookup: rows of the article with img_orden = 1 come back by ascending img_id
	   * and the loop overwrites artImage on each row, so the last one wins. Example: ids 4 and 9
	   * both with orden 1 give image 9; no match gives null.
	   */
	  public ArticleImage getImagePortada(long id_art) 
	  {
		  ArticleImage artImage=null;
		  
		    open();
		    
		    Cursor cursor = database.query("article_images",MySQLiteHelper.allColumnsIMG, 
		    			"img_article_id = "+id_art+" AND img_orden=1", null, null, null, "img_id asc");
		    
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) 
		    {
		      artImage = cursorToImage(cursor);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    close();
		    return artImage;
	  }
}
