package com.zenvebex.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvebex.MySQLiteHelper;
import com.zenvebex.pojo.MagazineLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "magazine_language" table, which holds per-language texts keyed by maglan_id
 * and linked to a magazine through maglan_mag_id.
 */
public class MagazineLanguagueDataSource {
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	
	private Context context;
	/** Constructor. */
	public MagazineLanguagueDataSource(Context context) {
		this.context = context;
		dbHelper = new MySQLiteHelper(context);
	}

	/** Abre la conexion con la Base de Datos. */
	public void openWrite() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	
	public void openRead() throws SQLException {
		// The readable database is used by the lookup methods. Either kind must be released with
		// close().
		database = dbHelper.getReadableDatabase();
	}
	
	/** Cierra la conexion con la Base de Datos. */
	public void close() {
		// Closing the helper closes whichever database openRead or openWrite returned.
		dbHelper.close();
	}
	
	/** Create MagazineLanguage**/
	public MagazineLanguage createMagazineLanguage(int itemId, int itemMagId, int itemUserId,
			int itemLanId, String itemLangCode, String itemLangName,
			String itemTitle, String itemSubTitle, String itemDescription) {
		// ****Comprueba valores Null de las string Object**** //
		if ( itemTitle != null ){
			// Only the title, subtitle and description are normalised. A value of "null" in any
			// casing, or "", becomes SQL NULL. The language code and language name are stored
			// exactly as given.
			if (itemTitle.toLowerCase().equals("null") || itemTitle.equals(""))
				itemTitle = null;
		}
		if (itemSubTitle != null){
			if (itemSubTitle.toLowerCase().equals("null") || itemSubTitle.equals(""))
				itemSubTitle = null;
		}
		if ( itemDescription != null){
			if (itemDescription.toLowerCase().equals("null") || itemDescription.equals(""))
				itemDescription = null;
		}
		// Verifica si ya existe el registro con el id que se le pasa por parametro.
		MagazineLanguage newMagazineLanguage = this.getMagazineLanguageById(itemId);
		// Si devuelve Resultado se realiza update
		if(newMagazineLanguage != null){
			// DB open con permisos lectura y escritura
			this.openWrite();
			// Values para el nuevo registro.
			ContentValues values = new ContentValues();
			values.put("maglan_id", itemId);
			values.put("maglan_mag_id", itemMagId);
			values.put("maglan_user_id", itemUserId);
			values.put("maglan_lang_id", itemLanId);
			values.put("maglan_lang_code", itemLangCode);
			values.put("maglan_lang_name", itemLangName);
			values.put("maglan_title", itemTitle);
			values.put("maglan_subtitle", itemSubTitle);
			values.put("maglan_description", itemDescription);
			// Actualiza el registro
			String where ="maglan_id = "+itemId;
			// All columns of the row with this maglan_id are replaced by the given values.
			long insert_update = database.update("magazine_language", values, where, null);
			Log.i("MagazineDataSource", "Rows updated: " + insert_update);
			// Hago consulta
			Cursor cursor = database.query("magazine_language", MySQLiteHelper.allColumnsMagLan, "maglan_id = "+itemId, null, null, null, null);
			cursor.moveToFirst();
			// Objeto que devuelve el cursor.
			newMagazineLanguage = cursorToMagazineLanguage(cursor);
			cursor.close();
			this.close();
		}else {
			// DB open con permisos lectura y escritura
			this.openWrite();
			// Values para el nuevo registro.
			ContentValues values = new ContentValues();
			values.put("maglan_id", itemId);
			values.put("maglan_mag_id", itemMagId);
			values.put("maglan_user_id", itemUserId);
			values.put("maglan_lang_id", itemLanId);
			values.put("maglan_lang_code", itemLangCode);
			values.put("maglan_lang_name", itemLangName);
			values.put("maglan_title", itemTitle);
			values.put("maglan_subtitle", itemSubTitle);
			values.put("maglan_description", itemDescription);
			// Insert el nuevo registro        
			long insertId = database.insert("magazine_language", null, values);
			// Hago consulta
			Cursor cursor = database.query("magazine_language", MySQLiteHelper.allColumnsMagLan, "maglan_id = " + insertId, null, null, null, null);
			cursor.moveToFirst();
			// Objeto que devuelve el cursor.
			newMagazineLanguage = cursorToMagazineLanguage(cursor);
			cursor.close();
			this.close();
		}
		return newMagazineLanguage;
	}
	
	/**
	 * Metodo que convierte el Cursor recibido de la base de datos SQLite en un
	 * objeto de tipo MagazineLanguage con los datos consultados. Previamente realiza las
	 * comprobaciones para saber si el cursor tiene valores o viene vacio a nulo.
	 * */
	private MagazineLanguage cursorToMagazineLanguage(Cursor cursor) {
		// Inicializa a nulo.
		MagazineLanguage magazineLanguage = null;
		// Comprobacion de valor cursor.
		if (cursor != null && cursor.getCount() > 0 ) {
			// Genera objeto com que contiene datos del select.
			magazineLanguage = new MagazineLanguage();
			// Reads only the current row. The caller must already have moved the cursor onto it.
			magazineLanguage.setId(cursor.getInt(cursor.getColumnIndex("maglan_id")));
			magazineLanguage.setMagazineId(cursor.getInt(cursor.getColumnIndex("maglan_mag_id")));
			magazineLanguage.setUserId(cursor.getInt(cursor.getColumnIndex("maglan_user_id")));
			magazineLanguage.setLangId(cursor.getInt(cursor.getColumnIndex("maglan_lang_id")));
			magazineLanguage.setLangCode(cursor.getString(cursor.getColumnIndex("maglan_lang_code")));
			magazineLanguage.setLangName(cursor.getString(cursor.getColumnIndex("maglan_lang_name")));
			magazineLanguage.setTitle(cursor.getString(cursor.getColumnIndex("maglan_title")));
			magazineLanguage.setSubTitle(cursor.getString(cursor.getColumnIndex("maglan_subtitle")));
			magazineLanguage.setDescription(cursor.getString(cursor.getColumnIndex("maglan_description")));
		}
		return magazineLanguage;
	}
	
	/**
	 * Muestra informacion de un MagazineLanguage buscado por id.
	 * 
	 * @param magazineLanguageId id del MagazineLanguage.
	 */
	public MagazineLanguage getMagazineLanguageById(long magazineLanguageId) {
		// Returns null when no row has this id.
		MagazineLanguage magazineLanguage = null;
		// DB open con permisos de solo lectura
		this.openRead();
		// Consulta.
		Cursor cursor = database.query("magazine_language", MySQLiteHelper.allColumnsMagLan, 
				"maglan_id = "+magazineLanguageId, null, null, null, null);
		cursor.moveToFirst();
		// Genera objeto
		magazineLanguage = cursorToMagazineLanguage(cursor);
		// Cierra cursor
		cursor.close();
		this.close();
		return magazineLanguage;
	}
	
	/** Muestra informacion de un Magazine en el idioma buscado, el idioma por defecto o el primero disponible. */
	public MagazineLanguage getMagazineLanguageByIdLangDefaultFirst(int magazineId, String langSearch, String langDefault) {
		MagazineLanguage magazineLanguage = null;
		// Returns null without touching the database when the magazine id is not positive or the
		// requested language is null or empty.
		if (magazineId > 0 && langSearch != null && !langSearch.equals("")) {
			// DB open con permisos de solo lectura
			this.openRead();
			// Consulta. Busca un directorio del idioma por parametros.
			Cursor cursor = database.query("magazine_language", MySQLiteHelper.allColumnsMagLan, 
					"maglan_mag_id = "+magazineId+" AND maglan_lang_code = ?", 
						new String[] { langSearch }, null, null, null);
			// Si la consulta esta vacia, busca el idioma por defecto. 
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = database.query("magazine_language", MySQLiteHelper.allColumnsMagLan, 
						"maglan_mag_id = "+magazineId+" AND maglan_lang_code = ?", 
							new String[] { String.valueOf(langDefault) }, null, null, null);
				// Si la segunda consulta devuelve vacio, coge el primero de la lista.
				if(cursor.getCount() <= 0){
					cursor.close();
					cursor = database.query("magazine_language", MySQLiteHelper.allColumnsMagLan, 
							"maglan_mag_id = "+magazineId, 
								null, null, null, null);
				}
			}
			// If all three queries come back empty, the cursor has no rows and the result is null.
			cursor.moveToFirst();
			// Genera objeto
			magazineLanguage = cursorToMagazineLanguage(cursor);
			// Cierra cursor
			cursor.close();
			this.close();
		}
		return magazineLanguage;
	}
	
	/** Lista Directorio Madazine Languagues. */
	public List<MagazineLanguage> getAllMagazineLanguage() {
		// Unfiltered and unordered, so rows come back in whatever order the database returns them.
		List<MagazineLanguage> ListMagazineLanguage = new ArrayList<MagazineLanguage>();
		// DB open con permisos de solo lectura
		this.openRead();
		// Consulta.
		Cursor cursor = database.query("magazine_language", 
				MySQLiteHelper.allColumnsMagLan, null, null, null, null, null);
		cursor.moveToFirst();
		// Recorro consulta para settear valores.
		while (!cursor.isAfterLast()) {
			MagazineLanguage magazineLanguage = cursorToMagazineLanguage(cursor);
			ListMagazineLanguage.add(magazineLanguage);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return ListMagazineLanguage;
	}

}
