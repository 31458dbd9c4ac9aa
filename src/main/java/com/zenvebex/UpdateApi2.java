/*
 * Downloads one article from the API on a background thread and stores it through the
 * Article(Context, JSONObject) constructor. The stored article goes to the listener on the main
 * thread; nothing is handed on when the download or the parsing fails.
 */
package com.zenvebex;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvebex.pojo.Article;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class UpdateApi2 extends AsyncTask<Void, Void, Article> {

	public interface OnTaskCompleted {
		void onTaskCompleted(Article article);
	}

	private OnTaskCompleted listener;
	private Context context;
	private String url;
	private String lang;

	public UpdateApi2(OnTaskCompleted listener, Context context, String url, String lang) {
		this.listener = listener;
		this.context = context;
		this.url = url;
		this.lang = lang;
	}

	@Override
	protected Article doInBackground(Void... params) {
		OkHttpClient httpClient = new OkHttpClient();
		Request request = new Request.Builder().url(url).get().build();
		try {
			Response response = httpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				return new Article(context, new JSONObject(response.body().string()));
			}
			response.body().close();
		} catch (Exception e) {
			Log.e("UpdateApi2", "Error " + lang + " " + url + ": " + e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Article article) {
		if (article != null && listener != null) {
			listener.onTaskCompleted(article);
		}
	}
}
