/*
 * Lists the stored magazines and opens a magazine's tags when a row is tapped. Each resume
 * re-reads the selected language and calls reload. reload shows the local database when offline.
 * When online it starts a server sync only if the database holds no magazines; otherwise it shows
 * the database directly. The list shown is the single magazineHistory object that the adapter also
 * holds. getDbHistoryPromo refills that object in place, and notifyDataSetChanged then redraws the
 * rows.
 */
package com.zenvebex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvebex.datasource.ConfigDataSource;
import com.zenvebex.datasource.MagazineDataSource;
import com.zenvebex.datasource.MagazineLanguagueDataSource;
import com.zenvebex.datasource.MuseumDataSource;
import com.zenvebex.pojo.Magazine;
import com.zenvebex.pojo.MagazineLanguage;
import com.zenvebex.pojo.Museum;
import com.garreren.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FragmentHistory extends Fragment implements
		GarrerenJson.OnTaskCompleted2 {

	private Context context;
	/**
	 * Created once in onCreate and never replaced, so the adapter's reference to it stays valid;
	 * the list is only cleared and refilled.
	 */
	private List<Magazine> magazineHistory;
	private ListArrayAdapter adapter;
	private ListView listview;
	private MagazineLanguagueDataSource magazineLanguageDTS;
	private MuseumDataSource museumDTS;
	private ConfigDataSource configDTS;
	private MagazineLanguage magazineLanguage;
	private ProgressBar progressBar;
	private Museum museum;
	private String lang;
	/**
	 * Reassigned in every getView call, so it ends up pointing at the image view of whichever row
	 * was built most recently.
	 */
	ImageView backgroundImage;
	private float posicion = 0;
	private int lastTopValueAssigned = 0;
	private boolean mIsScrollingUp;
	private int mLastFirstVisibleItem;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		magazineHistory = new ArrayList<Magazine>();
		configDTS = new ConfigDataSource(context);
		magazineLanguageDTS = new MagazineLanguagueDataSource(context);
		museumDTS = new MuseumDataSource(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The language is re-read on each resume, so a language chosen elsewhere shows up in the
		// row titles on return.
		lang = configDTS.getConfig().getLangLastSelect();
		// By the fragment lifecycle onResume follows onActivityCreated, so the adapter and list
		// view that reload touches already exist.
		reload();
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_capture:
			startActivityForResult(new Intent(this.context, ReadQR.class), 0);
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter wraps magazineHistory itself, not a copy, which is what lets
		// getDbHistoryPromo update the rows.
		adapter = new ListArrayAdapter(getActivity().getBaseContext(),
				R.layout.history_listview_row, magazineHistory);
		listview.setAdapter(adapter);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.history_layout_main, container,
				false); // main layout of the history screen

		listview = (ListView) view.findViewById(R.id.history_list_view);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, MuseumTags.class);

				// The adapter's getItem returns the Magazine at the same position as the tapped
				// row, so its id is handed to MuseumTags.
				intent.putExtra("MAG_ID",
						adapter.getItem(position).getMagazineId());

				startActivity(intent);
			}

		});
		return view;
	}

	// just will get the magazines from database
	private List<Magazine> getHistoryData() {
		MagazineDataSource dataMagazine = new MagazineDataSource(context);
		List<Magazine> magazines = dataMagazine.getAllMagazine();
		return magazines;
	}

	// Adapter that shows one row per magazine
	public class ListArrayAdapter extends ArrayAdapter<Magazine> {

		private List<Magazine> mlist;

		public ListArrayAdapter(Context context, int textViewResourceId,
				List<Magazine> objects) {
			super(context, textViewResourceId, objects);
			Log.i("Museo", "incio adapter..");
			mlist = objects;
		}

		@Override
		public long getItemId(int position) {

			// The row id is the magazine id rather than the position, e.g. position 0 holding
			// magazine 42 reports 42.
			return mlist.get(position).getMagazineId();
		}
		
		@Override
		public Magazine getItem(int position) {
			 
			return mlist.get(position);
		}

		@Override
		public int getCount() {
			return mlist.size();
		}
		
		// called by the ListView for each row
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.history_listview_row,
					parent, false);

			final ProgressBar progressBar = (ProgressBar) rowView
					.findViewById(R.id.progressBar_smallcover);
			TextView firstLineText = (TextView) rowView
					.findViewById(R.id.first_line);
			final ImageView imageView = (ImageView) rowView
					.findViewById(R.id.icon);
			backgroundImage = imageView;
			
			// The row filled here is the freshly inflated rowView that getView returns.
			if (rowView != null){
				if(imageView != null){
					// The title stays hidden while the row is assembled and is made visible in
					// both cover branches below.
					firstLineText.setVisibility(View.INVISIBLE);
					// call dataSource to get magazineLanguage from
					// LocalDataBase
					magazineLanguage = magazineLanguageDTS
							.getMagazineLanguageByIdLangDefaultFirst(
									getItem(position).getMagazineId(), lang,
									getItem(position).getDefaultLang());
					if (magazineLanguage != null) {
						// The museum is looked up through the user id of the chosen language
						// record; without such a record there is no museum either.
						museum = museumDTS.getMuseumById(magazineLanguage.getUserId());
					} else {
						museum = null;
					}
					
					if (magazineLanguage != null) {
						firstLineText.setText(magazineLanguage.getTitle());
					}else{
						firstLineText.setText("");
					}
					
					if (getItem(position).getCoverHigh() != null) {
						firstLineText.setVisibility(View.VISIBLE);
						final String imagenHigh = getItem(position).getCoverHigh();
						final String imangeLow = getItem(position).getCoverLow();
						
						// load the low resolution cover first, then the high resolution one
						Picasso.with(context)
								.load(imangeLow)
								.resize(100, 100)
								.centerCrop()
								.into(imageView, new Callback() {
									@Override
									public void onSuccess() {
										progressBar.setVisibility(View.GONE);
										Picasso.with(context)
												.load(imagenHigh)
												.placeholder(imageView.getDrawable())
												.resize(200, 200)
												.centerCrop()
												.into(imageView, new Callback() {
															@Override
															public void onSuccess() {
																progressBar
																		.setVisibility(View.GONE);
															}

															@Override
															public void onError() {
																progressBar
																		.setVisibility(View.GONE);
															}
														});
									}

									@Override
									public void onError() {
										progressBar.setVisibility(View.GONE);
									}
								});
					} else {

						// A magazine with no high cover URL gets the bundled no-image drawable,
						// centered without cropping.
						imageView.setImageResource(R.drawable.no_image_2x);
						imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						firstLineText.setVisibility(View.VISIBLE);
					}
					// This hides the spinner at once, before the asynchronous Picasso loads have
					// reported back.
					progressBar.setVisibility(View.GONE);

					if (museum != null) {
						museum.getLogoHigh();

					}
					

					

				}
			}
			return rowView;
		}

	}

	@Override
	public void onTaskCompleted() {
		// Callback from the sync started in reload, or from Main's first one handed on: the server
		// data is now in the database, so the list is refilled from it and shown.
		listview.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		getDbHistoryPromo(magazineHistory);
		adapter.notifyDataSetChanged();

	}

	public void reload() {
		// Offline still shows whatever the database already holds, after a toast.
		if (!ZenveBex.isOnline(context)) {
			Toast.makeText(this.context, "Internet necesario", Toast.LENGTH_LONG).show();
			getDbHistoryPromo(magazineHistory);
			listview.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		} else if (getHistoryData().size() == 0){ // if we dont have magazines in database, then sync with the server
			listview.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			GarrerenJson alekito = new GarrerenJson(this, context); 
			alekito.Sync();
		} else {// online with magazines already in the database
			getDbHistoryPromo(magazineHistory);

			adapter.notifyDataSetChanged();
			listview.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

	}

	// Synchronize magazine list in memory with the database
	private void getDbHistoryPromo(List<Magazine> promoList) {
		MagazineDataSource dataMagazine = new MagazineDataSource(context);
		if (promoList != null) {
			// Clearing and adding to the same list keeps the adapter's reference intact; assigning
			// a new list to magazineHistory would leave the adapter showing the old one.
			promoList.clear();
			promoList.addAll(dataMagazine.getAllMagazine());
		} else {
			dataMagazine.getAllMagazine();
		}
	}
}
