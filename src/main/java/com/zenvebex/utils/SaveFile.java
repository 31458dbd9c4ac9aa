package com.zenvebex.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Clase para manejo de lectura y escritura de memoria
 */
public class SaveFile {

	/**
	 * Variable para almacenar el objeto contexto.
	 */
	Context context;
	
	/**
	 * Constructor con parametro, recibe contexto
	 * @param context
	 */
	public SaveFile(Context context) {
		this.context = context;
	}

	/**
	 * Metodo checkReadSD(), verifica si hay memoria sd legible
	 *  
	 * @return Boolean valor para verificar si hay sd.
	 */
	public Boolean checkReadSD(){
		// Readable means mounted either read-write or read-only.
		Boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = true;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
		    mExternalStorageAvailable = false;
		}
		
		return mExternalStorageAvailable;
	}

	/**
	 * Metodo CreatePathSD(), Crea el directorio Zenvebex en la memoria sd.
	 * 
	 * @return String con la ruta del directorio.
	 */
	public String CreatePathSD() {
		
		String path_dir = null;
		
		// Returns null when storage is not mounted read-write; callers must handle that.
		if(checkWriteSD()){
			
			File f = new File(Environment.getExternalStorageDirectory(), "Zenvebex");
			
			if(!f.exists()) {
				// The result of mkdirs is not checked, so the returned path may name a directory
				// that was not created.
				f.mkdirs();
			}
			
			path_dir = f.getAbsolutePath();
		}
		
		return path_dir;
	}

	/**
	 * Metodo checkWriteSD(), verifica si hay memoria sd
	 *  
	 * @return Boolean valor para verificar si hay sd.
	 */
	public Boolean checkWriteSD(){
		Boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		// Read-only mounts count as not writable here, unlike checkReadSD.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageWriteable = true;
		}else{
			mExternalStorageWriteable = false;
		}
		
		return mExternalStorageWriteable;
	}

	/**
	 * Metodo sizeInternal(), obtiene el espacio libre de la memoria interna
	 * en megabytes
	 *
	 * @return Long, espacio libre de la memoria interna en megabytes
	 */
	public static Long sizeInternal(){

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Both values are int-backed getters widened to long before multiplying, so the product
		// cannot overflow int.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		// Bytes a megabytes (1024 * 1024)
		Long out = (availableBlocks * blockSize) / (1024 * 1024);

		return out;
	}


	/**
	 * Metodo sizeExternal(), obtiene el espacio libre de la memoria externa
	 * en megabytes
	 *
	 * @return Long, espacio libre de la memoria externa en megabytes
	 */

	public static Long sizeExternal(){

			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The explicit casts keep the multiplication in long; an int product would overflow
			// above 2 GB.
			long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();

		// Bytes a megabytes (1024 * 1024)
		Long out = bytesAvailable / (1024 * 1024);

		return out;
	}
	
}
