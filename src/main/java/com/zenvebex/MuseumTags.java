/*
 * Lists the articles of one magazine, chosen by the MAG_ID extra, read through ArtPieceDataSource.
 * Each row shows the visit count, like count, like state, a title looked up with the last-selected
 * language and the magazine's default language, and a thumbnail loaded by LoadImageLH with one
 * retry. Tapping a row opens ArtPieceView. The list given to the adapter is refilled in place on
 * every onResume, so changes made while another screen was in front show up on return.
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
import com.zenvebex.pojo.Magazine;
import com.garreren.R;

import java.util.ArrayList;

public class MuseumTags extends ActionBarActivity {

	private ListView listview;
	/**
	 * The same list instance is held by mAdapter, so it must be refilled rather than replaced.
	 */
	private ArrayList<Article> artPieceHistory;
	private MuseumAdapter mAdapter;
	private ArtPieceDataSource articleDTS;
	private MagazineDataSource magDTS;
	private ConfigDataSource configDTS;
	private ArticleLanguagueDataSource articleLanguageDTS;
	private ArticleLanguage articleLanguage;
	private Magazine magazine;
	private int magazine_id;
	private String lang;
	protected Context context;
	private Menu optionsMenu;
	private Config config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_list);
		context = getApplicationContext();

		Intent intent = getIntent();

		// Show the Up button in the action bar.
		ActionBar actionBar = getSupportActionBar();

		configDTS = new ConfigDataSource(context);
		config = configDTS.getConfig();
		// Read once at creation; every row passes it as the preferred language for its title.
		lang = config.getLangLastSelect();

		actionBar.setHomeButtonEnabled(true);
		actionBar.setLogo(R.drawable.logo);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		articleDTS = new ArtPieceDataSource(context);
		articleLanguageDTS = new ArticleLanguagueDataSource(context);
		magDTS = new MagazineDataSource(context);

		listview = (ListView) findViewById(R.id.tag_list_view);

		// An extra equal to 0 counts as absent, leaving magazine_id at 0 and magazine null.
		if (intent.getIntExtra("MAG_ID", 0) != 0) {
			magazine_id = intent.getIntExtra("MAG_ID", 0);
			magazine = magDTS.getMagazineById(magazine_id);
		}

		// onResume follows onCreate, so the articles are queried here and again in loadHistoryData
		// on first display.
		artPieceHistory = getArtPieces();

		mAdapter = new MuseumAdapter(this, R.layout.menu_list_item_even_tags, artPieceHistory);
		listview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	public void loadHistoryData() {

		// Clearing and refilling keeps the list the adapter holds, so notifyDataSetChanged redraws
		// the new rows.
		artPieceHistory.clear();
		artPieceHistory.addAll(getArtPieces());
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
    protected void onResume() {
    	// Reloads before the activity becomes visible again, picking up database changes made by
    	// the activities opened from here.
    	loadHistoryData();
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		optionsMenu = menu;

		getMenuInflater().inflate(R.menu.museumtags, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.action_capture) {
			// onActivityResult does not check this request code, so only the result code decides
			// the outcome.
			startActivityForResult(new Intent(this, ReadQR.class), 0);
		} else if (item.getItemId() == R.id.action_language) {
			Toast.makeText(this, "Cambiar el idioma", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 666 closes this list as well; any other result code leaves it open.
		if (resultCode == 666) {
			finish();
		}

	}

	private ArrayList<Article> getArtPieces() {
		ArrayList<Article> artPieces = articleDTS.getArticlesByMagazine(magazine_id);
		return artPieces;
	}

	public class MuseumAdapter extends ArrayAdapter<Article> {

		public MuseumAdapter(Context context, int textViewResourceId, ArrayList<Article> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View item = convertView;
			final ViewHolder holder;

			// New rows cache their child views in a ViewHolder stored as the tag; recycled rows
			// take the holder back instead of calling findViewById again.
			if (item == null) {
				item = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_item_even_tags, parent, false);

				holder = new ViewHolder();
				holder.totallike = (TextView) item.findViewById(R.id.total_like_txt);
				holder.image = (ImageView) item.findViewById(R.id.icon);
				holder.progress = (ProgressBar) item.findViewById(R.id.progressBar_mini);
				holder.title = (TextView) item.findViewById(R.id.first_line);
				holder.btnLike = (ImageView) item.findViewById(R.id.likeButton_like);
				holder.btnNoLike = (ImageView) item.findViewById(R.id.likeButton_nolike);
				holder.layout_center = (LinearLayout) item.findViewById(R.id.center_layout);
				holder.totalView = (TextView) item.findViewById(R.id.total_view);

				item.setTag(holder);
			} else {
				holder = (ViewHolder) item.getTag();
			}

			int visitas = getItem(position).getTotalView();
			String texto_visitas="Visitas";

			// Exactly one visit gives "1 Visita"; 0 or 5 give "0 Visitas" and "5 Visitas".
			if(visitas==1)
				texto_visitas="Visita";
			
			holder.totalView.setText(visitas+" "+texto_visitas);
			
			holder.totallike.setText(String.valueOf(getItem(position).getTotalLike()));

			// Stores the lookup in the activity field articleLanguage, overwriting it for every
			// row drawn.
			articleLanguage = articleLanguageDTS.getArticleLanguageByIdLangDefaultFirst(getItem(position)
					.getId(), lang, magazine.getDefaultLang());

			// Without a title, the TextView is cleared.
			if (articleLanguage != null && articleLanguage.getTitle() != null) {
				holder.title.setText(articleLanguage.getTitle());
			} else {
				holder.title.setText("");
			}

			// Exactly one of the two like icons is visible, depending on the article's like flag.
			if (getItem(position).getIsLike()) {
				holder.btnLike.setVisibility(View.VISIBLE);
				holder.btnNoLike.setVisibility(View.GONE);
			} else {
				holder.btnLike.setVisibility(View.GONE);
				holder.btnNoLike.setVisibility(View.VISIBLE);
			}

			ArticleImage portada = getItem(position).getImagePortada(context);
			// A thumbnail is requested only when the cover image exists and has both URLs.
			if (portada != null && portada.getUrlLow() != null && portada.getUrlHigh() != null) {
				// The image is center-cropped to 140 by 140, and repeat is true so a failed low
				// image triggers one refetch.
				LoadImageLH loader = new LoadImageLH(context, holder.image, getItem(position).getQR(), portada.getUrlLow(),portada.getUrlHigh(), 140, 140);
				loader.setProgressBar(holder.progress);
				loader.setRepeat(true);
				loader.load();
			} else {
				holder.image.setImageDrawable(null);
			}

			holder.layout_center.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Uses the same URL form that LoadImageLH builds for its refetch.
					String url = "http://api.museum-guide.example/v1/article/"+ getItem(position).getQR() + "/?device=android";

					Intent act = new Intent(context, ArtPieceView.class);
					// Passes the article id under the key MAG_ID.
					act.putExtra("MAG_ID", getItem(position).getId());
					act.putExtra("ORIGEN", "0");
					act.putExtra("URL", url);
					startActivity(act);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}

			});

			return item;
		}

	}

	public void doNegativeClick() {
		// Only writes a log line.
		Log.i("MUSEO", "Negative click!");
	}

	public static class MyAlertDialogFragment extends Fragment {

		/**
		 * Stores title and id in the arguments Bundle, so they are kept with the fragment's
		 * arguments.
		 */
		public static MyAlertDialogFragment newInstance(int title, long id) {
			MyAlertDialogFragment frag = new MyAlertDialogFragment();
			Bundle args = new Bundle();
			args.putInt("title", title);
			args.putLong("id", id);
			frag.setArguments(args);
			return frag;
		}
	}

}
