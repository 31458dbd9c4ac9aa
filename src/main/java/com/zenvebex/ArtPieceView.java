/*
 * Shows one article fetched from a web API, either from a URL extra or from a scanned browsable
 * link. JSONParser downloads and parses it off the UI thread and picks the magazine and article
 * language records; its onPostExecute then posts a visit statistic, prepares streamed audio
 * through setAudio and setMediaPlayer, and fills the views through setViewsData. The activity's
 * fields are the shared state: the parser and the language dialog write artPiece, the language
 * records and lang, and rendering, sharing and statistics read them. Playback is coordinated
 * through playingAudio and isPrepared, which the player listeners, play button, seek bar and
 * polling thread all read or reset.
 */
package com.zenvebex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvebex.datasource.ArtPieceDataSource;
import com.zenvebex.datasource.ArticleLanguagueDataSource;
import com.zenvebex.datasource.ConfigDataSource;
import com.zenvebex.datasource.MagazineLanguagueDataSource;
import com.zenvebex.datasource.PromoDataSource;
import com.zenvebex.pojo.Article;
import com.zenvebex.pojo.ArticleImage;
import com.zenvebex.pojo.ArticleLanguage;
import com.zenvebex.pojo.Config;
import com.zenvebex.pojo.MagazineLanguage;
import com.zenvebex.utils.DeviceUuidFactory;
import com.garreren.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtPieceView extends ActionBarActivity{
    /**
     * Magazine record in the selected language; its title prefixes the shared text and its id goes
     * into statistics.
     */
    private MagazineLanguage magazineLanguage;
    private ArticleLanguage articleLanguageSelect;
    /**
     * Every language record of the article; it fills the language dialog, and the language menu
     * item appears only when this list is non-empty.
     */
    private List<ArticleLanguage> allArticleLanguage;

	protected Context context;
	/**
	 * Reference to this activity that the parser task's onPostExecute uses to finish it.
	 */
	private ArtPieceView artPieceView;
	private ActionBar actionBar;
	private ProgressBar progressBar,progressBarAudio;
	private TextView artPieceTitle;
    private TextView artPieceTitle2;
	private WebView artPieceContent;
	private ViewPager mPager;
	private MyPageAdapter mPagerAdapter;
	private MediaPlayer mediaPlayer;
	private ImageButton playPause,readText,buttonNegro,buttonRojo,zoomIn,zoomOut;
	private SeekBar bar;
	private Article artPiece;
	private RelativeLayout layoutAudio;
	private LinearLayout layoutAudioMaster,layoutControls;
	private TextView timeIni;
	private TextView timeFinal;
	private ConfigDataSource configDTS;
	private MagazineLanguagueDataSource magazineLanguageDTS;
	private ArticleLanguagueDataSource articleLanguageDTS;
	private Config config;
	private Thread thread;
	private String lang;
	/**
	 * Statistics type sent as the "type" field: the ORIGEN extra when present, otherwise "1".
	 */
	private String TYPE_STAT;
    private String device_id;
    private String url;

	private PromoDataSource promoDB;

	/**
	 * While true, the polling thread started by updateInfoAudio keeps looping; setting it false
	 * ends that loop at its next check.
	 */
	private boolean playingAudio = false;
	/**
	 * True only from onPrepared until the next reset; the play button, seek bar and completion
	 * handler check it before using the player.
	 */
	private boolean isPrepared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_description_new);
		// Data sources, toasts and statistics all use this application context.
		context=this.getApplicationContext();
        promoDB=new PromoDataSource(context);
        magazineLanguageDTS = new MagazineLanguagueDataSource(context);
        articleLanguageDTS = new ArticleLanguagueDataSource(context);
        configDTS= new ConfigDataSource(context);

        // If the device id cannot be built, statistics carry "no-data" as device_id.
        try {
            DeviceUuidFactory id_dev = new DeviceUuidFactory(this.context);
            device_id=id_dev.getDeviceUuid().toString();
        } catch (Exception e) {
            device_id="no-data";
        }

        // Audio and control areas start hidden; the parser task and onPrepared reveal them once
        // there is content.
        layoutAudio=(RelativeLayout)findViewById(R.id.layout_audio_content);
		layoutAudio.setVisibility(View.GONE);
		timeIni=(TextView)findViewById(R.id.time_ini);
		timeFinal=(TextView)findViewById(R.id.time_final);
		layoutAudioMaster=(LinearLayout)findViewById(R.id.layout_audio);
		layoutAudioMaster.setVisibility(View.GONE);
		layoutControls=(LinearLayout)findViewById(R.id.layout_controls);
		layoutControls.setVisibility(View.GONE);

		artPieceView=this;
		actionBar = this.getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		progressBarAudio=(ProgressBar)findViewById(R.id.progressBarAudio);
		playPause=(ImageButton)findViewById(R.id.play_pause_button);
		readText=(ImageButton)findViewById(R.id.readText);
		buttonNegro=(ImageButton)findViewById(R.id.imageButtonNegro);
		buttonRojo=(ImageButton)findViewById(R.id.imageButtonRojo);
		zoomIn=(ImageButton)findViewById(R.id.zoom_in_1);
		zoomOut=(ImageButton)findViewById(R.id.zoom_out_1);
		bar=(SeekBar)findViewById(R.id.seekbar_audio);
		artPieceTitle = (TextView)findViewById(R.id.artpiece_title);
		artPieceTitle.setVisibility(View.GONE);
        artPieceTitle2 = (TextView)findViewById(R.id.artpiece_title_2);
        artPieceContent = (WebView)findViewById(R.id.artpiece_content_2);
		// zoom step of the text
		artPieceContent.setTag(0);

        // The seek bar stays disabled until onPrepared, when the player's duration is known.
        bar.setEnabled(false);
        playPause.setEnabled(true);

        config= configDTS.getConfig();
        // lang starts as the user's last chosen language code; the parser may replace it with the
        // magazine language's code.
        lang=config.getLangLastSelect();

        // A missing ORIGEN extra or any failure reading it falls back to type "1".
        try {
            if (getIntent().hasExtra("ORIGEN")) {
                TYPE_STAT =getIntent().getStringExtra("ORIGEN");
            }else{
                TYPE_STAT ="1";
            }
        }catch (Exception e){
            TYPE_STAT ="1";
        }

        // With a URL extra the article is fetched directly from that address.
        if (getIntent().hasExtra("URL")) {
           url = getIntent().getStringExtra("URL");
			Log.w("ArtPieceView", "Bajando datos de internet");
			Log.w("ArtPieceView", "URL = "+url);
			new JSONParser().execute(url);
        }else{
			Log.e("ArtPieceView", "NO existe url ni extra ID");

            // For a browsable link, the data string is split on '=' and the second piece is used
            // as the article id; for example a link ending in "?id=42" gives "42". A link with no
            // '=' or an intent with no categories throws, which is caught and closes the activity.
            // Without the browsable category nothing is fetched.
            try {
                    Set<String> categories = getIntent().getCategories();
                    Intent intent = getIntent();
                    if (categories.contains(Intent.CATEGORY_BROWSABLE)) {
                        String full_qr_id = getIntent().getData().toString();
                        String[] parts = full_qr_id.split("=");
                        String app_qr_id = parts[1];
                        url = "http://api.museumtags.example/v1/article/"+app_qr_id+"/?device=android";
                        new JSONParser().execute(url);
                    }
            } catch (Exception e) {
                Log.e("ERROR", e.toString());
                finish();
            }
        }
	}

	/**
	 * Polls the player every 500 ms on a background thread and hands each update to the UI thread,
	 * since views may only be changed there. The loop ends once playingAudio is false when it is
	 * checked.
	 */
	private void updateInfoAudio(){
		Log.i("ArtPieceView", "Comenzando thread de barra");
		thread=new Thread() {
			@Override
			public void run() {
				try {
					while (playingAudio) {
						sleep(500);
						runOnUiThread(new Runnable() {
							public void run() {
								// Re-checks the flag on the UI thread because playback can be
								// paused between the sleep and this runnable running.
								if (!playingAudio)
									return;
								if (mediaPlayer != null && mediaPlayer.isPlaying()) {
									timeIni.setText(ZenveBex.getTimeString(mediaPlayer.getCurrentPosition()));
									// Progress is in milliseconds, matching the bar maximum that
									// onPrepared sets to the duration.
									bar.setProgress(mediaPlayer.getCurrentPosition());
								}
							}
						});
					}
					Log.i("ArtPieceView", "Thread return");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Builds a plain-text share: the magazine title, then the article title, then the QR link. For
	 * example, magazine "Guide" and article "Vase" give "Guide, Vase " followed by the link.
	 * Either title may be missing. With no article loaded, the intent carries only the subject.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MUSEUMTAGS");
		if (artPiece!= null) {
			String qr="http://museumtags.example/qr/"+artPiece.getQR();
            String titulo= null;
			if (articleLanguageSelect != null && articleLanguageSelect.getTitle()!= null)
				titulo = articleLanguageSelect.getTitle();

            if (magazineLanguage!= null && magazineLanguage.getTitle()!= null && magazineLanguage.getTitle()!= ""){
                if(titulo!= null){
                    titulo=magazineLanguage.getTitle()+", "+titulo;
                }else{
                    titulo=magazineLanguage.getTitle();
                }
            }

            String texto= qr;
            if (titulo!= null && titulo!= ""){
                texto=titulo+" "+qr;
            }
			shareIntent.putExtra(Intent.EXTRA_TEXT, texto);
		}
		return shareIntent;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);

		// Capture, share and language items are made visible only after an article is loaded;
		// clearActionBar and setViewsData call supportInvalidateOptionsMenu so this runs again.
		if(artPiece!= null){
			MenuItem item = menu.findItem(R.id.action_capture);
			item.setVisible(true);
			menu.findItem(R.id.action_share).setVisible(true);
            if(allArticleLanguage!= null && allArticleLanguage.size()>0){
                MenuItem item2 = menu.findItem(R.id.action_language);
                Log.i("ArtPieceView",""+item2.toString());
                // The language item shows the selected code in upper case, for example "en"
                // becomes "EN".
                item2.setTitle(articleLanguageSelect.getLangCode().toUpperCase());
                item2.setVisible(true);
            }
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 666 from the scanner closes this activity too, whatever the request code.
        if (resultCode==666) {
            finish();
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}else if(item.getItemId() == R.id.action_capture) {
            // Pauses audio before opening the scanner; clearing playingAudio also stops the
            // polling thread.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playingAudio = false;
                playPause.setImageResource(R.drawable.play);
            }
            startActivityForResult(new Intent(this, ReadQR.class),0);

        }else if(item.getItemId() == R.id.action_share) {
            startActivity(createShareIntent());

        }else if(item.getItemId() == R.id.action_language) {
			//show language list
			String[] items = new String[allArticleLanguage.size()];
			// The current language is preselected; if no record matches lang, the first entry is.
			int selected = 0;
			for (int i = 0; i < allArticleLanguage.size(); i++) {
				items[i] = allArticleLanguage.get(i).getLangName();
                if (allArticleLanguage.get(i).getLangCode().equals(lang)){
                    selected=i;
                }
			}

			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
                    // Choosing the language already in use only dismisses the dialog.
                    if (!allArticleLanguage.get(which).getLangCode().equals(lang)) {
                        lang = allArticleLanguage.get(which).getLangCode();
                        magazineLanguage = magazineLanguageDTS.getMagazineLanguageByIdLangDefaultFirst(artPiece.getMagazine().getMagazineId(), lang, artPiece.getMagazine().getDefaultLang());
						articleLanguageSelect = articleLanguageDTS.getArticleLanguageByIdLangDefaultFirst(artPiece.getId(), lang, artPiece.getMagazine().getDefaultLang());

                        // Persists the choice so the next article opens in the same language.
                        config.setLangLastSelect(lang);
                        configDTS.updateInsertConfig(config);

                        Log.i("ArtPieceView", lang);
                        progressBarAudio.setVisibility(View.VISIBLE);
                        layoutAudio.setVisibility(View.GONE);
                        layoutAudioMaster.setVisibility(View.GONE);
                        // The old player is released because setAudio builds a new one; isPrepared
                        // is reset so setAudio calls prepareAsync again.
                        if (mediaPlayer != null){
                            mediaPlayer.release();
                            playPause.setImageResource(R.drawable.play);
                            mediaPlayer = null;
                        }
                        playingAudio = false;
                        isPrepared = false;
                        bar.setProgress(0);
                        if (artPiece != null)
                            setAudio();

                        setViewsData();

                        // Each language change is reported as another visit.
                        new Statistics().execute(TYPE_STAT);
                        promoDB.updateVisitID(artPiece.getId(),true);
                    }
					dialog.dismiss();
				}
			});
			adb.setNegativeButton("Close", null);
			adb.setTitle("Select Language");
			adb.show();
		}

	    return true;
	}

	/**
	 * Builds one pager page per article image and binds the circle indicator to the pager.
	 */
	public void loadImagesGallery(){
		List<Fragment> ArtPieceImages = getArtPieceImages();
		mPager = (ViewPager)findViewById(R.id.art_piece_images_viewpager);
		mPagerAdapter  = new MyPageAdapter(getSupportFragmentManager(), ArtPieceImages);
		mPager.setAdapter(mPagerAdapter);
		CirclePageIndicator circleIndicator = (CirclePageIndicator)findViewById(R.id.art_piece_images_titles);
		circleIndicator.setViewPager(mPager);
		mPager.setBackgroundColor(0xFFADB0B9);
	}

	/**
	 * Creates a new player and wires its listeners; setAudio calls this before setting the data
	 * source.
	 */
	public void setMediaPlayer(){
		Log.e("ArtPieceView", "creating media player");
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Releases the player and clears both flags. Because false is returned, the
				// platform then calls onCompletion, whose isPrepared check then skips pause and
				// seek on the released player.
				playingAudio=false;
				isPrepared=false;
				mp.release();
				mediaPlayer = null;
				switch(what) {
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						Log.e("MediaPlayerError", "unknown media playback error");
						break;
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						Log.e("MediaPlayerError", "server connection died");
						break;
					default:
						Log.e("MediaPlayerError", "generic audio playback error");
						break;
				}
				switch(extra) {
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
						Log.e("MediaPlayerError", "unsupported media content");
						break;
					case MediaPlayer.MEDIA_ERROR_MALFORMED:
						Log.e("MediaPlayerError", "media error, malformed");
						break;
					case MediaPlayer.MEDIA_ERROR_IO:
						Log.e("MediaPlayerError", "IO media error");
						break;
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						Log.e("MediaPlayerError", "media timeout error");
						break;
					default:
						Log.e("MediaPlayerError", "unknown playback error");
						break;
				}

				Toast toast1 = Toast.makeText(getApplicationContext(),
	                    "Error al intentar reproducir el audio", Toast.LENGTH_SHORT);
				toast1.show();
				return false;
			}
		});

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Once prepared, the bar maximum becomes the duration in milliseconds, so a bar
				// position can go straight to seekTo.
				bar.setEnabled(true);
				playPause.setEnabled(true);
				isPrepared = true;
				bar.setMax(mp.getDuration());
				layoutAudio.setVisibility(View.VISIBLE);
				progressBarAudio.setVisibility(View.GONE);
				// A visible master layout means the user pressed play while audio was still
				// preparing (the play button shows it), so playback starts automatically here.
				if(layoutAudioMaster.getVisibility()==View.VISIBLE){
					playPause.setImageResource(R.drawable.play);
					layoutAudioMaster.setVisibility(View.VISIBLE);
					if (!mediaPlayer.isPlaying()) {
						if (isPrepared) {
							playingAudio = true;
							timeFinal.setText(ZenveBex.getTimeString(mediaPlayer.getDuration()));
							updateInfoAudio();
							mediaPlayer.start();
							playPause.setImageResource(R.drawable.pause_circle);
						} else {
							Toast.makeText(context, "Audio is not ready.", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		// At the end, playback is rewound to the start and the button and bar reset, ready to play
		// again.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e("ArtPieceView", "audio completado");
				playingAudio = false;
				playPause.setImageResource(R.drawable.play);
				if(isPrepared){
					mediaPlayer.pause();
					mediaPlayer.seekTo(0);
				}
				bar.setProgress(0);
			}
		});
	}

	/**
	 * Rebinds the click handlers and the menu, then writes placeholder texts that the selected
	 * language record overwrites when it has content.
	 */
	public void setViewsData(){
		loadClick();
		this.supportInvalidateOptionsMenu();

		if (artPiece.getMuseum_id() != 0) {
			actionBar.setTitle(artPiece.getMuseum(context).getName());
		}
		
		artPieceTitle.setText("No Title");
        artPieceTitle2.setText("No Title");
		artPieceContent.loadDataWithBaseURL("", "No text", "text/html", "utf-8", "");

		// The red heart marks a liked article, the black one an unliked one.
		if (artPiece!= null && artPiece.getIsLike()){
			buttonRojo.setVisibility(View.VISIBLE);
			buttonNegro.setVisibility(View.GONE);
		}else{
			buttonRojo.setVisibility(View.GONE);
			buttonNegro.setVisibility(View.VISIBLE);
		}
		
		if(articleLanguageSelect!= null){
            // A blank or missing title leaves the second title showing "No Title" and the first
            // empty.
            if(articleLanguageSelect.getTitle()!= null && !articleLanguageSelect.getTitle().trim().equals("")){
                artPieceTitle.setText(articleLanguageSelect.getTitle());
                artPieceTitle.setVisibility(View.VISIBLE);
                artPieceTitle2.setText(articleLanguageSelect.getTitle());
            }else{
                artPieceTitle.setText("");
                artPieceTitle2.setText("No Title");
            }

			if (articleLanguageSelect.getDescriptionHtml()!= null && !articleLanguageSelect.getDescriptionHtml().trim().equals("")) {
				artPieceContent.loadDataWithBaseURL("", ZenveBex.getHtmlData(articleLanguageSelect.getDescriptionHtml()), "text/html", "utf-8", "");
                // The text/gallery toggle is offered only when there is both description text and
                // images.
                if (artPiece.gethaveImage())
                    readText.setVisibility(View.VISIBLE);
                else
                    readText.setVisibility(View.GONE);
			} else {
				artPieceContent.loadDataWithBaseURL("", "No Text", "text/html", "utf-8", "");
				readText.setVisibility(View.GONE);
			}
		}else {
            // With no language record and images present, placeholders are shown and the text
            // toggle is hidden.
            if(artPiece.gethaveImage()) {
                artPieceTitle.setText("");
                artPieceTitle2.setText("No Title");
                artPieceContent.loadDataWithBaseURL("", "No Text", "text/html", "utf-8", "");
                readText.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * Posts one visit record; the blocking HTTP call runs in doInBackground, off the UI thread.
	 */
	class Statistics extends AsyncTask<String, Void, String>{

		protected void onPreExecute(){

		}

		protected String doInBackground(String... params){
			sendStatistics(params[0]);
			return null;
		}

		protected void onPostExecute(String result){

		}

		/**
		 * Collects app version, device type, article, magazine and language ids into a form post.
		 * A failed version lookup sends "err".
		 */
		public void sendStatistics(String stat_type){
			Log.i("ArtPieceView", "Enviando estadisticas");
            String app_ver;
            String device_type;
            try {
                app_ver= context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.v("ERROR", e.getMessage());
                app_ver= "err";
            }
            if (ZenveBex.isTablet(context)){
                device_type="tablet";
            }else{
                device_type="phone";
            }
            FormEncodingBuilder formBody;
            try {
                formBody = new FormEncodingBuilder();
				formBody.add("source", String.valueOf(107));
                formBody.add("article", String.valueOf(artPiece.getId()));
                formBody.add("device_id", device_id);
                formBody.add("user", String.valueOf(artPiece.getMuseum_id()));
				formBody.add("device", "android");
				formBody.add("type", stat_type);
                formBody.add("language_device", Locale.getDefault().getLanguage());
				formBody.add("magazine", String.valueOf(artPiece.getMagazine().getMagazineId()));
                formBody.add("version", app_ver);
                formBody.add("device_type", device_type);
				if(articleLanguageSelect!=null) {
					formBody.add("article_language", String.valueOf(articleLanguageSelect.getId()));
					formBody.add("language_selected", String.valueOf(articleLanguageSelect.getLangId()));
                    // magazine_language is sent only when positive; a null magazineLanguage
                    // throws, which is caught and leaves 0.
                    int magazine_language = 0;
                    try{
                        magazine_language=magazineLanguage.getId();
                    }catch (Exception e){}
                    if (magazine_language>0)
                        formBody.add("magazine_language", String.valueOf(magazine_language));
				}else {
					// Without an article language record, all three language fields are sent
					// empty.
					formBody.add("article_language", "");
					formBody.add("language_selected", "");
					formBody.add("magazine_language", "");
				}

                OkHttpClient httpClient = new OkHttpClient();
				Request request = new Request.Builder().url("http://api.museumtags.example/v1/stat-insert-visit/").post(formBody.build()).build();
				// Only the request matters: the response body is closed unread, and any failure in
				// building or sending is swallowed.
				httpClient.newCall(request).execute().body().close();

				Log.e("STAT","Enviando STAT");
            }catch (Exception e){}
		}
	}

	/**
	 * Fetches and parses the article on a background thread; onPreExecute and onPostExecute run on
	 * the UI thread around it.
	 */
	class JSONParser extends AsyncTask<String, String, String> {
		JSONObject jObj = null;
		String json = "";

		/**
		 * Its Boolean result is ignored by doInBackground; success is signalled only by artPiece
		 * being non-null afterwards.
		 */
		public Boolean getJSONFromUrl(String url_api) {
			OkHttpClient httpClient = new OkHttpClient();
			Request request = new Request.Builder().url(url_api).get().build();
            Boolean b;
			try{
				Response response = httpClient.newCall(request).execute();
				if(response.isSuccessful()){
					json = response.body().string();
					try {
						jObj = new JSONObject(json);
						// A JSON error after this line has run can still leave artPiece set from
						// the parsed object.
						artPiece=new Article(context,jObj);
                        if (artPiece!= null){
                            magazineLanguage=magazineLanguageDTS.getMagazineLanguageByIdLangDefaultFirst(artPiece.getMagazine().getMagazineId(),lang,artPiece.getMagazine().getDefaultLang());
                            // lang is replaced by the magazine language's code so the article text
                            // is looked up in that same language.
                            lang=magazineLanguage.getLangCode();
                            articleLanguageSelect = articleLanguageDTS.getArticleLanguageByIdLangDefaultFirst(artPiece.getId(), lang, artPiece.getMagazine().getDefaultLang());
                            allArticleLanguage = articleLanguageDTS.getAllArticleLangbyArticle(artPiece.getId());
                        }
					} catch (JSONException jsone) {
						Log.e("JSON Parser", "Error parsing data " + jsone.toString());
                        return false;
					}
                    b = true;
					}else{
                    // The body of an unsuccessful response is closed without reading it.
                    response.body().close();
                    b = false;
				}
			}catch (Exception e){
				b=false;
			}
			return b;
		}

		/**
		 * clearActionBar nulls artPiece first, so a null artPiece in onPostExecute means this
		 * fetch failed.
		 */
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			layoutAudio.setVisibility(View.GONE);
			layoutControls.setVisibility(View.GONE);
			clearActionBar();
		}
		
		protected String doInBackground(String... params) {
			getJSONFromUrl(params[0]);
			return null;
		}

		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			layoutControls.setVisibility(View.VISIBLE);
			// A failed fetch or parse shows a toast and closes the activity.
			if (artPiece==null) {
				Toast.makeText(context, "QR incorrecto", Toast.LENGTH_SHORT).show();
				artPieceView.finish();
			}else {
                // Statistics and the promo visit update run only for a successfully loaded
                // article.
                new Statistics().execute(TYPE_STAT);
                promoDB.updateVisitID(artPiece.getId(), true);

                setAudio();

                // Without images, the gallery and the text/gallery toggle are hidden; otherwise
                // the pager is filled.
                if (!artPiece.gethaveImage()){
                    mPager = (ViewPager)findViewById(R.id.art_piece_images_viewpager);
                    mPager.setVisibility(View.GONE);
                    RelativeLayout galery_layout=(RelativeLayout)findViewById(R.id.art_piece_gallery_layout);
                    galery_layout.setVisibility(View.GONE);
                    readText.setVisibility(View.GONE);
                }else{
                    loadImagesGallery();
                }
                setViewsData();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Releases the player and resets the controls and flags before leaving, so no audio keeps
		// playing.
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer= null;
			isPrepared =false;
			playPause.setImageResource(R.drawable.play);
		}                          

        playPause.setEnabled(false);
        bar.setEnabled(false);

        playingAudio = false;
		isPrepared = false;
        bar.setProgress(0);

		super.onBackPressed();
	}

	@Override
	public void onDestroy(){
		// Releases the player if it still exists; clearing playingAudio also ends any polling
		// thread.
		if(mediaPlayer != null){
			mediaPlayer.release();
			playPause.setImageResource(R.drawable.play);
			mediaPlayer = null;
		}
		playingAudio = false;
		isPrepared = false;
        bar.setProgress(0);
		super.onDestroy();
	}

	@Override
	public void onResume(){
		Log.i("ArtPieceView", "OnResume");
		super.onResume();
	}

	/**
	 * Forgets the current article and rebuilds the menu so its article-only items are hidden.
	 */
	private void clearActionBar(){
		artPiece = null;
		this.supportInvalidateOptionsMenu();
	}

	/**
	 * One fragment per article image; a null image list gives an empty list.
	 */
	private List<Fragment> getArtPieceImages(){
        List<Fragment> fList = new ArrayList<Fragment>();
		ArrayList<ArticleImage> images = artPiece.getImages(context);
		if(images != null){
			for(int i=0; i<images.size(); i++){
				Fragment newFragment = ArtImageFragment.newArtImage(images.get(i));
				fList.add(newFragment);
			}
		}
		return fList;
	}

	/**
	 * With an audio URL, builds a new player and starts asynchronous preparation; onPrepared then
	 * shows the controls. Without one, all audio controls are hidden.
	 */
	private void setAudio(){
		if(articleLanguageSelect != null && articleLanguageSelect.getAudio() != null){
			try{
				setMediaPlayer();
				Log.i("ArtPieceView", "Iniciando streamind del audio :"+articleLanguageSelect.getAudio());
				playPause.setVisibility(View.VISIBLE);
				mediaPlayer.setDataSource(articleLanguageSelect.getAudio());
                // Callers reset isPrepared before calling this, so preparation always starts for
                // the new player.
                if(!isPrepared)
                    mediaPlayer.prepareAsync();
			}catch(IllegalStateException e){
				e.printStackTrace();
				Toast toast1 = Toast.makeText(getApplicationContext(),
	                    "Imposible cargar el audio", Toast.LENGTH_SHORT);
				toast1.show();
			}catch(IOException e){
				e.printStackTrace();
				Toast toast1 = Toast.makeText(getApplicationContext(),
                    "Imposible cargar el audio", Toast.LENGTH_SHORT);
				toast1.show();
			}
		}else{
			layoutAudioMaster.setVisibility(View.GONE);
			progressBarAudio.setVisibility(View.GONE);
			playPause.setVisibility(View.GONE);
		}
	}

	/**
	 * setOnClickListener replaces any earlier listener, so repeated calls from setViewsData do not
	 * stack handlers.
	 */
	private void loadClick(){
		playPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is reset to play first and switched to pause only if playback actually
				// starts.
				playPause.setImageResource(R.drawable.play);
				layoutAudioMaster.setVisibility(View.VISIBLE);
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					playingAudio = false;
				} else {
					// Pressing play before preparation ends shows a toast; the master layout made
					// visible above lets onPrepared start playback once ready.
					if (isPrepared) {
						playingAudio = true;
						timeFinal.setText(ZenveBex.getTimeString(mediaPlayer.getDuration()));
						updateInfoAudio();
						mediaPlayer.start();
						playPause.setImageResource(R.drawable.pause_circle);
					} else {
						Toast.makeText(context, "Audio is not ready.", Toast.LENGTH_SHORT).show();
					}
				}
			};
		});

		buttonNegro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ZenveBex.isOnline(context)){
					SendPost post = new SendPost(context);
					// Liking sends +1 and stores 1 locally; unliking sends -1 and stores 0. Both
					// need a connection.
					post.like2(artPiece, 1);
					buttonNegro.setVisibility(View.GONE);
					buttonRojo.setVisibility(View.VISIBLE);
					ArtPieceDataSource apds = new ArtPieceDataSource(context);
					apds.setLike(artPiece,1);
					artPiece.setIsLike(true);
				}else{
					Toast.makeText(getApplicationContext()
							, "Internet Necesario", Toast.LENGTH_LONG).show();
				}
			};
		});

		buttonRojo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ZenveBex.isOnline(context)){
					Toast.makeText(getApplicationContext()
							, "Internet Necesario", Toast.LENGTH_LONG).show();
					return;
				}
				SendPost post = new SendPost(context);
				post.like2(artPiece, -1);
				artPiece.setIsLike(false);
				buttonRojo.setVisibility(View.GONE);
				buttonNegro.setVisibility(View.VISIBLE);
				ArtPieceDataSource apds = new ArtPieceDataSource(context);
				apds.setLike(artPiece,0);
			};
		});

		readText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout galery_layout=(RelativeLayout)findViewById(R.id.art_piece_gallery_layout);
				RelativeLayout txt_layout=(RelativeLayout)findViewById(R.id.art_piece_text_layout);
				// Toggles between gallery and text; the zoom buttons appear only while the text is
				// shown.
				if(galery_layout.getVisibility() == View.VISIBLE){
					galery_layout.setVisibility(View.GONE);
					txt_layout.setVisibility(View.VISIBLE);
					readText.setImageResource(R.drawable.photo_icon);
					zoomIn.setVisibility(View.VISIBLE);
					zoomOut.setVisibility(View.VISIBLE);
				}else{
					galery_layout.setVisibility(View.VISIBLE);
					txt_layout.setVisibility(View.GONE);
					readText.setImageResource(R.drawable.ic_info_black);
					zoomIn.setVisibility(View.GONE);
					zoomOut.setVisibility(View.GONE);
				}
			}
		});

		zoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Raises the WebView font size by one and increments the zoom step kept in the
				// view's tag, then reloads the description rendered at that step. For example, two
				// taps from step 0 give step 2.
				WebSettings webSettings = artPieceContent.getSettings();
		        webSettings.setDefaultFontSize(webSettings.getDefaultFontSize() + 1);
		        try{
		        	int valor = Integer.parseInt(artPieceContent.getTag().toString()) + 1;
		        	artPieceContent.setTag(valor);
		        	String newText= ZenveBex.changeFontSize(articleLanguageSelect.getDescriptionHtml(), valor); 
		        	if (newText!=null)
		        		artPieceContent.loadDataWithBaseURL("", ZenveBex.getHtmlData(newText), "text/html", "utf-8", "");
		        }catch(Exception e){
		        	Log.e("error",e.toString());
		        }
			};
		});
		
		zoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebSettings webSettings = artPieceContent.getSettings();
		        // Shrinks only while the size is at least 10, so it never goes below 9; if it
		        // starts at 16, seven taps reach 9 and the tag reaches -7.
		        if (webSettings.getDefaultFontSize() >= 10) {
		            webSettings.setDefaultFontSize(webSettings.getDefaultFontSize() - 1);
		            try{
			        	int valor = Integer.parseInt(artPieceContent.getTag().toString()) - 1;
	                    artPieceContent.setTag(valor);
			        	String newText= ZenveBex.changeFontSize(articleLanguageSelect.getDescriptionHtml(), valor); 
			        	if (newText!= null)
			        		artPieceContent.loadDataWithBaseURL("", ZenveBex.getHtmlData(newText), "text/html", "utf-8", "");
			        }catch(Exception e){
			        	Log.e("error",e.toString());
			        }
		        }
			};
		});
		
		bar.setOnSeekBarChangeListener(

			new SeekBar.OnSeekBarChangeListener()
			{

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekbar, int progress,
						boolean fromUser) {
					// Only user drags seek; the polling thread's setProgress calls arrive with
					// fromUser false and are ignored.
					if(fromUser && isPrepared){
						mediaPlayer.seekTo(progress);
					}
					return;
				}
		});
	}
}
