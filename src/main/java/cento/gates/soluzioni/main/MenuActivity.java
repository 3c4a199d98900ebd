/*
 * Main menu screen: it restores saved level progress, merges it with the level list parsed from
 * the "livelli" XML, and saves the session again. It then sets up a Chartboost interstitial and an
 * AdMob banner, and sometimes offers a rate dialog. The arcade image opens SelectImageActivity for
 * the first stored package. The lifecycle callbacks pass start, stop, resume, pause and destroy on
 * to the ad objects and the SoundPool. mPrefs is null until firstRunPreferences runs, so that call
 * must come before any of the first-run or show-dialog getters and setters.
 */
package cento.gates.soluzioni.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cento.gates.soluzioni.beans.ImagePackage;
import cento.gates.soluzioni.beans.LivelliCompletati;
import cento.gates.soluzioni.beans.LivelloBean;
import cento.gates.soluzioni.common.Costanti;
import cento.gates.soluzioni.common.Preferenze;
import cento.gates.soluzioni.common.Utility;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MenuActivity extends Activity {

	
    AnimationDrawable frameAnimation;
    ImageView arcade;
    ImageView pipi;
    AnimationDrawable rateAnimation;
    
    FrameLayout panelOverlayNext;
    
    AdView adView;
    
    /**
     * This is the same instance the Differenze Application holds, so changes made here are seen by
     * every other activity that reads it.
     */
    LivelliCompletati livelliCompletati ;
    
    /**
     * Read from the saved Preferenze in onCreate; when false, playSound does nothing.
     */
    private boolean soundON = true;
    
    String packageName = Costanti.PACKAGE_NAME;
	Chartboost _cb;
	
	/**
	 * Assigned only by firstRunPreferences; getFirstRun, setRunned, getShowDialog and
	 * setShowDialog all depend on that call having run.
	 */
	SharedPreferences mPrefs;



	/**
	 * Looks up the TextView with id value and sets its typeface, loaded from the asset file at
	 * path font.
	 */
	void setFont(TextView tv,String font,int value){
		
		tv = (TextView) findViewById(value);
		Typeface tf = Typeface.createFromAsset(getAssets(),font);  
	    tv.setTypeface(tf);
	}
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	
        super.onCreate(savedInstanceState);
        
        // The sound flag is read before initSounds, so playSound honours the saved setting from
        // the first click.
        Preferenze preferenze = Utility.caricaPreferenze(this);
        
	   	 soundON = preferenze.isSoundON();
        
         initSounds();
        
         // caricaSessione runs before the Application's LivelliCompletati is read, so the read
         // sees whatever that call stored.
         Utility.caricaSessione(getApplicationContext());
         
         livelliCompletati = ((Differenze)getApplicationContext()).getLivelliCompletati();
         
         // An empty package list means no progress is stored yet, so the package is built from the
         // XML. Otherwise the stored progress is merged into a freshly parsed list. Either way the
         // result is saved straight away.
         if(livelliCompletati.getListaPackage().size() == 0){
        	 caricaPackageinstallati();
        	 Utility.salvaSessione(getApplicationContext());
         }else{
        	 fondiLivelli();
             Utility.salvaSessione(getApplicationContext());
         }
        
         // requestWindowFeature has to be called before setContentView, or Android throws.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         setContentView(R.layout.menu1);
         
		 _cb = Chartboost.sharedChartboost();
	      // The delegate lets interstitials load and show, even in the first session. It caches
	      // "more apps" content but never displays it, and it skips the age-gate confirmation.
	      _cb.onCreate(this, Costanti.CHARTBOOST_APPID, Costanti.CHARTBOOST_APP_SIGNATURE, new ChartboostDelegate() {

	          @Override
	          public boolean shouldRequestMoreApps() {
	                  return true;
	          }

	          @Override
	          public boolean shouldRequestInterstitialsInFirstSession() {
	                  return true;
	          }

	          @Override
	          public boolean shouldRequestInterstitial(String arg0) {
	                  return true;
	          }

	          @Override
	          public boolean shouldDisplayMoreApps() {
	                  return false;
	          }

	          @Override
	          public boolean shouldDisplayLoadingViewForMoreApps() {
	                  return false;
	          }

	          @Override
	          public boolean shouldDisplayInterstitial(String arg0) {
	                  return true;
	          }

	          @Override
	          public void didShowMoreApps() {
	          }

	          @Override
	          public void didShowInterstitial(String arg0) {

	          }

	          public void didFailToLoadMoreApps() {

	          }

	          public void didFailToLoadInterstitial(String arg0) {

	          }

	          @Override
	          public void didDismissMoreApps() {

	          }

	          @Override
	          public void didDismissInterstitial(String arg0) {
	              // Caches the next interstitial as soon as one is dismissed, so a later
	              // showInterstitial has content ready.
	              _cb.cacheInterstitial();
	          }

	          @Override
	          public void didCloseMoreApps() {

	          }

	          @Override
	          public void didCloseInterstitial(String arg0) {

	          }

	          @Override
	          public void didClickMoreApps() {

	          }

	          @Override
	          public void didClickInterstitial(String arg0) {

	          }

	          @Override
	          public void didCacheMoreApps() {
	          }

	          @Override
	          public void didCacheInterstitial(String arg0) {

	          }

	          @Override
	          public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {

	          }

	          @Override
	          public void didFailToLoadMoreApps(CBError.CBImpressionError error) {

	          }

	          @Override
	          public void didFailToRecordClick(String uri, CBError.CBClickError error) {

	          }

	          @Override
	          public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation callback) {
	              return false;
	          }
	      });

	      // The session is started before showInterstitial, so an interstitial can appear on every
	      // menu creation.
	      _cb.startSession();
	      _cb.showInterstitial();
	      
	      
	      
   
        // The banner is built in code and added to adLayout. It has no size until an ad loads.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Costanti.ADMOB_ID);
        
        // The emulator is registered as a test device, so runs on the emulator get test ads.
        AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)       
        .build();
       
        adView.loadAd(adRequest);
       
        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
        layout.addView(adView);

        firstRunPreferences();
    
        // On the first launch the flag is only cleared and no dialog appears. On later launches
        // nextInt(5) returns 0 to 4, so the dialog shows with a 1-in-5 chance, unless "no thanks"
        // has cleared showDialog.
        if (getFirstRun()) {
        	setRunned();
        }else{
        	Random r = new Random();
        	int low = 0;
        	int high = 5;
        	int result = r.nextInt(high-low);
        	if(result == 0 && getShowDialog()){
        		showRateDialog();
        	}
        }
        
        arcade = (ImageView)findViewById(R.id.arcade);
        // Alpha animation with a bounce that starts after 3 seconds and runs for 2 seconds.
        Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.alpha1);
        anim3.setInterpolator(new BounceInterpolator());
        anim3.setDuration(2000);
        anim3.setStartOffset(3000);
        arcade.startAnimation(anim3);
        
          arcade.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
  				playSound(BUTTON);
  				Intent intent = new Intent(MenuActivity.this,SelectImageActivity.class);
  				Bundle b= new Bundle();
  				// Passes the first package's name inside the "dati" bundle. This assumes the
  				// package list is not empty.
  				b.putString("packageName", livelliCompletati.getListaPackage().get(0).getPackageName());
  				intent.putExtra("dati", b);
  				startActivity(intent);   
                      
                      
              }});
        
		// Each particle view gets its drawable and a pull-up animation, then is set to INVISIBLE.
		View stars1 = findViewById(R.id.stars1);
		stars1.setBackgroundResource(R.drawable.pipiparticle);
		
		Animation animst = AnimationUtils.loadAnimation(this, R.anim.pipi_pull_up_bottom);
		stars1.startAnimation(animst);
		stars1.setVisibility(View.INVISIBLE);
		stars1.invalidate();
	

		View pipi2 = findViewById(R.id.stars2);
		
		pipi2.setBackgroundResource(R.drawable.pipiparticle2);
		
		Animation animst2 = AnimationUtils.loadAnimation(this, R.anim.pipi2_pull_up_bottom);
		pipi2.startAnimation(animst2);
		pipi2.setVisibility(View.INVISIBLE);
		pipi2.invalidate();
		
		

    
    }
    
    @Override
  	protected void onStart() {
  		super.onStart();
  		_cb.onStart(this);

  	}

  	@Override
      protected void onStop() {
          super.onStop();
          _cb.onStop(this);
      }
      
      @Override
      public void onBackPressed() {
          // If an interstitial is on screen, close it. Otherwise, continue as normal.
          if (!_cb.onBackPressed())
          super.onBackPressed();
      }

    
    
	/**
	 * Builds one ImagePackage for packageName from the parsed "livelli" XML and appends it. On any
	 * exception the trace is printed and the list stays as it was.
	 */
	private void caricaPackageinstallati() {
		try{
			
			ImagePackage imgPackage = new ImagePackage();
			imgPackage.setPackageName(packageName);
			ArrayList<LivelloBean> listaLivelli = Utility.parseLivelliXml(MenuActivity.this,"livelli",packageName);
			imgPackage.setListaLivelli(listaLivelli);
			
			livelliCompletati.getListaPackage().add(imgPackage);
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
  
  /**
   * Copies the completed flag, completion date and time record from the stored levels onto the
   * freshly parsed ones, matching on image name. Example: old {a: done, b: done}, new XML {a, c}
   * gives a marked done and c with its parsed defaults, while b is dropped. If two old entries
   * share a name, the last one wins.
   */
  private void fondiLivelli(){
  	
  	ArrayList<LivelloBean> listaLivelliOld = livelliCompletati.getListaPackage().get(0).getListaLivelli();
  	ArrayList<LivelloBean> listaLivelli = Utility.parseLivelliXml(MenuActivity.this,"livelli",packageName);
  	
  	
  	for(int i = 0; i < listaLivelli.size(); i++){
   		for(int j = 0; j < listaLivelliOld.size(); j++){
   			if(listaLivelli.get(i).getNomeImmagine().equals(listaLivelliOld.get(j).getNomeImmagine())){
   				
   				listaLivelli.get(i).setCompleted(listaLivelliOld.get(j).isCompleted());
   				listaLivelli.get(i).setDateCompleted(listaLivelliOld.get(j).getDateCompleted());
   				listaLivelli.get(i).setTimeRecord(listaLivelliOld.get(j).getTimeRecord());
   			}
   		}
   	}
  	
  	// Replaces the stored list with the merged one, so the XML's order and level set become the
  	// new truth.
  	livelliCompletati.getListaPackage().get(0).setListaLivelli(listaLivelli);
  
   	
   	
   }
  
  private void initSounds() {
      // At most 4 sounds play at once. Key BUTTON is the only entry, and playSound(BUTTON) relies
      // on it.
      soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
      soundPoolMap = new HashMap<Integer, Integer>();
      soundPoolMap.put(BUTTON, soundPool.load(this, R.raw.campana, 1));
  }
  
	/**
	 * Volume is the current music volume divided by the maximum, applied to both channels.
	 * Example: 6 of 15 gives 0.4.
	 */
	public void playSound(int sound) {
     if(soundON){       
        AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCurrent / streamVolumeMax;
        soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
     }
	}
  /**
   * Created in initSounds and released in onDestroy.
   */
  private SoundPool soundPool;
  private HashMap<Integer, Integer> soundPoolMap;
  /**
   * The SoundPool map key for the button sound.
   */
  public static final int BUTTON = 1;

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
  }

  @Override
  protected void onResume() {                
      super.onResume();
      // The banner is resumed and paused along with the activity.
      adView.resume();
  }

  @Override
  protected void onPause() {
      adView.pause();
      super.onPause();
  }

  @Override
  protected void onDestroy() {
      // Frees the SoundPool and destroys the banner before the activity goes.
      soundPool.release();
      adView.destroy();
      super.onDestroy();
  }
  
	/**
	 * "Rate" opens a VIEW intent on a market details URI for Costanti.PACKAGE_NAME. "No thanks"
	 * clears showDialog for good. "Remind" only dismisses, so the dialog can come back on a later
	 * launch.
	 */
	private void showRateDialog() {
		
    	final Dialog dialog = new Dialog(this);

        dialog.setTitle(getString(R.string.rate_title));
        
        dialog.setContentView(R.layout.rate);
        
        Button rateBtn = (Button) dialog.findViewById(R.id.rateBtn2);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
               Intent goToMarket = new Intent(Intent.ACTION_VIEW)
    		    .setData(Uri.parse("market://details?id="+Costanti.PACKAGE_NAME));
    			startActivity(goToMarket);
            }
        });
        
        Button noThanksBtn = (Button) dialog.findViewById(R.id.noThanksBtn);
        noThanksBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Reopens mPrefs before writing, so the write does not depend on earlier state.
            	firstRunPreferences();
            	setShowDialog();
                dialog.dismiss();

            }
        });
        
        Button remindBtn = (Button) dialog.findViewById(R.id.remindBtn);
        remindBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
              
        dialog.show();
	    	
	}
	
	public void firstRunPreferences(){
		// Private preferences file that holds the firstRun and showDialog flags.
		mPrefs = getSharedPreferences("myAppPrefs",Context.MODE_PRIVATE);
	}
	
	public boolean getFirstRun(){
		// A missing key counts as a first run.
		return mPrefs.getBoolean("firstRun", true);
	}

	public void setRunned() {
	    SharedPreferences.Editor ed = mPrefs.edit();
	    ed.putBoolean("firstRun", false); 
	    // commit writes synchronously, so the flag is stored before onCreate continues.
	    ed.commit();
	}
	public boolean getShowDialog(){
		// A missing key means the rate dialog may still be shown.
		return mPrefs.getBoolean("showDialog", true);
	}
	public void setShowDialog(){
		SharedPreferences.Editor ed = mPrefs.edit();
	    ed.putBoolean("showDialog", false); 
	    ed.commit();
	}
	
}
