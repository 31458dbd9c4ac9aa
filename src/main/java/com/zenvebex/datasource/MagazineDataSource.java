package com.zenvebex.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvebex.MySQLiteHelper;
import com.zenvebex.pojo.Magazine;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "magazine" table. Each public method opens the helper's database and closes
 * it before returning, so no connection stays open between calls.
 */
public class MagazineDataSource {
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	/** Constructor. */
	public MagazineDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/** Abre la conexion con la Base de Datos. */
	public void open() throws SQLException {
		// The writable database is used for reads as well as writes. Every call must be paired
		// with close().
		database = dbHelper.getWritableDatabase();
	}

	/** Cierra la conexion con la Base de Datos. */
	public void close() {
		// This closes the helper, so every database obtained from it is closed, not only the one
		// held in this class.
		dbHelper.close();
	}

	/**
	 * Create new Magazine para almacenar en Tabla magazine.
	 * 
	 * @param magId numero del Magazine.
	 * @param museumId Id del museo que pertenece el magazine.
	 * @param totalViews Numero de veces vista visita a la revista.
	 * @param totalLike Numero de veces que han hecho like.
	 * @param totalComment Numero de veces que han hecho comentarios.
	 * @param totalArticle Numero de articulos en la revista.
	 * @param coverLow enlace a imagen portada.
	 * @param coverHigh enlace a imagen portada.
	 * @param street direccion donde esta ubicado el museo ej. calle residencia
	 * @param city direccion donde esta ubicado el museo ej. ciudad residencia
	 * @param country direccion donde esta ubicado el museo ej. comunidad residencia
	 * @param urlMagazine url de acceso a la revista del museo
	 * @param exhibitionHourOpen hora de apertura
	 * @param exhibitionHourClose hora de cierre
	 * @param exhibitionDayOpen dia de apertura
	 * @param exhibitionDayClose dia de cierre
	 * @param program programa del museo
	 * @param geo Geolocalizacion del magazine
	 */
	public Magazine createMagazine(int magId, int museumId, int totalViews,
			int totalLike, int totalComment, int totalArticle, String coverLow, String coverHigh,
			String street, String city, String country, String urlMagazine,
			String exhibitionHourOpen, String exhibitionHourClose, String exhibitionDayOpen,
			String exhibitionDayClose, String program, String geo, String tags, String defaultLang) {
		// ****Comprueba valores Null de las string Object**** //
		if( coverLow != null ){
			// Any casing of the text "null" and the empty string are treated as missing, so the
			// column is stored as SQL NULL rather than as text. For example, "NULL" and "" both
			// become null. The same rule is applied to every string argument below.
			if (coverLow.toLowerCase().equals("null") || coverLow.equals("") )
				coverLow = null;
		}
		if( coverHigh != null ){
			if (coverHigh.toLowerCase().equals("null") || coverHigh.equals("") )
				coverHigh = null;
		}
		if( street != null ){
			if (street.toLowerCase().equals("null") || street.equals("") )
				street = null;
		}
		if( city != null ){
			if (city.toLowerCase().equals("null") || city.equals("") )
				city = null;
		}
		if( country != null ){
			if (country.toLowerCase().equals("null") || country.equals("") )
				country = null;
		}
		if( urlMagazine != null ){
			if (urlMagazine.toLowerCase().equals("null") || urlMagazine.equals("") )
				urlMagazine = null;
		}
		if( exhibitionHourOpen != null ){
			if (exhibitionHourOpen.toLowerCase().equals("null") || exhibitionHourOpen.equals("") )
				exhibitionHourOpen = null;
		}
		if( exhibitionHourClose != null ){
			if (exhibitionHourClose.toLowerCase().equals("null") || exhibitionHourClose.equals("") )
				exhibitionHourClose = null;
		}
		if( exhibitionDayOpen != null ){
			if (exhibitionDayOpen.toLowerCase().equals("null") || exhibitionDayOpen.equals("") )
				exhibitionDayOpen = null;
		}
		if( exhibitionDayClose != null ){
			if (exhibitionDayClose.toLowerCase().equals("null") || exhibitionDayClose.equals("") )
				exhibitionDayClose = null;
		}
		if( program != null ){
			if (program.toLowerCase().equals("null") || program.equals("") )
				program = null;
		}
		if( geo != null ){
			if (geo.toLowerCase().equals("null") || geo.equals("") )
				geo = null;
		}
		if( defaultLang != null ){
			if (defaultLang.toLowerCase().equals("null") || defaultLang.equals("") )
				defaultLang = null;
		}
		if( tags != null ){
			if (tags.toLowerCase().equals("null") || tags.equals("") )
				tags = null;
		}
		// Verifica si ya existe el registro con el id que se le pasa por parametro.
		Magazine newMagazine = this.getMagazineById(magId);
		// Si devuelve Resultado se realiza update
		if(newMagazine != null){
			// DB open con permisos lectura y escritura
			this.open();
			// Values para el nuevo registro.
			ContentValues values = new ContentValues();
			values.put("mag_id", magId);
			values.put("mag_museum_id", museumId);
			values.put("mag_total_view", totalViews);	
			values.put("mag_total_like", totalLike);
			values.put("mag_total_comment", totalComment);
			values.put("mag_total_article", totalArticle);
			values.put("mag_cover_low", coverLow);
			values.put("mag_cover_high", coverHigh);
			values.put("mag_street", street);
			values.put("mag_city", city);
			values.put("mag_country", country);
			values.put("mag_url", urlMagazine);
			values.put("mag_hour_open", exhibitionHourOpen);
			values.put("mag_hour_close", exhibitionHourClose);
			values.put("mag_day_open", exhibitionDayOpen);
			values.put("mag_day_close", exhibitionDayClose);
			values.put("mag_geo", geo);
			values.put("mag_program", program);
			values.put("mag_deault_lang", defaultLang);
			values.put("mag_tags", tags);
			// The last access time is refreshed on both update and insert, so each save counts as
			// an access.
			values.put("mag_last_access", System.currentTimeMillis());
			// Actualiza el registro
			String where ="mag_id = "+magId;
			// Every column is overwritten, including the ones passed as null. A partial update is
			// not possible through this method.
			long insert_update = database.update("magazine", values, where, null);
			Log.i("MagazineDataSource", "Rows updated: " + insert_update);
			// Hago consulta
			Cursor cursor = database.query("magazine", MySQLiteHelper.allColumnsMag, "mag_id = "+magId, null, null, null, null);
			// cursorToMagazine reads the current row, so the cursor must be moved to the first row
			// first. If no row matches, the result is null.
			cursor.moveToFirst();
			// Objeto que devuelve el cursor.
			newMagazine = cursorToMagazine(cursor);
			cursor.close();
			this.close();
		}else {
			// DB open con permisos lectura y escritura
			this.open();
			// Values para el nuevo registro.
			ContentValues values = new ContentValues();
			values.put("mag_id", magId);
			values.put("mag_museum_id", museumId);
			values.put("mag_total_view", totalViews);	
			values.put("mag_total_like", totalLike);
			values.put("mag_total_comment", totalComment);
			values.put("mag_total_article", totalArticle);
			values.put("mag_cover_low", coverLow);
			values.put("mag_cover_high", coverHigh);
			values.put("mag_street", street);
			values.put("mag_city", city);
			values.put("mag_country", country);
			values.put("mag_url", urlMagazine);
			values.put("mag_hour_open", exhibitionHourOpen);
			values.put("mag_hour_close", exhibitionHourClose);
			values.put("mag_day_open", exhibitionDayOpen);
			values.put("mag_day_close", exhibitionDayClose);
			values.put("mag_geo", geo);
			values.put("mag_program", program);
			values.put("mag_deault_lang", defaultLang);
			values.put("mag_tags", tags);
			values.put("mag_last_access", System.currentTimeMillis());
			// Insert el nuevo registro        
			long insertId = database.insert("magazine", null, values);
			// Hago consulta
			Cursor cursor = database.query("magazine", MySQLiteHelper.allColumnsMag, "mag_id = " + insertId, null, null, null, null);
			cursor.moveToFirst();
			// Objeto que devuelve el cursor.
			newMagazine = cursorToMagazine(cursor);
			cursor.close();
			this.close();
		}
		// Returns the stored row as read back from the table, or null if it could not be read.
		return newMagazine;
	}

	/**
	 * Metodo que convierte el Cursor recibido de la base de datos SQLite en un
	 * objeto de tipo Magazine con los datos consultados. Previamente realiza
	 * las comprobaciones para saber si el cursor tiene valores o viene vacio a
	 * nulo.
	 */
	private Magazine cursorToMagazine(Cursor cursor) {
		// Inicializa a nulo.
		Magazine magazine = null;
		// Comprobacion de valor cursor.
		if (cursor != null && cursor.getCount() > 0 ) {
			// Genera objeto com que contiene datos del select.
			magazine = new Magazine();
			// Only the row under the cursor is converted, and the cursor is not moved. The caller
			// positions it and closes it afterwards.
			magazine.setMagazineId(cursor.getInt(cursor.getColumnIndex("mag_id")));
			magazine.setMuseumId(cursor.getInt(cursor.getColumnIndex("mag_museum_id")));
			magazine.setTotalView(cursor.getInt(cursor.getColumnIndex("mag_total_view")));
			magazine.setTotalLike(cursor.getInt(cursor.getColumnIndex("mag_total_like")));
			magazine.setTotalComment(cursor.getInt(cursor.getColumnIndex("mag_total_comment")));
			magazine.setTotalArticle(cursor.getInt(cursor.getColumnIndex("mag_total_article")));
			magazine.setCoverLow(cursor.getString(cursor.getColumnIndex("mag_cover_low")));
			magazine.setCoverHigh(cursor.getString(cursor.getColumnIndex("mag_cover_high")));
			magazine.setStreet(cursor.getString(cursor.getColumnIndex("mag_street")));
			magazine.setCity(cursor.getString(cursor.getColumnIndex("mag_city")));
			magazine.setCountry(cursor.getString(cursor.getColumnIndex("mag_country")));
			magazine.setUrlMagazine(cursor.getString(cursor.getColumnIndex("mag_url")));
			magazine.setExhibitionHourOpen(cursor.getString(cursor.getColumnIndex("mag_hour_open")));
			magazine.setExhibitionHourClose(cursor.getString(cursor.getColumnIndex("mag_hour_close")));
			magazine.setExhibitionDayOpen(cursor.getString(cursor.getColumnIndex("mag_day_open")));
			magazine.setExhibitionDayClose(cursor.getString(cursor.getColumnIndex("mag_day_close")));
			magazine.setGeo(cursor.getString(cursor.getColumnIndex("mag_geo")));
			magazine.setProgram(cursor.getString(cursor.getColumnIndex("mag_program")));
			magazine.setDefaultLang(cursor.getString(cursor.getColumnIndex("mag_deault_lang")));
			magazine.setTags(cursor.getString(cursor.getColumnIndex("mag_tags")));
			magazine.setLastAccess(cursor.getLong(cursor.getColumnIndex("mag_last_access")));
		}
		return magazine;
	}

	/** Portada Magazine by Id. */
	public Magazine getMagazineById(long magazineId) {
		// Returns null when no row has this mag_id.
		Magazine magazine = null;
		// DB open con permisos lectura y escritura
		this.open();
		// Consulta.
		Cursor cursor = database.query("magazine", MySQLiteHelper.allColumnsMag, 
				"mag_id = "+magazineId, null, null, null, null);
		cursor.moveToFirst();
		magazine = cursorToMagazine(cursor);
		// Cierra cursor
		cursor.close();
		this.close();
		return magazine;
	}

	/** Lista Portadas de Magazine. */
	public List<Magazine> getAllMagazine() {
		List<Magazine> ListMagazines = new ArrayList<Magazine>();
		// DB open con permisos lectura y escritura
		this.open();
		// Consulta.
		String where = "mag_museum_id = 107";
		Cursor cursor = database.query("magazine", 
				MySQLiteHelper.allColumnsMag, where, null, null, null, "mag_tags asc");
		cursor.moveToFirst();
		// Recorro consulta para settear valores.
		while (!cursor.isAfterLast()) {
			Magazine magazine = cursorToMagazine(cursor);
			ListMagazines.add(magazine);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return ListMagazines;
	}
}
