/*
 * Activity that reads a QR code from the camera preview or from an image shared to it. It checks
 * the decoded text against either of two prefixes followed by a 4–15 character alphanumeric code,
 * then opens ArtPieceView with an API article address built from that code. onCreate handles share
 * intents and requires connectivity before setting the layout. onResume opens the camera and hands
 * previewCb and autoFocusCB to a CameraPreview, and onPause releases the camera so the next
 * onResume reopens it. Every decoded symbol, matching or not, finishes the activity.
 */
package com.zenvebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garreren.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ReadQR extends Activity
{
	static {
        // Loads the native iconv library once, when the class is first loaded, before any zbar
        // scanner is created.
        System.loadLibrary("iconv");
    }
	
	ImageScanner scanner;
	/**
	 * Gates doAutoFocus. It is cleared on release and on a decoded QR, so a pending focus call
	 * does not touch a stopped or released camera.
	 */
	private boolean previewing = true;

	private final String URL_FORMAT = "http://tagguide.example/qr/";
	private final String URL_FORMAT2 = "tgd.example/";
	/**
	 * Appended to each prefix and used with String.matches, so the whole decoded text must match.
	 * For example, a prefix followed by "AB12cd" yields code "AB12cd", while a suffix of "AB1" is
	 * too short and is rejected.
	 */
	private final String URL_CODE_FORMAT = "[a-zA-Z0-9]{4,15}";
	
	/**
	 * Lets the anonymous callbacks reach the activity for toasts and finish().
	 */
	ReadQR thisActivity;
	
	private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;

	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("ReadQR","onCreate");
        super.onCreate(savedInstanceState);
        
        // API levels above HONEYCOMB lock portrait; older ones lock landscape.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB)
        {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } 
        else 
        {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        thisActivity = this;

        Intent intent = getIntent();
	    String action = intent.getAction();
	    String type = intent.getType();

	    // Share intents are processed before the connectivity check, so a shared image is scanned
	    // in onCreate before any layout is set.
	    if (Intent.ACTION_SEND.equals(action) && type != null)
	    {
	        if ("text/plain".equals(type))
	        {
	            handleSendText(intent);
	        }
	        else if (type.startsWith("image/"))
	        {
	            try {
					handleSendImage(intent);
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	    }
	    else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null)
	    {
	        if (type.startsWith("image/"))
	        {
	            handleSendMultipleImages(intent);
	        }
	    }
        
        if(!isOnline())
        {
			Toast.makeText(getApplicationContext(), "Internet Necesario", Toast.LENGTH_LONG).show();
        	finish();
        }
        else
        {
        	setContentView(R.layout.read_qr);
        }
        
	}
	
	/**
	 * True when an active network is connected or connecting, and false when there is no active
	 * network.
	 */
	public boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Opens the camera only when none is held. releaseCamera nulls mCamera in onPause, so every
	 * resume after a pause reopens it.
	 */
	protected void onResume()
	{
		Log.e("ReadQR","onResume");
		super.onResume();
		// Create an instance of Camera
		if(mCamera == null)
		{
			initializeCamera();
		}
		
	}
	
	// Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback()
    {
        // Each focus completion schedules doAutoFocus 1000 ms later, which focuses again. This
        // forms a repeating loop that stops once previewing is false.
        public void onAutoFocus(boolean success, Camera camera) 
        {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
	
	/**
	 * Builds a fresh scanner with density 3 on both axes and adds the preview to
	 * R.id.cameraPreview, so the layout must already be set. If no camera can be opened, it shows
	 * a toast and finishes instead.
	 */
	protected void initializeCamera()
	{
		// Create an instance of Camera
        mCamera = getCameraInstance();
        scanner = new ImageScanner();
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        previewing = true;
        
        autoFocusHandler = new Handler();
        
        // Create our Preview view and add it to the preview frame.
        if (mCamera != null)
        {
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
            preview.addView(mPreview);
        }
        else
        {
        	Toast.makeText(thisActivity.getApplicationContext(), "Camara no disponible", Toast.LENGTH_LONG).show();
            thisActivity.finish();
        }
	}
	
	protected void onDestroy()
	{
		Log.i("ReadQR", "onDestroy");
		super.onDestroy();
	}
	
	public void onPause()
	{
		Log.e("ReadQR", "onPause");
		super.onPause();
		releaseCamera();
	}

	/**
	 * Returns null when Camera.open throws; initializeCamera checks for that.
	 */
	public static Camera getCameraInstance()
	{  
	    Camera c = null;  
	    try {  
	        c = Camera.open(); // attempt to get a Camera instance  
	    }  
	    catch (Exception e){  
	        // Camera is not available (in use or does not exist)  
	    }  
	    return c; // returns null if camera is unavailable  
	}  
	
	/**
	 * The preview callback is cleared and the preview's surface holder callback removed before
	 * release, so no frame or surface event reaches a released camera. Does nothing when no camera
	 * is held.
	 */
	private void releaseCamera() 
    {  
        if (mCamera != null) 
        {  
        	previewing = false;
            mCamera.setPreviewCallback(null);
            mPreview.getHolder().removeCallback(mPreview);
            mCamera.release();        // release the camera for other applications  
            mCamera = null;
        }  
    }
	
	Camera.PreviewCallback previewCb = new Camera.PreviewCallback()
	{
	    // Wraps each raw preview frame as a Y800 greyscale image of the current preview size and
	    // scans it with the shared scanner.
	    public void onPreviewFrame(byte[] data, Camera camera) 
	    {
	        Camera.Parameters parameters = camera.getParameters();
	        Camera.Size size = parameters.getPreviewSize();
	        Image barcode = new Image(size.width, size.height, "Y800");
	        barcode.setData(data);
	        int result = scanner.scanImage(barcode);
	        
	        // A nonzero result means at least one symbol was decoded.
	        if (result != 0)
	        {
	            SymbolSet syms = scanner.getResults();
	            for (Symbol sym : syms)
	            {
	            	if(sym.getType() == Symbol.QRCODE)
	            	{
	            		// Stops callbacks and the preview first, so later frames are not rescanned
	            		// while the article opens.
	            		previewing = false;
	                    mCamera.setPreviewCallback(null);
	                    mCamera.stopPreview();
	                    Log.e("ReadQR","QR "+sym.getData());
	                    
						String url=sym.getData();
						
						if(url.matches(URL_FORMAT + URL_CODE_FORMAT))
						{
							// The code is the remainder after the prefix. For example, a prefix
							// plus "AB12cd" yields the API article address ending in
							// "AB12cd/?device=android".
							String code = url.substring(URL_FORMAT.length(),url.length());
							url = "http://api.tagguide.example/v1/article/"+code+"/?device=android";
							openArtPiece(url);
						}
						else if(url.matches(URL_FORMAT2 + URL_CODE_FORMAT))
						{
							String code = url.substring(URL_FORMAT2.length(),url.length());
							url = "http://api.tagguide.example/v1/article/"+code+"/?device=android";
							openArtPiece(url);
						}
						else
						{
							Toast.makeText(thisActivity.getApplicationContext(), "This is not a TagGuide Code", Toast.LENGTH_SHORT).show();
						}
						
	            	}
	            	else
	            	{
	            		Log.e("ReadQR","No es un QR"+sym.getData());
	                    Toast.makeText(thisActivity.getApplicationContext(), "This is not a TagGuide Code", Toast.LENGTH_SHORT).show();
	            	}
	            	
	            	// Runs for each symbol, whether it was a QR match or not.
	            	thisActivity.finish();
	            }
	        }
	    }
	};
	
	/** Opens the artwork page of a recognised code; the caller's list closes with result 666. */
	void openArtPiece(String url)
	{
		Intent artActivity = new Intent(thisActivity,ArtPieceView.class);
		artActivity.putExtra("URL", url);
		artActivity.putExtra("ORIGEN", "1");
		Log.e("ReadQR","Tratando de abrir url obtenida = "+url);
		// Set before starting the next activity; the caller receives it when this activity
		// finishes.
		setResult(666);
		startActivity(artActivity);
	}
	
	/**
	 * Posted on autoFocusHandler and only calls autoFocus while previewing is true.
	 */
	private Runnable doAutoFocus = new Runnable() 
	{
		public void run() 
		{
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};
	
	/**
	 * Handles request code 0 with a SCAN_RESULT extra. Only the first prefix is accepted here, and
	 * its length is used to cut out the code. OK and canceled results both finish the activity,
	 * while other result codes leave it open.
	 */
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{  
		Log.i("ReadQR","OnActivityResult");
		if (requestCode == 0) 
		{  
	 		if (resultCode == RESULT_OK)
	 		{  
				String url = intent.getStringExtra("SCAN_RESULT");
				if(url.matches("http://tagguide.example/qr/[a-zA-Z0-9]{4,15}"))
				{
					String code = url.substring(URL_FORMAT.length(),url.length());
					url = "http://api.tagguide.example/v1/article/"+code+"/?device=android";
					openArtPiece(url);
				}
				else
				{
					Log.e("MATCH","url = "+url+" is not a tagguide code");
				}
				
				finish();
			} 
	 		else if (resultCode == RESULT_CANCELED)
	 		{  
				Log.e("TAG", "Error en lectura"); 
				finish();
			} 
		}  
	}
	
	
	void handleSendText(Intent intent)
	{
	    intent.getStringExtra(Intent.EXTRA_TEXT);
	}
	
	void handleSendImage(Intent intent) throws IOException
	{
	    Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
	    if (imageUri != null)
	    {
	    	camara(imageUri);
	    }
	}
	
	void handleSendMultipleImages(Intent intent)
	{
	    intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	}
	
	
	/**
	 * Reads the stream in 1024-byte chunks until read returns -1 and returns all bytes; the stream
	 * is left open. For example, 2500 bytes arrive as reads of 1024, 1024 and 452.
	 */
	public byte[] getBytes(InputStream inputStream) throws IOException
	{
	    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

	    int bufferSize = 1024;
	    byte[] buffer = new byte[bufferSize];

	    int len = 0;
	    while ((len = inputStream.read(buffer)) != -1)
	    {
	        byteBuffer.write(buffer, 0, len);
	    }
	    return byteBuffer.toByteArray();
	}
	
	/**
	 * Decodes the shared image, copies its ARGB pixels row by row with a stride equal to the width
	 * (a 640×480 image gives 307200 ints), wraps them as RGB4 and converts them to Y800 for
	 * scanning.
	 */
	void camara(Uri url2) throws IOException
	{
	    	InputStream stream = getContentResolver().openInputStream(url2);
	    	Bitmap barcodeBmp = BitmapFactory.decodeStream(stream);
	    	stream.close();
	    	int width = barcodeBmp.getWidth();
	    	int height = barcodeBmp.getHeight();
	    	int []pixels = new int[width * height];
	    	barcodeBmp.getPixels(pixels, 0, width, 0, 0, width, height);
	    	
	    	Image barcode = new Image(width, height, "RGB4");
	        barcode.setData(pixels);
			
		// A new scanner is built here because this runs from onCreate, before initializeCamera has
		// created one.
		scanner = new ImageScanner();
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        
        int result = scanner.scanImage(barcode.convert("Y800"));

        if (result != 0)
        {
            SymbolSet syms = scanner.getResults();
            for (Symbol sym : syms)
            {
            	if(sym.getType() == Symbol.QRCODE)
            	{
            		// No camera is open on this path, so only the flag is cleared.
            		previewing = false;
                    Log.i("ReadQR","QR "+sym.getData());
                    
					String url=sym.getData();
					
					if(url.matches(URL_FORMAT + URL_CODE_FORMAT))
					{
						String code = url.substring(URL_FORMAT.length(),url.length());
						url = "http://api.tagguide.example/v1/article/"+code+"/?device=android";
						openArtPiece(url);
					}
					else if(url.matches(URL_FORMAT2 + URL_CODE_FORMAT))
					{
						String code = url.substring(URL_FORMAT2.length(),url.length());
						url = "http://api.tagguide.example/v1/article/"+code+"/?device=android";
						openArtPiece(url);
					}
					else
					{
						Toast.makeText(thisActivity.getApplicationContext(), "This is not a TagGuide Code", Toast.LENGTH_SHORT).show();
					}
					
            	}
            	else
            	{
            		Log.e("ReadQR","No es un QR"+sym.getData());
                    Toast.makeText(thisActivity.getApplicationContext(), "This is not a TagGuide Code", Toast.LENGTH_SHORT).show();
            	}
            	
            	// As with live frames, the activity finishes after each decoded symbol.
            	thisActivity.finish();
            }
        }
	}
	
}
