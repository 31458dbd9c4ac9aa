/*
 * Shows a picture in an ImageView in two steps: load() fetches the low-resolution URL with
 * Picasso, resized and center-cropped, and when that succeeds it loads the high-resolution URL
 * over it, using the low image as the placeholder. If the low image fails and repeat is set, the
 * loader asks UpdateApi2 for the article again and passes itself as the listener. onTaskCompleted
 * then clears repeat, takes fresh URLs and calls load() once more, or hides the progress bar when
 * the article has no cover.
 */
package com.zenvebex;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvebex.pojo.Article;
import com.zenvebex.pojo.ArticleImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class LoadImageLH implements UpdateApi2.OnTaskCompleted {
	private Context context;
	private ImageView imageView;
	private String urlLow, urlHigh, urlQR;
	private ProgressBar progressBar;
	private int targetWidth, targetHeight;
	/**
	 * Points back to this loader so the anonymous Callbacks can pass it as the UpdateApi2 listener
	 * and read repeat.
	 */
	private LoadImageLH contexThis;
	/**
	 * False by default, so a failed low-resolution load does nothing unless setRepeat(true) was
	 * called first.
	 */
	private Boolean repeat=false;

	public LoadImageLH(Context context, ImageView imageView, String qr, String urlLow, String urlHigh, int targetWidth, int targetHeight) {
		
		this.context=context;
		contexThis = this;
		this.imageView = imageView;
		this.urlLow = urlLow;
		this.urlHigh = urlHigh;
		
		this.targetHeight=targetHeight;
		this.targetWidth=targetWidth;
			
		// Built from the qr argument and used only as the request URL for the article refetch
		// after a failed load.
		this.urlQR="http://api.museum-guide.example/v1/article/" + qr + "/?device=android";
	}
	
	public void setRepeat(Boolean repeat){
		this.repeat=repeat;
	}
	
	public void setTargetWidth(int targetWidth) {
		this.targetWidth=targetWidth;
	}

	public void setTargetHeight(int targetHeight) {
		this.targetHeight=targetHeight;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar=progressBar;
	}

	public void load() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	
		Picasso.with(context).load(urlLow)
		.resize(targetWidth, targetHeight)
		.centerCrop()
		.into(imageView,new Callback() {
			@Override
			public void onSuccess() {
				
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				
				// Low-resolution image is shown; now load the high-resolution one over it
				Picasso.with(context)
				.load(urlHigh)
				.resize(targetWidth, targetHeight)
				.centerCrop()
				.placeholder(imageView.getDrawable())
				.into(imageView, new Callback() {
							@Override
							public void onError() {
								if (progressBar != null) {
									progressBar.setVisibility(View.GONE);
								}
							}

							@Override
							public void onSuccess() {
							}
						});
			}

			@Override
			public void onError() {

				// Only a failed low-resolution load can trigger the refetch; a failed
				// high-resolution load never does.
				if(contexThis.repeat){

					/* LANZO REQUEST DE JSON */
					UpdateApi2 updateApi = new UpdateApi2(contexThis, context,urlQR, "es");
			        updateApi.execute();
				} else if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				
			}
			
			
		});
		
	}
	
	@Override
	public void onTaskCompleted(Article article) {		
		// Clearing repeat before reloading means that if the new low URL also fails, no further
		// request is made, so each loader refetches at most once.
		contexThis.setRepeat(false);
		
		ArticleImage portada = article.getImagePortada(context);
		if (portada == null) {
			// The article has no cover any more: nothing to load.
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			return;
		}
		this.urlHigh=portada.getUrlHigh();
		this.urlLow=portada.getUrlLow();

		this.load();
	}

}
