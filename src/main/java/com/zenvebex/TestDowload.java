/*
 * Downloads the article JSON for each code in a fixed list on a background thread and parses each
 * response into an Article. baja stores the context and starts the task. doInBackground builds
 * each article URL from its code and fetches it synchronously, one after another. Parsed articles
 * are not kept or returned.
 */
package com.zenvebex;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvebex.pojo.Article;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDowload {
	
	Context context;
	/**
	 * Overwritten for each code inside the loop.
	 */
	String url="";
	String[] codes= {"kKe39q"};

	public void  baja (Context con){
		this.context = con;
		try{
			new JSONParser().execute("nada");
		}catch(Exception ex){
			Log.e("ERROR",ex.toString());
		}
		
	}
	class JSONParser extends AsyncTask<String, String, String> {

		 JSONObject jObj = null;
			String json = "";

		    @Override
		    protected void onPreExecute() {
		      
		    }

		    @Override
		    protected String doInBackground(String... args) {
		     for(int i=0;i<codes.length;i++){
		       	 url="http://api.tagview.example/v1/article/"+codes[i]+"/?device=android";
		       	 Log.e("BAJANDO"+(i+1), url);
		       	 getJSONFromUrl(url);
		        }
		      return null;
		    }
		    
		    
		    /**
		     * Returns false on every path; doInBackground ignores the value.
		     */
		    public Boolean getJSONFromUrl(String URL) {
		    	Boolean guardado=false;
		    	 OkHttpClient httpClient = new OkHttpClient();
		    	 Request request = new Request.Builder()
			    		.url(URL)
			    		.get()
			    		.build();
		    	 try {	
			          Response response = httpClient.newCall(request).execute();
			          // Non-success responses are closed and skipped without logging.
			          if (response.isSuccessful()) {
			        	  
			                json = response.body().string();			            
				        try {
			            	jObj = new JSONObject(json);
			            	// Article is built from the context and parsed JSON and then discarded
			            	// at the end of this block.
			            	Article artPiece = new Article(context,jObj);
			            	 if(artPiece==null) {
			                 	Log.e("ERROR","Error article nulo ");
			            	 }
					     }catch(JSONException ex){
					          Log.e("ERROR","Error parsing data "+ ex.toString());
					      }	
			        } else {
			        	response.body().close();
			        }
		    	 }catch(Exception ex) {
		    		 Log.e("ERROR","Error downloading "+URL+": "+ex.toString());
		    	 }
				 return guardado;
		    }

		    @Override
		    protected void onPostExecute(String file_url) {
		    
		    }
		    
		}

}
