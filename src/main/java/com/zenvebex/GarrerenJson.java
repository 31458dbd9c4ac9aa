/*
 * Downloads a JSON array of magazines on a background thread and writes each magazine, its
 * language entries, its articles, each article's image and its per-language texts into local data
 * sources. Sync starts a JSONParser AsyncTask. Its doInBackground fetches the body with OkHttp,
 * parses it as a JSONArray and passes it to JsonToGarreren, which runs on the worker thread and
 * uses the five data-source fields built in the constructor. When the task ends, onPostExecute
 * calls the listener on the UI thread, since failures inside getJSONFromUrl are caught or logged
 * rather than rethrown.
 */
package com.zenvebex;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvebex.datasource.ArtImageDataSource;
import com.zenvebex.datasource.ArtPieceDataSource;
import com.zenvebex.datasource.ArticleLanguagueDataSource;
import com.zenvebex.datasource.MagazineDataSource;
import com.zenvebex.datasource.MagazineLanguagueDataSource;
import com.zenvebex.pojo.Article;
import com.zenvebex.pojo.ArticleLanguage;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarrerenJson
{
	
	private MagazineDataSource mag_dts;
	private MagazineLanguagueDataSource maglan_dts;
	private ArtPieceDataSource apds;
	private ArtImageDataSource aids;
	private ArticleLanguagueDataSource artlan_dts;
	private Context context;
	private OnTaskCompleted2 listener;
	private int magazine_id;
	
	/**
	 * Callback fired once per sync on the UI thread after the background work returns.
	 */
	public interface OnTaskCompleted2
	{
		void onTaskCompleted();
	}
	
	/**
	 * The listener must be non-null, because onPostExecute calls it without a check.
	 */
	public GarrerenJson(OnTaskCompleted2 listener,Context context)
	{
		this.context = context;
		mag_dts = new MagazineDataSource(context);
		maglan_dts = new MagazineLanguagueDataSource(context);
		apds = new ArtPieceDataSource(context);
		aids = new ArtImageDataSource(context);
		artlan_dts = new ArticleLanguagueDataSource(context);
		this.listener = listener;
	}
	
	/**
	 * Returns at once; all work happens in a new AsyncTask, so each call starts an independent
	 * download and import.
	 */
	public void Sync()
	{
		String url = "http://api.tagguide.example/v1/garreren/slim/004273031/";
		new JSONParser().execute(url);
	}
	
	class JSONParser extends AsyncTask<String, String, String> 
	{
		 
        JSONObject jObj = null;
        String json = "";

        /**
         * Runs synchronously and must stay off the main thread, since it does blocking network
         * I/O. It returns false only when an exception reaches the outer catch. A non-2xx response
         * (its body is just closed) and a logged JSONException both still return true.
         */
        public Boolean getJSONFromUrl(String jsonURL) 
        {
        	OkHttpClient httpClient = new OkHttpClient();
        	Request request = new Request.Builder()
        	        .url(jsonURL)
        	        .get()
        	        .build();
        	try
        	{
        		Response response = httpClient.newCall(request).execute();
        		if (response.isSuccessful())
        		{
        			// string() reads the whole body into memory and closes it.
        			json = response.body().string();
    	        	try { 
    	        		// The top level must be an array. A top-level object throws JSONException
    	        		// here, so nothing is stored.
    	        		JSONArray jObj=new JSONArray(json); 
    	        		JsonToGarreren(context,jObj);
    	        		
    	            } 
    	        	catch (JSONException e) 
    	            {
    	                Log.e("JSON Parser", "Error parsing data " + e.toString());
    	            }
        		}
        		else
        			response.body().close();
        	}
        	catch(Exception e)
        	{
        		return false;
        	}
        	
        	return true;
        }
        
        @Override
        protected void onPreExecute() 
        {
        }

        @Override
        protected String doInBackground(String... urlx) 
        {
            // The boolean result is discarded, so onPostExecute always receives null.
            getJSONFromUrl(urlx[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) 
        {
        	listener.onTaskCompleted();
        }
    }
	
	
	
	/**
	 * Loops over magazines in order, and each one's rows are written before the next is read. A
	 * missing required key on a magazine, its language entries or its article fields throws out of
	 * the whole loop, leaving earlier magazines already stored and skipping later ones.
	 */
	private void JsonToGarreren(Context context,JSONArray jObj) throws JSONException
	{
		for(int i = 0 ; i < jObj.length() ; i++)
		{	
			JSONObject json = jObj.getJSONObject(i);
			// Fields absent from the payload are passed as null.
			mag_dts.createMagazine(json.getInt("magazine_id"), 
				 json.getInt("user"), 
				 json.getInt("total_view"), 
				 json.getInt("total_like"), 
				 json.getInt("total_comment"), 
				 json.getInt("total_article"), 
				 json.getString("cover_low"), 
				 json.getString("cover_medium"), 
				 json.getString("street"), 
				 json.getString("city"), 
				 json.getString("country"), 
				 json.getString("url"), 
				 null, 
				 null, 
				 null, 
				 null, 
				 null, 
				 null, 
				 json.getString("tags"), 
				 null);
			
			JSONArray jsonMagazineLanguage = json.getJSONArray("magazine_languages");
			int j;
			for(j = 0 ; j < jsonMagazineLanguage.length() ; j++)
			{	
				// Each language row takes magazine_id and user from the enclosing magazine rather
				// than from the language object.
				maglan_dts.createMagazineLanguage(jsonMagazineLanguage.getJSONObject(j).getInt("magazine_language_id"), 
						 json.getInt("magazine_id"), 
						 json.getInt("user"), 
						 jsonMagazineLanguage.getJSONObject(j).getJSONObject("language").getInt("language_id"),
						 jsonMagazineLanguage.getJSONObject(j).getJSONObject("language").getString("code"),
						 jsonMagazineLanguage.getJSONObject(j).getJSONObject("language").getString("name"),
						 jsonMagazineLanguage.getJSONObject(j).getString("title"), 
						 jsonMagazineLanguage.getJSONObject(j).getString("sub_title"), 
						 jsonMagazineLanguage.getJSONObject(j).getString("description"));
			}
			
			JSONArray jsonArticle = json.getJSONArray("articles");
			for(j = 0 ; j < jsonArticle.length() ; j++)
			{	
				Article article = new Article();
				article.setId(jsonArticle.getJSONObject(j).getInt("article_id"));
				article.setTotalView(jsonArticle.getJSONObject(j).getInt("total_view"));
				article.setTotalLike(jsonArticle.getJSONObject(j).getInt("total_like"));
				article.setQRFile(jsonArticle.getJSONObject(j).getString("qr_file"));
				article.setQR(jsonArticle.getJSONObject(j).getString("qr_name"));
				// The article inherits the magazine's id, and the magazine's user value is stored
				// as its museum id.
				article.setMagazine_id(json.getInt("magazine_id"));
				article.setMuseum_id(json.getInt("user"));
				article.setTags(jsonArticle.getJSONObject(j).getString("tags"));
				apds.insertUpdateArtPiece(article);

				// Kept in its own try, so a missing or malformed image_articles object only logs
				// and the article's languages are still imported. The key is read as a single
				// object, so one image per article is stored.
				try
				{
					JSONObject jsonImages = jsonArticle.getJSONObject(j).getJSONObject("image_articles"); 
					aids.createArtImage(jsonImages.getLong("image_article_id"), 
							article.getId(), 
							jsonImages.getString("image_low"), 
							jsonImages.getString("image_medium"), 
							jsonImages.getInt("order"));
				}
				catch(Exception e)
				{
					Log.e("Garreren","error parse1");
				}
				
				// A failure partway through this list stops the remaining languages of this
				// article only. Languages already written stay, and the next article continues.
				try
				{
					JSONArray availableLanguages = jsonArticle.getJSONObject(j).getJSONArray("article_languages");
					for(int k = 0; k < availableLanguages.length(); k++)
					{
						ArticleLanguage articleLanguage = new ArticleLanguage();
						articleLanguage.setMagazineId(json.getInt("magazine_id"));
						articleLanguage.setArticleId(article.getId());
						articleLanguage.setUserId(json.getInt("user"));
						JSONObject jsonLan = availableLanguages.getJSONObject(k);
						// Each key is optional; when it is absent, the ArticleLanguage keeps
						// whatever value its constructor gave it.
						if(jsonLan.has("article_language_id"))
							articleLanguage.setId(jsonLan.getInt("article_language_id"));
						if(jsonLan.has("language"))
						{
							articleLanguage.setLangCode(jsonLan.getJSONObject("language").getString("code"));
							articleLanguage.setLangId(jsonLan.getJSONObject("language").getInt("language_id"));
							articleLanguage.setLangName(jsonLan.getJSONObject("language").getString("name"));
						}
						// A JSON null reads back as the string "null" through getString, so it is
						// filtered out together with empty strings and never overwrites the
						// default.
						if(jsonLan.has("title") && jsonLan.getString("title") != null && !"null".equals(jsonLan.getString("title")) && !"".equals(jsonLan.getString("title")))
							articleLanguage.setTitle(jsonLan.getString("title"));
						if(jsonLan.has("description_html") && jsonLan.getString("description_html") != null && !"null".equals(jsonLan.getString("description_html")) && !"".equals(jsonLan.getString("description_html")))
							articleLanguage.setDescriptionHtml(jsonLan.getString("description_html"));
						if(jsonLan.has("file_audio") && jsonLan.getString("file_audio") != null && !"null".equals(jsonLan.getString("file_audio")) && !"".equals(jsonLan.getString("file_audio")))
							articleLanguage.setAudio(jsonLan.getString("file_audio"));
						if(jsonLan.has("youtube_link") && jsonLan.getString("youtube_link") != null && !"null".equals(jsonLan.getString("youtube_link")) && !"".equals(jsonLan.getString("youtube_link")))
						articleLanguage.setYoutubeVideo(jsonLan.getString("youtube_link"));
						artlan_dts.createArticleLanguageX(articleLanguage);
					}
						
				}
				catch(Exception e)
				{
						Log.i("Garreren","error parse2");	
				}
			}
		}
	}
}
