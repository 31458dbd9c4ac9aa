/*
 * Lists the artworks carrying a fixed tag, each row with its title, view count, like state and
 * cover. onCreate opens the data sources and reads the last selected language once.
 * onActivityCreated queries the articles and attaches the adapter to the list view that
 * onCreateView found. Tapping the centre of a row opens ArtPieceView with the article id and a
 * request URL built from its QR code.
 */
package com.zenvebex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvebex.datasource.ArtPieceDataSource;
import com.zenvebex.datasource.ArticleLanguagueDataSource;
import com.zenvebex.datasource.ConfigDataSource;
import com.zenvebex.pojo.Article;
import com.zenvebex.pojo.ArticleImage;
import com.zenvebex.pojo.ArticleLanguage;
import com.zenvebex.pojo.Config;
import com.garreren.R;

import java.util.ArrayList;

public class FragmentRutas extends Fragment {
	
	private Context context;
	private ListView listview;
	private ConfigDataSource configDTS;
	private ArticleLanguagueDataSource articleLanguageDTS;
	private ArticleLanguage articleLanguage;
	private ArtPieceDataSource articleDTS;
	private Config config;
	/**
	 * Read once in onCreate and not refreshed on resume, so every row title uses the language
	 * selected when the fragment was created.
	 */
	private String lang;
	private MuseumAdapter adapter;
	private ArrayList<Article> artPieceHistory;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		articleDTS = new ArtPieceDataSource(context);
		articleLanguageDTS = new ArticleLanguagueDataSource(context);
		configDTS = new ConfigDataSource(context);
		config = configDTS.getConfig();
		lang = config.getLangLastSelect();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The query runs once here; the list is not reloaded later.
		artPieceHistory = getArtPieces();
		adapter = new MuseumAdapter(getActivity().getBaseContext(), R.layout.menu_list_item_even_tags, artPieceHistory);
		listview.setAdapter(adapter);
		setHasOptionsMenu(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_capture:
			startActivityForResult(new Intent(this.context, ReadQR.class), 0);
			break;

		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tag_list, container,
				false); // main layout of the tag list screen

		listview = (ListView) view.findViewById(R.id.tag_list_view);
		return view;
	}
	
	private ArrayList<Article> getArtPieces() {

		// The tag string is passed as-is to the data source; only articles tagged with it appear.
		ArrayList<Article> artPieces = this.articleDTS.getArticlesByTags("esenciales"); 
	  
		return artPieces;
	}

	public class MuseumAdapter extends ArrayAdapter<Article> {
		public MuseumAdapter(Context context, int resource,
				ArrayList<Article> items) {
			super(context, resource, items);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View item = convertView;
			final ViewHolder holder;
			// Holder pattern: views are looked up once when a row is first inflated and stored in
			// its tag, and recycled rows reuse them through getTag.
			if (item == null) {
				item = LayoutInflater.from(getContext()).inflate(
						R.layout.menu_list_item_even_tags, parent, false);

				holder = new ViewHolder();
				holder.totallike = (TextView) item
						.findViewById(R.id.total_like_txt);
				holder.image = (ImageView) item.findViewById(R.id.icon);
				holder.progress = (ProgressBar) item
						.findViewById(R.id.progressBar_mini);
				holder.title = (TextView) item.findViewById(R.id.first_line);

				holder.btnLike = (ImageView) item
						.findViewById(R.id.likeButton_like);
				
				holder.btnNoLike = (ImageView) item
						.findViewById(R.id.likeButton_nolike);
				
				holder.layout_center = (LinearLayout) item.findViewById(R.id.center_layout);
				holder.totalView =  (TextView) item
						.findViewById(R.id.total_view);

				item.setTag(holder);

			} else {
				holder = (ViewHolder) item.getTag();
			}
			holder.totallike.setText(String.valueOf(getItem(position)
					.getTotalLike()));
			
			// Passing null as the default language leaves the lookup with only lang to try first.
			articleLanguage = articleLanguageDTS.getArticleLanguageByIdLangDefaultFirst(
						    getItem(position).getId(), lang, null);
				
				// A row without a translated title is cleared, so a recycled row keeps no old title.
				if (articleLanguage != null && articleLanguage.getTitle() != null) {
					holder.title.setText(articleLanguage.getTitle());
				} else {
					holder.title.setText("");
				}
				
			
			
			int visitas = getItem(position).getTotalView();
			String texto_visitas = "Visitas";
			// Exactly one view gets the singular label; e.g. 1 shows "1 Visita", while 0 or 3 show
			// "0 Visitas" or "3 Visitas".
			if(visitas == 1){
				texto_visitas = "Visita";
			}
			holder.totalView.setText(
					visitas + " " + texto_visitas);
			
			

			// Exactly one of the two like icons is visible, chosen by the article's like flag.
			if (getItem(position).getIsLike()) {
				holder.btnLike.setVisibility(View.VISIBLE);
				holder.btnNoLike.setVisibility(View.GONE);
			} else {
				
				holder.btnLike.setVisibility(View.GONE);
				holder.btnNoLike.setVisibility(View.VISIBLE);
				
			}
			
			
			
			
			
			ArticleImage portada = getItem(position).getImagePortada(context);
			
			// The cover loader runs only when the cover record and both of its URLs exist;
			// otherwise the holder's image is cleared.
			if(portada != null && portada.getUrlLow() != null && portada.getUrlHigh() != null){
				LoadImageLH loader = new LoadImageLH(context,
	                       holder.image, getItem(position).getQR(),
	                       portada.getUrlLow(), portada.getUrlHigh(), 140, 140);
	             loader.setProgressBar(holder.progress);
	             loader.setRepeat(true);
	             loader.load();
			} else {
				holder.image.setImageDrawable(null);
			}
            
			 
			holder.layout_center.setOnClickListener(new View.OnClickListener() {
		
		       	    	public void onClick(View v) {
		       	    		// The request URL embeds the article's QR value and a device flag;
		       	    		// ArtPieceView receives it as the URL extra, along with the article id
		       	    		// as MAG_ID and ORIGEN set to "0".
		       	    		String url = "http://api.museum-app.example/v1/article/" + getItem(position).getQR() + "/?device=android"; 
		       	    		 Intent act = new Intent(context, ArtPieceView.class);
		       	    		 act.putExtra("MAG_ID", getItem(position).getId());
		           			 act.putExtra("ORIGEN", "0");
		           			 act.putExtra("URL", url);
		       	    		 startActivity(act);
		                 
		       	    }
		       	});
			
			
		
			return item;
		}
		
		
	}
	
	}
