/*
 * Sends a like statistic for an article as a form-encoded POST on a background thread. like2
 * starts a task that gathers the device type, app version name, a device id and the device
 * language. It posts these with the article id, magazine id, museum id and the given value. Every
 * failure inside the task is caught, so callers get neither a result nor an error.
 */
package com.zenvebex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvebex.pojo.Article;
import com.zenvebex.utils.DeviceUuidFactory;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.Locale;

class  SendPost  {
	private Context context;
	public SendPost(Context con) {
		this.context=con;
	}
	
	/**
	 * Each call starts a new task; tipo is sent as the "value" field.
	 */
	public void like2(Article articulo, int tipo) {
		new UpdateInfoAsyncTask(articulo,tipo).execute();
	}
	
	public class UpdateInfoAsyncTask extends AsyncTask<Void,Void,Void>{
		int valor;
		Article article;
		
		public UpdateInfoAsyncTask(Article article, int valor) {
			super();
			this.article=article;
			this.valor=valor;
		}

		@Override
		protected void onPreExecute() {}
		
		@Override
		protected Void doInBackground(Void... params) {
			 Log.e("ArtPieceView", "Enviando estadisticas");
			 String device_type;
			 try {
			 	   // The device type is "tablet" or "phone", as decided by ZenveBex.isTablet.
			 	   if (ZenveBex.isTablet(context)) {
			             device_type = "tablet";
			         } else {
			             device_type = "phone";
			         }
			 	
			String app_ver;
	        try {
	            app_ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	            Log.v("ERROR", e.getMessage());
	            // Falls back to "err" when the package info cannot be found.
	            app_ver = "err";
	        }
	        // Stays "no-data" when the id factory throws.
	        String device_id="no-data";
			try {
				DeviceUuidFactory id_dev = new DeviceUuidFactory(context);			
				device_id = id_dev.getDeviceUuid().toString();
				}
				catch(Exception e) {
					
				}
			FormEncodingBuilder formBody =new FormEncodingBuilder();
			formBody.add("article", String.valueOf(article.getId()));
			formBody.add("source", String.valueOf(107));
			formBody.add("magazine", String.valueOf(article.getMagazine().getMagazineId()));
			formBody.add("device", "android");		
			formBody.add("device_id",device_id);
			formBody.add("user", String.valueOf(article.getMuseum_id()));
			formBody.add("value",String.valueOf(valor));
			formBody.add("device_type", device_type);
			formBody.add("version", app_ver);
			formBody.add("language_device",Locale.getDefault().getLanguage());
				
			OkHttpClient httpClient = new OkHttpClient();
			Request request = new Request.Builder()
				.url("https://api.tagview.example/v1/like/")
				.post(formBody.build())
				.build();
			// The call runs synchronously, which is allowed here because doInBackground is off the
			// main thread; the response is not read, only closed.
			httpClient.newCall(request).execute().body().close();
			
			Log.e("STAT","Enviando LIKE");
			 }catch(Exception ex){}
	return null;
	}

}	
}
