/*
 * Shows a gallery of the levels in one image package and lets the player start any level that is
 * unlocked. onCreate reads the package name from the "dati" bundle and finds that package's level
 * list in the application session. It then builds the fullscreen layout, animations, ad banner,
 * analytics tracker and gallery adapters. posizionaCorrente selects the first level not yet
 * completed, and refresh(pos) loads that level's preview from the other package's assets and shows
 * it as completed, unlocked or locked. The bitmap field is shared by refresh and onDestroy, and
 * each of them recycles it.
 */
package cento.gates.soluzioni.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cento.gates.soluzioni.beans.LivelloBean;
import cento.gates.soluzioni.common.Costanti;
import cento.gates.soluzioni.common.HintDialog;
import cento.gates.soluzioni.common.Utility;
import cento.gates.soluzioni.newgallery.ReflectingImageAdapter;
import cento.gates.soluzioni.newgallery.ResourceImageAdapter;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SelectImageActivity extends Activity {
	
	/**
	 * onCreate sets this to the most recently created instance, and onDestroy does not reset it.
	 */
	public static SelectImageActivity istanza = null;

	ReflectingImageAdapter coverImageAdapter;
	ResourceImageAdapter resourceImageAdapter;
	Gallery gallery;
	ArrayList<LivelloBean> listaLivelli;
	GoogleAnalyticsTracker tracker;
	AdView adView;
	Animation anim1;
	Animation animpanel1;
	FrameLayout panel;
	FrameLayout tv;
	ImageView imageNO;
	ImageView icon;
	ImageView hint100;
	ImageView imageView;
	ImageView play;
	/**
	 * Holds the decoded preview of the level now shown; refresh replaces it on each call and
	 * onDestroy recycles it.
	 */
	Bitmap bitmap ;
	/**
	 * This is play's background taken as a frame animation; refresh runs it only for an unlocked,
	 * uncompleted level.
	 */
	AnimationDrawable playAnimation;
	Differenze sessione;
	/**
	 * Names the installed application whose assets hold the level images; onCreate replaces the
	 * empty default with the intent's value.
	 */
	String packageName="";
	private boolean soundON=true;
	
	/**
	 * The name parameter is not used: the view is looked up again by id, and a new Typeface is
	 * built from this app's assets on every call.
	 */
	void setFont(TextView name,String font_family,int id) {	  
		TextView tv  = (TextView) findViewById(id);
		Typeface myTypeFace = Typeface.createFromAsset(getAssets(), font_family);
		tv.setTypeface(myTypeFace);
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);	
		istanza = this;
		Utility.caricaSessione(this);
		sessione= (Differenze)getApplicationContext();
		
		// The intent must carry a "dati" bundle, or getString is called on null and throws
		// NullPointerException.
		Bundle b = getIntent().getBundleExtra("dati");	
		packageName=b.getString("packageName");
		
		
		// This linear search stops at the first match. If no package matches, indice stays 0, so
		// with packages [A, B] and packageName "C" the levels of A are shown.
		boolean trovato=false;
		int indice=0;
		for(int i=0;i<sessione.getLivelliCompletati().getListaPackage().size() && !trovato;i++) {
			if(sessione.getLivelliCompletati().getListaPackage().get(i).getPackageName().equals(packageName)) {
				trovato=true;
				indice=i;
			}
		}
		
		listaLivelli=sessione.getLivelliCompletati().getListaPackage().get(indice).getListaLivelli();
		
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.select_image);
		
		play=(ImageView)findViewById(R.id.play);
		tv=(FrameLayout)findViewById(R.id.tv);
		
		anim1 = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
		anim1.setInterpolator(new LinearInterpolator());
		anim1.setDuration(1000);
		
		panel=(FrameLayout)findViewById(R.id.transparent_panel);
		icon=(ImageView)findViewById(R.id.icon);
		hint100=(ImageView)findViewById(R.id.hint100);
		
		animpanel1 = AnimationUtils.loadAnimation(this, R.anim.alpha1);
		animpanel1.setInterpolator(new LinearInterpolator());
		// The 1000 ms offset holds back the panel fade until the 1000 ms slide-up of tv has
		// finished.
		animpanel1.setStartOffset(1000);
		animpanel1.setDuration(1000) ;
		
		play.setBackgroundResource(R.drawable.startxml);
		playAnimation =(AnimationDrawable)play.getBackground();
		tv.startAnimation(anim1);
		View v = this.findViewById(R.id.stars1);
		v.setBackgroundResource(R.drawable.stars);
		Animation st1 = AnimationUtils.loadAnimation(this, R.anim.pull_up_bottom);
		v.startAnimation(st1);
		v.setVisibility(View.INVISIBLE);
		v.invalidate();
		
	
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(Costanti.ADMOB_ID);
		AdRequest adRequest =  new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build() ;
		adView.loadAd(adRequest);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
		layout.addView(adView);
		
		
		tracker = GoogleAnalyticsTracker.getInstance();
		// The number 10 is the dispatch period of this analytics tracker, in seconds.
		tracker.start(Costanti.ANALYTICS_ID, 10, this);
		
		
		gallery = (Gallery) findViewById(R.id.gallery_image);
		resourceImageAdapter = new ResourceImageAdapter(this,listaLivelli,packageName);
		
		// The gallery shows the reflecting adapter, which wraps the adapter that reads the
		// package's level images.
		coverImageAdapter = new ReflectingImageAdapter(resourceImageAdapter);
		gallery.setAdapter(coverImageAdapter);
		
		// This runs before the listeners below are attached, and it calls refresh itself, so the
		// first level shown does not depend on onItemSelected.
		posizionaCorrente();
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  
		    public void onItemClick(AdapterView<?> parent,
		            View view,
		            final int pos,
		            long id) {            
		    	
		    	 SelectImageActivity.this.tracker.trackEvent("SelectImageActivity", "imagePress", "", 0) ;
		    	 // a level can be played only once the previous one is completed
		    	 if(pos==0 || listaLivelli.get(pos-1).isCompleted()) {
			    	Intent intent = new Intent(SelectImageActivity.this,GameActivity.class);
			    	Bundle b = new Bundle();
			    	b.putInt("numLivelloCorrente", pos);
			    	intent.putExtra("dati", b);
			    	b.putString("packageName", packageName);
					startActivity(intent);
		    	 }
		    	
		  	
		    }
		});
		
		// Each selection loads the preview for pos, then replaces the preview's listeners so a tap
		// starts the selected level.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  
		    public void onItemSelected(AdapterView<?> parent,
		            View view,
		            int pos,
		            long id) {
		        
		    	 imageView = (ImageView) findViewById(R.id.image1);
		    	 
		    	 refresh(pos);
		    	 
		    	 // Returning false leaves the touch unconsumed, so the click listener below still
		    	 // fires.
		    	 imageView.setOnTouchListener(new OnTouchListener() {   
		    		 public boolean onTouch(View v, MotionEvent event)
		    		    {
		    		        return false;
		    		    }
		    		});
		    	 
		    	 imageView.setOnClickListener(new OnClickListener() {
		    		 	
		    			public void onClick(View v) {
		    				SelectImageActivity.this.tracker.trackEvent("SelectImageActivity", "imagePress", "", 0) ;
		    		   	 	// This uses the same unlock rule as a gallery item click: level 0 is
		    		   	 	// always playable, and any other level only once the level before it
		    		   	 	// is completed.
		    		   	 	if(pos==0 || listaLivelli.get(pos-1).isCompleted()) {
		    			    	Intent intent = new Intent(SelectImageActivity.this,GameActivity.class);
		    			    	Bundle b = new Bundle();
		    			    	b.putInt("numLivelloCorrente", pos);
		    			    	intent.putExtra("dati", b);
		    			    	b.putString("packageName", packageName);
		    					startActivity(intent);
		    		   	 	}
		    			}
		    		});
		        
		    }

		   
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
	}
	
	/**
	 * Redraws whichever level the gallery has selected now, by passing to refresh(int).
	 */
	public void refresh() {
		Gallery gallery = (Gallery) findViewById(R.id.gallery_image);
		int pos=gallery.getSelectedItemPosition();
		refresh(pos);
				
	}
	
	/**
	 * Picks one of three states. With levels [completed, not, not], pos 0 shows the record and
	 * hint button, pos 1 is unlocked with the play animation, and pos 2 is locked with imageNO and
	 * the "no" icon.
	 */
	public void refresh(int pos) {
		 TextView txtDescizione = (TextView) findViewById(R.id.txtDescizione);
    	 TextView txtRecord = (TextView) findViewById(R.id.txtRecord);
    	 TextView txtRecordData = (TextView) findViewById(R.id.txtRecordData);
    	 imageNO = (ImageView) findViewById(R.id.imageNO);
    	 imageView = (ImageView) findViewById(R.id.image1);
    	 PackageManager pm = getApplicationContext().getPackageManager(); 
    	 try {
    		 // Frees the previous level image's pixel memory before the next one is decoded, so
    		 // only one full bitmap is held at a time. The view lets go of it first, so it never
    		 // draws a recycled bitmap when the next image can't be read.
    		 imageView.setImageBitmap(null);
    		 if(bitmap!=null)
    		  bitmap.recycle(); 
    		// the level images live in the assets of the image package application
			Resources res= pm.getResourcesForApplication(packageName);
    		AssetManager am=res.getAssets();
	 		// The asset name is the level's image name followed by "a.jpg", so "foo" becomes
	 		// "fooa.jpg".
	 		InputStream inputStream = am.open(listaLivelli.get(pos).getNomeImmagine()+"a.jpg");
	 		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
 			// Gives the decoder a reusable 16 KB scratch buffer.
 			bmpFactoryOptions.inTempStorage = new byte[16 * 1024];
 			// A sample size of 2 decodes at half width and half height, a quarter of the pixels,
 			// so an 800x480 image becomes 400x240.
 			bmpFactoryOptions.inSampleSize = 2;
 			bitmap = BitmapFactory.decodeStream(inputStream,null,bmpFactoryOptions);
 			
 			
 			
 			
    		imageView.setImageBitmap(bitmap);
    		inputStream.close();
    		
    		
    		// Only completed levels show the record time, the completion date and the hint button.
    		if(listaLivelli.get(pos).isCompleted()) {
    			txtDescizione.setText(getString(R.string.level)+" "+(pos+1)+" "+getString(R.string.completed));
    			setFont(txtDescizione, "fonts/bb.ttf", R.id.txtDescizione);
    			imageNO.setVisibility(View.GONE);
    			txtRecordData.setText(getString(R.string.timerecord)+ Utility.formattaTempoTrascorso(listaLivelli.get(pos).getTimeRecord()));
    			txtRecord.setText(getString(R.string.on)+Utility.formattaData(listaLivelli.get(pos).getDateCompleted()));
    			setFont(txtRecordData, "fonts/bb.ttf", R.id.txtRecordData);
    			setFont(txtRecord, "fonts/bb.ttf", R.id.txtRecord);
    			icon.setBackgroundResource(R.drawable.check);
    			play.setVisibility(View.GONE);
    			hint100.setBackgroundResource(R.drawable.hint100xml);
    			hint100.setVisibility(View.VISIBLE);
    			hint100.setOnClickListener(new OnClickListener() {

    				public void onClick(View v) {
    					HintDialog hint = new HintDialog(SelectImageActivity.this);
    					// The hint asset is named from the 1-based level number, so pos 2 asks for
    					// "3hint.jpg".
    					hint.setImageName((pos+1)+"hint.jpg");
    					hint.show();
    				}
    				
    			});
    			// Every branch restarts the panel fade, so the info panel fades in again on each
    			// refresh.
    			panel.startAnimation(animpanel1);
    		} else {
    			if(pos==0 || listaLivelli.get(pos-1).isCompleted()) {
    				
	        		imageNO.setVisibility(View.GONE);
	    			txtDescizione.setText(getString(R.string.level)+" "+(pos+1)+" "+getString(R.string.unlock));
	    			setFont(txtDescizione, "fonts/bb.ttf", R.id.txtDescizione);
	    			txtRecord.setText("");
	    			play.setVisibility(View.VISIBLE);
	    			playAnimation.run();
	    			icon.setBackgroundResource(R.drawable.check);
	    			hint100.setVisibility(View.GONE);
	    			panel.startAnimation(animpanel1);
	    		} else {
            		imageNO.setVisibility(View.VISIBLE);
        			txtDescizione.setText(getString(R.string.level)+" "+(pos+1)+" "+getString(R.string.levellock));
        			setFont(txtDescizione, "fonts/bb.ttf", R.id.txtDescizione);
        			txtRecord.setText("");
        			play.setVisibility(View.GONE);
        			play.refreshDrawableState();
        			icon.setBackgroundResource(R.drawable.no);
        			hint100.setVisibility(View.GONE);
        			panel.startAnimation(animpanel1);
            	}
    			// Clears the record time in both uncompleted branches; each branch empties
    			// txtRecord on its own.
    			txtRecordData.setText("");
    		}
    		
		}
    	catch(NameNotFoundException nf) {
    		nf.printStackTrace(); 
    	}
    	catch(IOException ioe) {
    		ioe.printStackTrace();
    	}
		   
	}
	
	@Override
	public void onDestroy() {
		// Releases the tracker, adapters, views and preview bitmap when the activity ends.
		if(tracker!=null)
			tracker.stop();
		resourceImageAdapter=null;
		coverImageAdapter=null;
		gallery=null;
		imageView=null;
		imageNO=null;
		
		if(bitmap!=null)
			bitmap.recycle();
		bitmap=null;
		// onCreate always creates adView, so destroy here never sees null.
		adView.destroy();
		super.onDestroy();
	}
	
	// selects the first level not yet completed, or the first level if all are completed
	private void posizionaCorrente() {
		boolean trovato2=false;
		int cc=0;
		// Stops at the first uncompleted index. [done, done, not] gives cc = 2, and [done, done]
		// runs to cc = 2 = size, which falls back to level 0.
		while(cc<listaLivelli.size() && !trovato2) {
			if(!listaLivelli.get(cc).isCompleted())
				trovato2=true;
			else
				cc++;
		}
		if(cc==listaLivelli.size()) {
			gallery.setSelection(0);
			refresh(0);
		}else {
			gallery.setSelection(cc);
			refresh(cc);
		}
	}
	
	/**
	 * Runs posizionaCorrente on every resume, including the first one right after onCreate, so
	 * selection and preview are rebuilt from the current state of listaLivelli.
	 */
	public void onResume() {
		// The page view is recorded before the superclass call; the tracker was started in
		// onCreate.
		tracker.trackPageView("/SelectImageActivity");
		super.onResume();
		posizionaCorrente();
	}

}
