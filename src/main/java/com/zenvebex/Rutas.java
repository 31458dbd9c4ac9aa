/*
 * Shows a list of articles that carry one fixed tag, read from local data sources. Each row shows
 * the like count, a title in the last selected language, a view count, the like state and a cover
 * image, and tapping the row opens the article view. onCreate reads the language from the config,
 * builds the data sources and binds the adapter to a list that onResume refills. This means the
 * rows are re-read each time the screen returns to the front. The action bar starts a QR scan, and
 * one result code from the launched activity closes this screen.
 */
package com.zenvebex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvebex.datasource.ArtPieceDataSource;
import com.zenvebex.datasource.ArticleLanguagueDataSource;
import com.zenvebex.datasource.ConfigDataSource;
import com.zenvebex.datasource.MagazineDataSource;
import com.zenvebex.pojo.Article;
import com.zenvebex.pojo.ArticleImage;
import com.zenvebex.pojo.ArticleLanguage;
import com.zenvebex.pojo.Config;
import com.garreren.R;

import java.util.ArrayList;

public class Rutas extends ActionBarActivity {
	/**
	 * Data sources are created in onCreate and used both for the initial query and for every row
	 * bind in getView.
	 */
	private ArtPieceDataSource articleDTS;
	private ArticleLanguagueDataSource articleLanguageDTS;
	private MagazineDataSource magDTS;
	private ConfigDataSource configDTS;
	/**
	 * Backing list handed to mAdapter, so it must be changed in place; assigning a new list here
	 * would leave the adapter showing the old one.
	 */
	private ArrayList<Article> artPieceHistory;
	/**
	 * Overwritten on every getView call, so it holds only the most recently bound row's
	 * translation.
	 */
	private ArticleLanguage articleLanguage;
	private Menu optionsMenu;
	/**
	 * Language code read once in onCreate; getView passes it to every title lookup.
	 */
	private String lang;
	private Config config;
	protected Context context;
	private MuseumAdapter mAdapter;
	private ListView listview;
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
	        setContentView(R.layout.tag_list);	        
	        // The application context is used for the data sources, the image loader and the
	        // intents started from rows.
	        this.context = getApplicationContext();
	        getIntent();	    
	        ActionBar actionBar = getSupportActionBar();
	        configDTS = new ConfigDataSource(context);
			// The config must be read before the adapter exists, because getView uses lang for
			// every title lookup.
			config = configDTS.getConfig();
			lang = config.getLangLastSelect();
	        actionBar.setHomeButtonEnabled(true);
	        actionBar.setLogo(R.drawable.logo);
	        actionBar.setTitle("TAGVIEW");
	        actionBar.setDisplayHomeAsUpEnabled(true); 
	        
	        // These must exist before getArtPieces runs below, since it queries articleDTS.
	        articleDTS = new ArtPieceDataSource(context);
	        articleLanguageDTS = new ArticleLanguagueDataSource(context);
	        magDTS = new MagazineDataSource(context);
	        
	        listview = (ListView) findViewById(R.id.tag_list_view);
	        this.artPieceHistory = getArtPieces();
	        this.mAdapter = new MuseumAdapter(this, R.layout.menu_list_item_even_tags, artPieceHistory);
	        listview.setAdapter(this.mAdapter);
	    }
	  
	  @Override
	    public void onBackPressed() {
		   finish();     
	        super.onBackPressed();
	    }
	  
	 /**
	  * Clearing and refilling the shared list, then notifying, redraws the rows without creating a
	  * new adapter.
	  */
	 public void loadHistoryData() {
		 	this.artPieceHistory.clear();
	        this.artPieceHistory.addAll(getArtPieces());
	        this.mAdapter.notifyDataSetChanged();
	    }
	 

	  /**
	   * Binds each Article to a row, taking text from the article and its language entry and
	   * images from the cover loader.
	   */
	  public class MuseumAdapter extends ArrayAdapter<Article> {		
		  public MuseumAdapter(Context context, int resource, ArrayList<Article> items) {
			  super(context, resource, items);
		
		  }

		  @Override
		  public View getView(final int position, View convertView, ViewGroup parent) {
			  View item = convertView;
			  ViewHolder holder = null;
		      // Reuses recycled rows: the holder is stored in the view's tag, so findViewById runs
		      // only when a row is first inflated.
		      if(item == null ){
		    	  item = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_item_even_tags, parent, false);		    	       	 
		    	  holder = new ViewHolder();
		    	  holder.totallike = (TextView)item.findViewById(R.id.total_like_txt);
		    	  holder.image = (ImageView)item.findViewById(R.id.icon);
		    	  holder.progress = (ProgressBar)item.findViewById(R.id.progressBar_mini);
		    	  holder.title = (TextView)item.findViewById(R.id.first_line);
		    	  holder.btnLike = (ImageView) item.findViewById(R.id.likeButton_like);
		    	  holder.btnNoLike = (ImageView) item.findViewById(R.id.likeButton_nolike);
		    	  holder.layout_center=(LinearLayout) item.findViewById(R.id.center_layout);
		    	  holder.totalView=(TextView)item.findViewById(R.id.total_view);      	  
		    	  
		    	  item.setTag(holder);
		      }else {
		      holder = (ViewHolder) item.getTag();
		      }
		      
		     holder.totallike.setText(String.valueOf(getItem(position).getTotalLike()));
			 // Looks up the title by article id and the current language; the row's text is
			 // cleared when no entry with a title is found.
			 articleLanguage = articleLanguageDTS.getArticleLanguageByIdLangDefaultFirst(getItem(position).getId(), lang, null);
		     if(articleLanguage!=null && articleLanguage.getTitle()!=null) {
		    	 holder.title.setText(articleLanguage.getTitle());    		  
		      }else {
		    	 holder.title.setText("");
		      }
		      // Uses the singular label only for exactly one visit: 1 gives "1 Visita", while 0 or
		      // 5 give "0 Visitas" and "5 Visitas".
		      int visitas=getItem(position).getTotalView();
		      String texto_visitas="Visitas";
		      if(visitas==1){
		    	  texto_visitas="Visita";
		      }
		     holder.totalView.setText(visitas+" "+texto_visitas);
		     // Exactly one of the two like icons is visible for each row, chosen by the article's
		     // like flag.
		     if(getItem(position).getIsLike()){
		    	 holder.btnLike.setVisibility(View.VISIBLE);
		    	 holder.btnNoLike.setVisibility(View.GONE);
		    	 
		     }else{
		    	 holder.btnLike.setVisibility(View.GONE);
		    	 holder.btnNoLike.setVisibility(View.VISIBLE);
		     }
		     ArticleImage portada =getItem(position).getImagePortada(context);

	    		// The image loads only when a cover exists with both low and high URLs; the loader
	    		// also gets the article's QR code and a 140 by 140 size, and shows the row's
	    		// progress bar.
	    		if(portada!=null && portada.getUrlLow()!=null && portada.getUrlHigh()!=null ){
	    			LoadImageLH loader = new LoadImageLH(context, holder.image, getItem(position).getQR(), portada.getUrlLow(), portada.getUrlHigh(), 140,140);
	    			loader.setProgressBar(holder.progress);
	    			loader.setRepeat(true);       	 
	    			loader.load();
	    		}else {
	    			holder.image.setImageDrawable(null);
	    		};
		  
		  
		    	  // The listener is replaced on every bind so that it captures the current
		    	  // position, which keeps a recycled row opening the article it now shows.
		    	  holder.layout_center.setOnClickListener(new View.OnClickListener() {
		                // Open the article view
		                @Override
		                public void onClick(View v) {
		              // The article URL is built from the QR code; the id, an origin of "0" and
		              // the URL go to ArtPieceView as extras.
		              String   server_url="http://api.tagview.example/v1/article/"+getItem(position).getQR()+"/?device=android";	
		                	Intent act = new Intent(context, ArtPieceView.class);
		                	act.putExtra("MAG_ID", getItem(position).getId()); // Article
		                	act.putExtra("ORIGEN", "0");
		                	act.putExtra("URL", server_url);
		                	startActivity(act);
		                	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		                }
		        });
		 

			return item;
		  }
		  }
	  
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
		  // Keeps the menu so other code can reach its items after inflation.
		  this.optionsMenu = menu;
		  getMenuInflater().inflate(R.menu.museumtags, menu);
		  return super.onCreateOptionsMenu(menu);
	  }
	  
	  
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
		  
		  // The home item takes no action; every selection returns true, marking it handled.
		  if(item.getItemId()==android.R.id.home) {
		  
			  }else{
		
		  if(item.getItemId()==R.id.action_capture) {
			  // Request code 0; the outcome is handled in onActivityResult.
			  startActivityForResult(new Intent(this, ReadQR.class), 0);  
			  
		  } else if(item.getItemId()==R.id.action_language) {
			  		Toast.makeText(this, "Cambiar el idioma", Toast.LENGTH_SHORT).show();  	
			  }
		  }			
		  return true;
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  	 
	      // Only resultCode 666 closes this screen. requestCode is not checked, so any activity
	      // started for a result has the same effect.
	      if (resultCode == 666) {   
	    	     finish();
	        }
	  }
	  
	  @Override
	  protected void onResume() {
		  // Reloads before super.onResume so that changes made while another screen was on top
		  // show up.
		  loadHistoryData();
	      super.onResume();
	  }	
	  
	  /**
	   * Always queries the same fixed tag, so the list content depends only on the stored
	   * articles.
	   */
	  private ArrayList<Article> getArtPieces () {
		  ArrayList<Article> artPieces = articleDTS.getArticlesByTags("esenciales");
	        
	        return artPieces;
	    }
	 
	  /**
	   * The factory stores title and id in the arguments bundle under the keys "title" and "id".
	   */
	  public static class MyAlertDialogFragment extends Fragment {
		   
	      public static MyAlertDialogFragment newInstance(int title, long id) {
	      MyAlertDialogFragment frag = new MyAlertDialogFragment();
	        Bundle args = new Bundle();
	        args.putInt("title", title);
	        args.putLong("id", id);
	        frag.setArguments(args);
	        return frag;
	      }
	    }
	 
	  public void doNegativeClick() {
	        Log.i("MUSEO", "Negative click!");
	  }
	
}
