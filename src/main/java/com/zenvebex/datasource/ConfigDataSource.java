/*
 * Reads and writes the app's configuration row in the config table: account details, a register
 * flag and language choices. getConfig maps the first row into a Config, and updateInsertConfig
 * writes a Config back by updating the row whose id getConfig reports, inserting when nothing was
 * updated. Both methods open and close the helper themselves, so updateInsertConfig calls
 * getConfig before it opens the database.
 */
package com.zenvebex.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenvebex.MySQLiteHelper;
import com.zenvebex.pojo.Config;

public class ConfigDataSource {

	  private SQLiteDatabase database;
	  private MySQLiteHelper dbHelper;
	  
	  public ConfigDataSource(Context context)
	  {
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
	   * Never returns null: with no row the result is a fresh Config holding its default values.
	   * Only the first row is read if several exist.
	   */
	  public Config getConfig() 
	  {
		  Config configObj=new Config();
		  
		    open();
		    Cursor cursor = database.query("config",MySQLiteHelper.allColumnsConfig, null, null, null, null, null);
		    
		    if ( cursor.moveToFirst() && cursor!=null) 
		    {
		    	configObj.setId(cursor.getInt(cursor.getColumnIndex("config_id")));
		    	configObj.setEmail(cursor.getString(cursor.getColumnIndex("config_email")));
		    	configObj.setFirstName(cursor.getString(cursor.getColumnIndex("config_firstname")));
		    	configObj.setLastName(cursor.getString(cursor.getColumnIndex("config_lastname")));
		    	configObj.setTypeRegister(cursor.getString(cursor.getColumnIndex("config_typeregister")));
		    	
		    	// Stored as an integer; any positive value maps to isSync true, zero or negative
		    	// to false.
		    	int register=cursor.getInt(cursor.getColumnIndex("config_isRegisterServer"));
		    	if(register>0)
		    		configObj.setIsSync(true);
		    	else
		    		configObj.setIsSync(false);
		    	
		    	configObj.setPasswd(cursor.getString(cursor.getColumnIndex("config_passwd")));
		    	configObj.setPhoto(cursor.getString(cursor.getColumnIndex("config_photo")));
		    	configObj.setLangDefault(cursor.getString(cursor.getColumnIndex("config_lang_default")));
		    	configObj.setLangLastSelect(cursor.getString(cursor.getColumnIndex("config_lang_last_select")));
		    	
		    }
		    cursor.close();
		    
		    close();
		    
		    return configObj;
	  }
	  
	  
	  
	  public long updateInsertConfig(Config configLocal) 
	  {
		    // Replaces the caller's id with the stored one, so the id passed in is ignored. With
		    // an empty table the id is whatever a new Config holds, the update below matches
		    // nothing and the insert branch runs.
		    configLocal.setId(this.getConfig().getId());
		    long res=0;
		    
		    open();
		    
		    ContentValues values = new ContentValues();
		    
		    // config_id is not among the values, so an insert leaves that column to the table.
		    values.put("config_email", configLocal.getEmail());
		    values.put("config_firstname", configLocal.getFirstName());
		    values.put("config_lastname", configLocal.getLastName());
		    values.put("config_typeregister", configLocal.getTypeRegister());
		    values.put("config_lang_default", configLocal.getLangDefault());
		    values.put("config_lang_last_select", configLocal.getLangLastSelect());
		    values.put("config_passwd", configLocal.getPasswd());
		    values.put("config_photo", configLocal.getPhoto());
		    values.put("config_isRegisterServer", configLocal.getIsSync());
		    
		    String where="config_id = "+ configLocal.getId();
		    res = database.update("config", values, where,null);
		    // res is the updated row count when a row matched, otherwise the new row id from
		    // insert, or -1 if the insert failed.
		    if(res==0)//insert
		    	res = database.insert("config", null,values);
		    
		    
		    close();
		    
		    
		    
		    return res;
	  }

	  
	
	
	
	

}
