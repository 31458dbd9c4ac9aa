/*
 * Shows one artwork image as a tappable thumbnail that opens the full gallery. The static factory
 * stores the artwork id and image id in the fragment's arguments. onCreateView reads the image id
 * back, fetches the ArticleImage record from the local data source, and has Picasso draw the
 * low-resolution URL first and then the high-resolution one into the same view. A tap forwards
 * both ids to the ArtImageView activity.
 */
package com.zenvebex;

import android.content.Context;
import android.content.Intent;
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

public class ArtImageFragment extends Fragment {
	/**
	 * Set from the inflated view in onCreateView and read later by the click listener and the
	 * Picasso callbacks, so it only holds a value once a view exists.
	 */
	Context context;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.galery_view,container,false);
		final ImageView image = (ImageView) rootView.findViewById(R.id.image);
		final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_galery_small);
		// CENTER_CROP fills the thumbnail and trims whatever overflows, so images of any aspect
		// ratio keep the same cell shape.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		context = rootView.getContext();
  	    image.setOnClickListener(new View.OnClickListener() {
  	    	 
		       	    	public void onClick(View v) {
		       	    		 
		       	    		 Intent intent = new Intent(context, ArtImageView.class);
		       	    		 // Both ids come from the Bundle filled in newArtImage; Bundle.getLong
		       	    		 // returns 0 for a key that is absent.
		       	    		 intent.putExtra("ARTPIECE_ID", getArguments().getLong("ARTPIECE_ID"));
		       	    		 intent.putExtra("ARTIMAGE_ID", getArguments().getLong("ARTIMAGE_ID"));
		       	    		 startActivity(intent);
		                 
		       	    }
		       	});
		if(getArguments() != null){
			
			ArtImageDataSource aids = new ArtImageDataSource(context);
			
			final ArticleImage artImage = aids.getArtImageById(getArguments().getLong("ARTIMAGE_ID"));
			// The spinner stays visible until a load callback hides it; each success and error
			// path below sets it to GONE.
			progressBar.setVisibility(View.VISIBLE);
			// load the low resolution image first, then replace it with the high resolution one
			Picasso.with(context).load(artImage.getUrlLow()).into(image, new Callback() {
				   @Override
				   public void onSuccess() {
					   progressBar.setVisibility(View.GONE);
				       // The high-resolution request starts only after the low one succeeds, and
				       // it uses the drawable already on screen as its placeholder so the view
				       // never goes blank during the swap; if the low load fails, the high one is
				       // never tried.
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
	 * Puts the ids in the arguments Bundle because the framework keeps arguments when it
	 * re-creates a fragment, while constructor parameters would be lost.
	 */
	public static final ArtImageFragment newArtImage(ArticleImage art){
	 	    ArtImageFragment f = new ArtImageFragment();
	 	    Bundle bdl = new Bundle(1);
	 	    bdl.putLong("ARTPIECE_ID",art.getArt_piece_id());
	 	   bdl.putLong("ARTIMAGE_ID",art.getId());
	 	    f.setArguments(bdl);
	 	    return f;
	
	}
}
