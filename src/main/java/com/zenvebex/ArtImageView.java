/*
 * Full-screen activity that pages through every image of one artwork. It loads the artwork named
 * by the ARTPIECE_ID extra and builds one ArtImageGalleryFragment per image. Those pages go into a
 * ViewPager with a circle indicator. It closes itself when the extras or the artwork are missing.
 */
package com.zenvebex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.zenvebex.datasource.ArtPieceDataSource;
import com.zenvebex.pojo.Article;
import com.zenvebex.pojo.ArticleImage;
import com.garreren.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ArtImageView extends FragmentActivity { 
	
	private ViewPager mPager;
	private MyPageAdapter mPagerAdapter;
	protected Context context;
	private Article article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =  getApplicationContext();
		
		Bundle extras = getIntent().getExtras();
		
		// Launched without extras there is nothing to show, so the activity finishes; an unknown
		// id shows a short toast first.
		if (extras != null) {
			ArtPieceDataSource apds = new  ArtPieceDataSource(getApplicationContext());
			// Only ARTPIECE_ID is read here; an ARTIMAGE_ID sent by the caller does not choose the
			// starting page, so the pager opens on its first image.
			this.article = apds.getArticleById(extras.getLong("ARTPIECE_ID"));
			if(this.article != null){
				// The layout must be set before loadImagesGallery, because its findViewById calls
				// return null without it.
				setContentView(R.layout.gallery_images_view);
				loadImagesGallery();
			}
			else{
				Toast.makeText(context, "Article not available .", Toast.LENGTH_SHORT).show();
	            finish();	
			}
		}
		else{
            finish();
		}
	
		
	}

	public void loadImagesGallery(){
		List<Fragment> ArtPieceImages = getArtPieceImages();
		
	    mPager = (ViewPager) findViewById(R.id.gallery_images_viewpager);
	    mPagerAdapter  = new MyPageAdapter(getSupportFragmentManager(), ArtPieceImages);
		mPager.setAdapter(mPagerAdapter);
		// page indicator bound to the gallery pager
		CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.gallery_images_page_indicator);
		// Binding the indicator after setAdapter lets it size its dots to the pages already
		// present.
		circleIndicator.setViewPager(mPager);
		
	}
	
	private List<Fragment> getArtPieceImages() {

		Fragment fragment = null;
		List<Fragment> fList = new ArrayList<Fragment>();
		
	    // Relies on article having been set in onCreate; a null image list yields an empty
	    // fragment list and therefore a pager with no pages.
	    ArrayList<ArticleImage> images = article.getImages(context);
	   
		if(images != null){
		 
			for (int i=0;i<images.size();i++) {
	
				fragment = ArtImageGalleryFragment.newArtImage(images.get(i));
				fList.add(fragment);
		}
		}
		return fList;
	}
	
	
	
	

	
	
	
	}
