/*
 * Stores promotion records in the local SQLite table promo and reads them back as Promo objects.
 * Each public method opens the database through the helper, does its work and closes it again, so
 * callers need not call open or close themselves. Upserts, flag changes, visit marks and deletes
 * all change rows. cursorToPromo is the one place that turns a cursor row into an object, and both
 * the upsert's read-back and the full listing use it.
 */
package com.zenvebex.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenvebex.MySQLiteHelper;
import com.zenvebex.pojo.Promo;

import java.util.ArrayList;
import java.util.List;

public class PromoDataSource {

	  private SQLiteDatabase database;
	  private MySQLiteHelper dbHelper;

	  public PromoDataSource(Context context) {
	    dbHelper = new MySQLiteHelper(context);
	  }

	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }
	  
	  public void close() {
	    dbHelper.close();
	  }

	  /**
	   * Updates the row whose promo_id matches and inserts it only when no row changed, then
	   * queries that row back. The result therefore reflects what the table holds, including
	   * promo_is_view, which this method leaves untouched. promo_marca is reset to 0 on every
	   * call.
	   */
	  public Promo updateInsertPromo(Promo promo) {
		    open();
		    ContentValues values = new ContentValues();
		    values.put("promo_id", promo.getId());
		    values.put("promo_qr", promo.getQR());
		    values.put("promo_image_url", promo.getImage());
		    values.put("promo_date", promo.getDate());
		    values.put("promo_marca", 0);
		    values.put("promo_article_title", promo.getArticleTitle());
		    values.put("promo_magazine_title", promo.getMagazineTitle());
		    
		    String where = "promo_id = " + promo.getId();
		    int urows = database.update("promo",  values, where, null);
      		if (urows <= 0) {
      			database.insert("promo", null, values);
      		}
      		
      		// If the read-back finds no row, the cursor is empty and cursorToPromo returns null.
      		Cursor cursor = database.query("promo",
      				MySQLiteHelper.allColumnsPromo, "promo_id = " + promo.getId(), null, null, null, null);

      			cursor.moveToFirst();
      			Promo promoDB = cursorToPromo(cursor);
      			cursor.close();
      			close();
      			return promoDB;
		  }
	  
	  /**
	   * The update has no where clause, so the given flag is written to promo_marca on every row
	   * of the table; the return value is the count of rows changed.
	   */
	  public int updateFlagPromo(int flag){
		  open();
		   
		    ContentValues valuesFLag = new ContentValues();
		    valuesFLag.put("promo_marca", flag);
		    int rowsAffected = database.update("promo", valuesFLag, null, null);
		    
		    close();
		    return rowsAffected;
	  }
	  /**
	   * Stores the boolean as 1 or 0 in promo_is_view for the matching promo and returns the rows
	   * changed, which is 0 when the id is absent.
	   */
	  public int updateVisitID(long id, boolean isVisited){
		  open();
		  int isVisitedInt = 0;
		  if(isVisited == true)
		  {
			  isVisitedInt = 1;
		  }
		  String where = "promo_id = " + id;
		  ContentValues valuesFLag = new ContentValues();
		  valuesFLag.put("promo_is_view", isVisitedInt);  
		  int rowsAffected = database.update("promo",  valuesFLag, where, null);
		    
		  close();
		  
		  return rowsAffected;
	  }
	  /**
	   * Removes every row whose promo_marca is 1, the value updateFlagPromo can set across the
	   * whole table.
	   */
	  public void deleteFlagPromo(int flag){
		  open();
		  String where = "promo_marca = 1";
		  database.delete("promo", where, null);
		  close();
	  }

	  /**
	   * Returns null for a null or empty cursor; otherwise maps the current row, turning
	   * promo_marca and promo_is_view into booleans where any value above 0 means true, e.g. 1
	   * gives true and 0 gives false.
	   */
	  private Promo cursorToPromo(Cursor cursor) {
		  Promo promo = null;
		  if(cursor!= null){
			if (cursor.getCount() > 0)
			{
				promo = new Promo();
				
				promo.setId(cursor.getInt(cursor
						.getColumnIndex("promo_id")));
				promo.setQR(cursor.getString(cursor
						.getColumnIndex("promo_qr")));
				promo.setImange(cursor.getString(cursor
						.getColumnIndex("promo_image_url")));
				promo.setDate(cursor.getInt(cursor
						.getColumnIndex("promo_date")));
				int aux = cursor.getInt(cursor.getColumnIndex("promo_marca"));
				promo.setFlag((aux>0)?true:false);
				int aux2 = cursor.getInt(cursor.getColumnIndex("promo_is_view"));
				promo.setIsView((aux2>0)?true:false);
				promo.setArticleTitle(cursor.getString(cursor
						.getColumnIndex("promo_article_title")));
				promo.setMagazineTitle(cursor.getString(cursor
						.getColumnIndex("promo_magazine_title")));
				
				
			}
		  }
		return promo;
	  }

	  /**
	   * Lists all rows newest first by promo_date, each mapped through cursorToPromo; an empty
	   * table gives an empty list.
	   */
	  public List<Promo> getAllPromo() {
		  List<Promo> ListPromo = new ArrayList<Promo>();
		  open();
		  Cursor cursor = database.query("promo",
	        MySQLiteHelper.allColumnsPromo, null, null, null, null, "promo_date desc");
		  
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Promo promo = cursorToPromo(cursor);
	      ListPromo.add(promo);
	      cursor.moveToNext();
	    }
	    // Make sure to close the cursor
	    cursor.close();
	    close();
	    return ListPromo;
	  }
	  
	  
}
