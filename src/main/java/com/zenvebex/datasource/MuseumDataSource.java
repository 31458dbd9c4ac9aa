package com.zenvebex.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvebex.MySQLiteHelper;
import com.zenvebex.pojo.Museum;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "museum" table, whose columns carry a user_ prefix. user_id is the museum
 * id.
 */
public class MuseumDataSource {
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	/** Constructor. */
	public MuseumDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/** Abre la conexion con la Base de Datos. */
	public void openWrite() throws SQLException {
		// Used for insert, update and delete. Pair it with close().
		database = dbHelper.getWritableDatabase();
	}
	public void openRead() throws SQLException {
		database = dbHelper.getReadableDatabase();
	}

	/** Cierra la conexion con la Base de Datos. */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Create Museo
	 * @param idMuseum Id del museo.
	 * @param name Nombre del museo.
	 * @param street direccion donde esta ubicado el museo ej. calle
	 * @param city direccion donde esta ubicado el museo ej. ciudad
	 * @param country direccion donde esta ubicado el museo ej. comunidad
	 * @param logoLow url imagen logo museo.
	 * @param logoHigh url imagen logo museo.
	 * @param urlWeb url de acceso directo a la web del museo.
	 * */
	public Museum createMuseum(long idMuseum, String name, String street,
			String city, String country, String logoLow, String logoHigh,
			String urlWeb) {
		// ****Comprueba valores Null de las string Object**** //
		if (logoLow != null){
			// Unlike the magazine tables, this match is case-sensitive. Only "null" in lowercase,
			// or "", becomes SQL NULL, while "NULL" is stored as text.
			if (logoLow.equals("null") || logoLow.equals(""))
				logoLow = null;
		}
		if ( logoHigh != null ){
			if (logoHigh.equals("null") || logoHigh.equals(""))
				logoHigh = null;
		}
		if( urlWeb != null ){
			if (urlWeb.equals("null") || urlWeb.equals(""))
				urlWeb = null;
		}
		if ( name != null ){
			if (name.equals("null") || name.equals(""))
				name = null;
		}
		if ( street != null ){
			if (street.equals("null") || street.equals(""))
				street = null;
		}
		if( city != null){
			if (city.equals("null") || city.equals(""))
				city = null;
		}
		if( country != null ){
			if (country.equals("null") || country.equals(""))
				country = null;
		}
		// Verifica si ya existe el registro con el id que se le pasa por parametro.
		Museum newMuseum = this.getMuseumById(idMuseum);
		// Si devuelve Resultado se realiza update
		if(newMuseum != null){
			// DB open con permisos lectura y escritura
			this.openWrite();
			// Values para el nuevo registro.
			ContentValues values = new ContentValues();
			values.put("user_id", idMuseum);
			values.put("user_name", name);
			values.put("user_address", street);
			values.put("user_city", city);
			values.put("user_country", country);
			values.put("user_logo_low", logoLow);
			values.put("user_logo_high", logoHigh);
			values.put("user_webpage", urlWeb);
			// user_datetime is set to the current time in milliseconds on every save, and
			// getAllMuseum sorts on it.
			values.put("user_datetime", System.currentTimeMillis());
			// Actualiza el registro
			String where ="user_id = "+idMuseum;
			// Every column is rewritten for this user_id, including columns passed as null.
			long insertUpdate = database.update("museum", values, where, null);
			Log.i("MuseumDataSource", "Rows updated: " + insertUpdate);
			// Hago consulta
			Cursor cursor = database.query("museum", MySQLiteHelper.allColumnsUser, "user_id = "+idMuseum, null, null, null, null);
			cursor.moveToFirst();
			// Objeto que devuelve el cursor.
			newMuseum = cursorToMuseum(cursor);
			cursor.close();
			this.close();
		}else {
			// DB open con permisos lectura y escritura
			this.openWrite();
			// Values para el nuevo registro.
			ContentValues values = new ContentValues();
			values.put("user_id", idMuseum);
			values.put("user_name", name);
			values.put("user_address", street);
			values.put("user_city", city);
			values.put("user_country", country);
			values.put("user_logo_low", logoLow);
			values.put("user_logo_high", logoHigh);
			values.put("user_webpage", urlWeb);
			values.put("user_datetime", System.currentTimeMillis());
			// Insert el nuevo registro        
			long insertId = database.insert("museum", null, values);
			// Hago consulta
			Cursor cursor = database.query("museum", MySQLiteHelper.allColumnsUser, "user_id = " + insertId, null, null, null, null);
			cursor.moveToFirst();
			// Objeto que devuelve el cursor.
			newMuseum = cursorToMuseum(cursor);
			cursor.close();
			this.close();
		}
		return newMuseum;
	}

	/**
	 * Returns all the museums in table.
	 * 
	 * @return a {@link List} with all the museums
	 */
	public List<Museum> getAllMuseum() {
		List<Museum> ListMuseums = new ArrayList<Museum>();
		// DB open con permisos de solo lectura
		this.openRead();
		// Consulta.
		String orderBy = "user_datetime DESC";
		Cursor cursor = database.query("museum", 
				MySQLiteHelper.allColumnsUser, null, null, null, null, orderBy);
		cursor.moveToFirst();
		// Recorro consulta para settear valores.
		while (!cursor.isAfterLast()) {
			Museum museum = cursorToMuseum(cursor);
			ListMuseums.add(museum);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return ListMuseums;
	}

	/**
	 * Muestra informacion de un Museo buscado por id.
	 * 
	 * @param idMuseum id del museo.
	 */
	public Museum getMuseumById(long idMuseum) {
		Museum museum = null;
		// DB open con permisos de solo lectura
		this.openRead();
		// Consulta.
		Cursor cursor = database.query("museum", MySQLiteHelper.allColumnsUser, 
				"user_id = "+idMuseum, null, null, null, null);
		// The cursor is positioned before conversion. An empty result yields null.
		cursor.moveToFirst();
		// Genera objeto
		museum = cursorToMuseum(cursor);
		// Cierra cursor
		cursor.close();
		this.close();
		return museum;
	}
	
	/** Metodo que convierte el Cursor recibido de la base de datos SQLite en un objeto de tipo Museo con los datos consultados. Previamente realiza las comprobaciones para saber si el cursor tiene valores o viene vacio a nulo.	 */
	private Museum cursorToMuseum(Cursor cursor) {
		// Inicializa a nulo.
		Museum museum = null;
		// Comprobacion de valor cursor.
		if (cursor != null && cursor.getCount() > 0 ) {
			// Genera objeto com que contiene datos del select.
			museum = new Museum();
			// Reads only the current row. The caller positions the cursor and closes it.
			museum.setId(cursor.getInt(cursor.getColumnIndex("user_id")));
			museum.setName(cursor.getString(cursor.getColumnIndex("user_name")));
			museum.setAddress(cursor.getString(cursor.getColumnIndex("user_address")));
			museum.setCity(cursor.getString(cursor.getColumnIndex("user_city")));
			museum.setCountry(cursor.getString(cursor.getColumnIndex("user_country")));
			museum.setLogoLow(cursor.getString(cursor.getColumnIndex("user_logo_low")));
			museum.setLogoHigh(cursor.getString(cursor.getColumnIndex("user_logo_high")));
			museum.setUrlWeb(cursor.getString(cursor.getColumnIndex("user_webpage")));
			museum.setTime(cursor.getLong(cursor.getColumnIndex("user_datetime")));
		}
		return museum;
	}
	
	/** Deletes an article. */
	public void deleteArticle(long idArticle) {
		this.openWrite();
		System.out.println("Comment: artPiece deleted with id: " + idArticle);
		// This deletes from the "article" table by article_id and does not check how many rows
		// were removed. An id with no matching row does nothing.
		database.delete("article", "article_id = " + idArticle, null);
		this.close();
	}
} //END CLASS
