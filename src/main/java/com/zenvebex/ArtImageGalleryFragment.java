/*
 * Fills one full-size page of the artwork image pager that ArtImageView builds. It reads an image
 * id from its arguments, looks up the ArticleImage locally, and lets Picasso show the
 * low-resolution URL and then swap in the high-resolution one. Unlike ArtImageFragment, it has no
 * click handler and keeps the layout's own scale type.
 */
package com.zenvebex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvebex.datasource.ArtImageDataSource;
import com.zenvebex.pojo.ArticleImage;
import com.garreren.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ArtImageGalleryFragment extends Fragment {
	/**
	 * Captured from the inflated view and reused inside the Picasso callbacks, which run after
	 * onCreateView has returned.
	 */
	Context context;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.image_view,container,false);
		final ImageView image = (ImageView) rootView.findViewById(R.id.image_view);
		final ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar_galery_big);
		context = rootView.getContext();
		if(getArguments() != null){
			
			ArtImageDataSource aids = new ArtImageDataSource(context);
			
			final ArticleImage artImage = aids.getArtImageById(getArguments().getLong("ARTIMAGE_ID"));
			// Every callback path below hides the spinner again, whether the load succeeded or
			// failed.
			progressBar.setVisibility(View.VISIBLE);
			// load the low resolution image first, then replace it with the high resolution one
			Picasso.with(context).load(artImage.getUrlLow()).into(image, new Callback() {
				   @Override
				   public void onSuccess() {
					   progressBar.setVisibility(View.GONE);
				       // Starts only after the low image succeeds; the current drawable serves as
				       // the placeholder, so the low version stays visible until the sharper one
				       // is ready.
				       Picasso.with(context)
			           .load(artImage.getUrlHigh())
			         .placeholder(image.getDrawable())
			           .into(image, new Callback() {
			               @Override
			               public void onSuccess() {
			            	   progressBar.setVisibility(View.GONE);
			               }
			               @Override
			               public void onError() {
			            	   progressBar.setVisibility(View.GONE);
			               }
			           });
			   }
				   @Override
				   public void onError() {
					   progressBar.setVisibility(View.GONE);
				   }
			   });
		}else{
			Log.e("ERROR", "URL no encontrada");
		}
		return rootView;	
		
	}
	 
	/**
	 * Only ARTIMAGE_ID is read back by onCreateView; ARTPIECE_ID travels in the arguments but is
	 * not used on this page.
	 */
	public static final ArtImageGalleryFragment newArtImage(ArticleImage art){
	 	    ArtImageGalleryFragment f = new ArtImageGalleryFragment();
	 	    Bundle bdl = new Bundle(1);
	 	    bdl.putLong("ARTPIECE_ID",art.getArt_piece_id());
	 	   bdl.putLong("ARTIMAGE_ID",art.getId());
	 	    f.setArguments(bdl);
	 	    return f;
	
	}
}
