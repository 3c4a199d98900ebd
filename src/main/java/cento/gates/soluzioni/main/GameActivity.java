/*
 * Runs a level-by-level game over a pair of images read from the assets of the installed package
 * named in the launch extras; the player taps rectangles listed for each level to mark them on
 * both images. onCreate takes that package's level list from the application-wide session, builds
 * the views and calls setupLivello, which loads the image pair, resets per-level state and starts
 * the countdown. Touches then go through setupOnTouchImage to either a hit (score, markers,
 * checkCompleted) or a miss (error count, time penalty, checkMaxErrors). The fields startCounter,
 * elapsed, numRimanente and tempoComplessivo are shared by the pause, penalty and completion code
 * to split the countdown into running segments, and inPausa gates touches and buttons while an
 * overlay is up. Level end, time-up and too-many-errors each show an overlay whose buttons either
 * restart a level through setupLivello or finish the activity, with sounds, banner and
 * interstitial ads, and analytics events alongside.
 */
package cento.gates.soluzioni.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cento.gates.soluzioni.OrologioView;
import cento.gates.soluzioni.beans.ImagePackage;
import cento.gates.soluzioni.beans.LivelloBean;
import cento.gates.soluzioni.beans.PuntoBean;
import cento.gates.soluzioni.common.Costanti;
import cento.gates.soluzioni.common.HintDialog;
import cento.gates.soluzioni.common.Preferenze;
import cento.gates.soluzioni.common.Utility;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Chartboost.CBAgeGateConfirmation;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * All game state lives in fields, and the touch, click and CountDownTimer callbacks all run on the
 * main thread, so no locking is used.
 */
public class GameActivity extends Activity {
	
	AnimationDrawable frameAnimation;
	AnimationDrawable animationNext;
	
	AdView adView;
	
	/**
	 * Keys for soundPoolMap, passed to playSound to pick the clip for each game event.
	 */
	public static final int CORRETTO=1;
	public static final int ERRORE=2;
	public static final int TEMPO_FINITO=3;
	public static final int LIVELLO_COMPLETO=4;
	public static final int SUGGERIMENTO=5;
	public static final int BUTTON=6;
	public static final int FAIL=7;
	public static final int CLOCK=8;
	public static final int PASSI=9;
	
	
	/**
	 * Countdown bar, moved on each timer tick through setPosizione with the seconds left and the
	 * full level length.
	 */
	OrologioView barraOrologio;
	
	// ----RISORSE----
	ImageView buttonNext;
	LinearLayout panelOverlayNext;
	LinearLayout panelOverlayPausa;
	TextView labelLivello;
	ImageView image1;
	ImageView image2;
	ImageView imageClick1;
	ImageView imageClick2;
	ImageView imageMirino1;
	ImageView imageMirino2;
	Bitmap bitmap1;
	Bitmap bitmap2;
	/**
	 * Found-point markers, five slots per image; the index of a point in the level's list picks
	 * its slot in both arrays.
	 */
	ImageView[] imageOK1;
	ImageView[] imageOK2;
	TextView labelPunteggio;
	FrameLayout pauseframe;
	FrameLayout temposcaduto;
	FrameLayout gameoverframe;
	
	LinearLayout panelCount;
	// ---------------
	
	Animation anim;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	
	GoogleAnalyticsTracker tracker;
	String packageName="";
	/**
	 * Read from the saved preferences in onCreate and flipped by the sound button; playSound
	 * checks it, and vibration on a miss also needs it.
	 */
	private boolean soundON=true;
	
	/**
	 * Looks the TextView up again by id and applies a typeface created from the given asset path;
	 * a new Typeface is created on every call.
	 */
	void setFont(TextView tv,String font,int id){
		TextView otv=(TextView)findViewById(id);
		Typeface tf = Typeface.createFromAsset(getAssets(), font); 
		otv.setTypeface(tf);
	}
	
	/**
	 * Freezes the countdown by cancelling the timer and closing the current running segment: its
	 * length goes into elapsed for resumePausa and is also added to tempoComplessivo. It must be
	 * followed by resumePausa, which opens the next segment.
	 */
	private void inPausa(){
		inPausa=true;
		if(tempo!=null)
			tempo.cancel();
		
		elapsed=SystemClock.elapsedRealtime()-startCounter;
		tempoComplessivo+=(SystemClock.elapsedRealtime()-startCounter);
	}
	
	/**
	 * Starts a new timer for what is left. numRimanente of -1 means nothing has been taken off yet
	 * this level, so the rest comes from the full length: a 60 s level paused after 12 s gives
	 * 60000-12000 = 48000 ms, and a later pause after 8 s more leaves 40000.
	 */
	private void resumePausa(){
		inPausa=false;
		if(numRimanente==-1)
			numRimanente=Costanti.NUMERO_SECONDI_LIVELLO*1000-elapsed;
		else
			numRimanente-=elapsed;
		// A new segment starts here, so the next pause or penalty measures only the time from now
		// on.
		startCounter=SystemClock.elapsedRealtime();
		setCountDown(numRimanente);
	}
	
	/**
	 * Applies the penalty for a miss by closing the segment exactly as inPausa does, then taking
	 * the penalty off the remainder and restarting. Say a 60 s level with a 5 s penalty: a miss
	 * after 10 s leaves 60000-10000-5000 = 45000 ms. The penalty is not added to tempoComplessivo,
	 * so the completion bonus and the time record count only real play time. If the remainder
	 * reaches zero or below, the new timer finishes at once and the time-up overlay follows.
	 */
	private void decrementaTempo(){
		if(tempo!=null)
			tempo.cancel();
		
		elapsed=SystemClock.elapsedRealtime()-startCounter;
		tempoComplessivo+=(SystemClock.elapsedRealtime()-startCounter);
		if(numRimanente==-1)
			numRimanente=Costanti.NUMERO_SECONDI_LIVELLO*1000-elapsed;
		else
			numRimanente-=elapsed;
		
		numRimanente-=Costanti.SECONDI_IN_MENO_PER_ERRORE*1000;
		startCounter=SystemClock.elapsedRealtime();
		setCountDown(numRimanente);
		
	}
	
	
	
	/**
	 * Leaving the screen opens the pause overlay, unless a pause or end overlay has already set
	 * inPausa, so the player comes back to a frozen countdown.
	 */
	@Override
	protected void onPause() {
		playSound(BUTTON);
		
		super.onPause();
		if(!inPausa)
			mettiInPausa();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back press while play is running is taken. It freezes the timer, shows
	    // the exit confirmation, and returns true to stop the default handling. While inPausa is
	    // set, back falls through to the default, which closes the activity.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)
	            && event.getRepeatCount() == 0 && !inPausa) {
	    	inPausa();
	    	final LinearLayout panelOverlayConfermaUscita=(LinearLayout)findViewById(R.id.panelOverlayConfermaUscita);
	    	panelOverlayConfermaUscita.setVisibility(LinearLayout.VISIBLE);
	    	
	    	TextView quittx=(TextView)findViewById(R.id.quit);
			setFont(quittx,"fonts/bb.ttf",R.id.quit);
	    	
	    	Button buttonExitYes=(Button)findViewById(R.id.buttonExitYes);
	    	Animation anim=AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
	    	buttonExitYes.setAnimation(anim);
	    	buttonExitYes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tracker.trackEvent("GameActivity",  // Category
					        "exit",  // Action
					        "",  // Label
					        0);       // Value
					GameActivity.this.finish();	
				}
			});
	    	Button buttonExitNo=(Button)findViewById(R.id.buttonExitNo);
	    	Animation anim2=AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
	    	buttonExitNo.setAnimation(anim2);
	    	buttonExitNo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// No hides the confirmation and restarts the countdown from what was left when
					// back was pressed.
					panelOverlayConfermaUscita.setVisibility(LinearLayout.GONE);
					resumePausa();
				}
			});
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	
	
protected void onResume() {
		
		tracker.trackPageView("/GameActivity");
		super.onResume();
	}
	
	/**
	 * Levels of the chosen package, taken from the session in onCreate; numLivelloCorrente indexes
	 * it and checkCompleted moves it past a finished level.
	 */
	ArrayList<LivelloBean> listaLivelli=new ArrayList<LivelloBean>();
	ImagePackage packageCorrente=null;
	
	int numLivelloCorrente=0;
	/**
	 * Carried from level to level and cleared only by a retry after time-up or too many errors.
	 */
	int score=0;
	boolean gameOver=false;
	int numErrori=0;
	boolean inPausa=false;
	long elapsed=0;
	long tempoComplessivo=0;
	/**
	 * Hints left. It is refilled only at start and on retry, so unused hints carry into the next
	 * level.
	 */
	int numSuggerimenti=Costanti.NUMERO_SUGGERIMENTI;
	LivelloBean livelloCorrente=null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sound preference is read before initSounds and before the sound button image is
        // chosen.
        Preferenze preferenze=Utility.caricaPreferenze(this);
        soundON=preferenze.isSoundON();
		initSounds();
        
        // The launch bundle gives the package name and the starting level index; the session is
        // the application object cast to Differenze.
        Bundle dati=this.getIntent().getBundleExtra("dati");
        Differenze sessione=(Differenze)getApplicationContext();
        
        packageName=dati.getString("packageName");
        numLivelloCorrente=dati.getInt("numLivelloCorrente");
        
        // Scans every package in the session, and if two share the name the last match wins. With
        // no match listaLivelli stays empty, and the get at the end of onCreate throws.
        for(int i=0;i<sessione.getLivelliCompletati().getListaPackage().size();i++){
        	if(sessione.getLivelliCompletati().getListaPackage().get(i).getPackageName().equals(packageName)){
        		listaLivelli=sessione.getLivelliCompletati().getListaPackage().get(i).getListaLivelli();
        		packageCorrente=sessione.getLivelliCompletati().getListaPackage().get(i);
        	}
        }
        
        // The platform requires the title feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        
        
        // The banner is built in code and added to the adLayout container from the layout.
        adView =new AdView(GameActivity.this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(Costanti.ADMOB_ID);
		
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();	//per test !!!!
		adView.loadAd(adRequest);
		LinearLayout layout=(LinearLayout)findViewById(R.id.adLayout);
		layout.addView(adView);
		
		
	    initChartboost();
        
	    tracker=GoogleAnalyticsTracker.getInstance();
		// Starts the analytics tracker with the account ID and an automatic dispatch period of 10
		// seconds.
		tracker.start(Costanti.ANALYTICS_ID, 10, this);
	    
		
		final LinearLayout transparent_panel=(LinearLayout)findViewById(R.id.transparent_panel);
		
		image1=(ImageView)findViewById(R.id.image1);
		image2=(ImageView)findViewById(R.id.image2);
		
		// Entry animations for the two images and for the panel behind them.
		Animation anim=AnimationUtils.loadAnimation(this, R.anim.pull_down);
    	anim.setInterpolator(new LinearInterpolator());
		image1.startAnimation(anim);
		
		Animation anim2=AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
		anim2.setInterpolator(new LinearInterpolator());
		image2.startAnimation(anim2);
		
		Animation anim3=AnimationUtils.loadAnimation(this, R.anim.alpha1);
    	transparent_panel.startAnimation(anim3);
		
		imageClick1=(ImageView)findViewById(R.id.imageClick1);
		imageClick2=(ImageView)findViewById(R.id.imageClick2);
		imageMirino1=(ImageView)findViewById(R.id.imageMirino1);
		imageMirino2=(ImageView)findViewById(R.id.imageMirino2);
		imageOK1=new ImageView[5];
		imageOK2=new ImageView[5];
		imageOK1[0]=(ImageView)findViewById(R.id.imageOK1a);
		imageOK1[1]=(ImageView)findViewById(R.id.imageOK1b);
		imageOK1[2]=(ImageView)findViewById(R.id.imageOK1c);
		imageOK1[3]=(ImageView)findViewById(R.id.imageOK1d);
		imageOK1[4]=(ImageView)findViewById(R.id.imageOK1e);
		
		imageOK2[0]=(ImageView)findViewById(R.id.imageOK2a);
		imageOK2[1]=(ImageView)findViewById(R.id.imageOK2b);
		imageOK2[2]=(ImageView)findViewById(R.id.imageOK2c);
		imageOK2[3]=(ImageView)findViewById(R.id.imageOK2d);
		imageOK2[4]=(ImageView)findViewById(R.id.imageOK2e);
		
		// Every marker starts hidden with its circle background; setupLivello hides them again for
		// each new level.
		for(int i=0;i<imageOK1.length;i++){
			imageOK1[i].setVisibility(ImageView.GONE);
			imageOK1[i].setBackgroundResource(R.drawable.circle);
			imageOK2[i].setVisibility(ImageView.GONE);
			imageOK2[i].setBackgroundResource(R.drawable.circle);
		}
		
		
		// Miss marks and crosshairs also start hidden, and only touch handling shows them.
		imageClick1.setVisibility(ImageView.GONE);
		imageClick1.setBackgroundResource(R.drawable.miss1);
		imageClick2.setVisibility(ImageView.GONE);
		imageClick2.setBackgroundResource(R.drawable.miss1);
		imageMirino1.setVisibility(ImageView.GONE);
		imageMirino1.setBackgroundResource(R.drawable.mirino);
		imageMirino2.setVisibility(ImageView.GONE);
		imageMirino2.setBackgroundResource(R.drawable.mirino);
		labelPunteggio=(TextView)findViewById(R.id.labelPunteggio);
		labelLivello=(TextView)findViewById(R.id.labelLivello);
		barraOrologio=(OrologioView)findViewById(R.id.barraOrologio);
		
		buttonNext=(ImageView)findViewById(R.id.buttonNext);
		
		//pannelli
		panelOverlayNext=(LinearLayout)findViewById(R.id.panelOverlayNext);
		panelOverlayPausa=(LinearLayout)findViewById(R.id.panelOverlayPausa);
		pauseframe=(FrameLayout)findViewById(R.id.pauseframe);
		
		TextView pausetx=(TextView)findViewById(R.id.pausetx);
		setFont(pausetx,"fonts/bb.ttf",R.id.pausetx);
		
		
		temposcaduto=(FrameLayout)findViewById(R.id.temposcaduto);
		gameoverframe=(FrameLayout)findViewById(R.id.gameoverframe);
		
		
		
		//bottone suggerimenti
		final TextView bottoneSuggerimenti=(TextView)findViewById(R.id.bottoneSuggerimentitxt);
		bottoneSuggerimenti.setText(numSuggerimenti+"");	
		// Each press, if play is running and hints remain, marks the first unfound point in list
		// order as found on both images, with no score. The count drops only when a point was
		// actually marked, and checkCompleted runs in case it was the last one.
		bottoneSuggerimenti.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tracker.trackEvent("GameActivity",  // Category
				        "hintPress",  // Action
				        "",  // Label
				        0);       // Value
				playSound(BUTTON);
				if(!inPausa && numSuggerimenti>0){
					playSound(SUGGERIMENTO);
					int indice=-1;
					LivelloBean livelloCorrente=listaLivelli.get(numLivelloCorrente);
					// The loop stops at the first unselected point because indice no longer holds
					// -1.
					for(int i=0;i<livelloCorrente.getListaPunti().size() && indice==-1;i++){
						if(!livelloCorrente.getListaPunti().get(i).isSelezionato()){
							livelloCorrente.getListaPunti().get(i).setSelezionato(true);
							indice=i;
						}
					}
					
					if(indice!=-1){
						
						AbsoluteLayout.LayoutParams lp = getLp(livelloCorrente.getListaPunti().get(indice));
						
						Animation anim=AnimationUtils.loadAnimation(GameActivity.this, R.anim.scale);
						anim.setInterpolator(new DecelerateInterpolator());
						
						
						imageOK1[indice].setLayoutParams(lp);
						imageOK2[indice].setLayoutParams(lp);
						imageOK1[indice].setVisibility(ImageView.VISIBLE);
						imageOK2[indice].setVisibility(ImageView.VISIBLE);
						imageOK2[indice].startAnimation(anim);
						imageOK1[indice].startAnimation(anim);
						
						//controllo se il livello è stato completato
						checkCompleted(livelloCorrente.getListaPunti());
						numSuggerimenti--;
						bottoneSuggerimenti.setText(numSuggerimenti+"");
					}
				}
				
			}
		});


		
		
		
		//bottone pause
		ImageView bottonePausa=(ImageView)findViewById(R.id.bottonePausa);
		bottonePausa.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tracker.trackEvent("GameActivity",  // Category
				        "pausa",  // Action
				        "",  // Label
				        0);       // Value
				// Pausing again while already paused would close the same segment twice, so the
				// flag is checked first.
				if(!inPausa)
					mettiInPausa();
			}
		});
		
		
		//pulsante suono
		final ImageView bottoneSound=(ImageView)findViewById(R.id.bottoneSound);
				// Ignored while paused. Each change saves a fresh Preferenze holding only the
				// sound flag.
				bottoneSound.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tracker.trackEvent("GameActivity",  // Category
						        "soundOnOff",  // Action
						        "",  // Label
						        0);       // Value
						if(!inPausa){
							if(soundON){
								soundON=false;
								bottoneSound.setImageResource(R.drawable.soundoff);
							}else{
								soundON=true;
								bottoneSound.setImageResource(R.drawable.soundon);
							}
							
							Preferenze preferenze=new Preferenze();
							preferenze.setSoundON(soundON);
							Utility.salvaPreferenze(GameActivity.this, preferenze);
						}
					}
				});
				
				// The button image matches the stored preference when the screen opens.
				if(soundON)
					bottoneSound.setImageResource(R.drawable.soundon);
				else
					bottoneSound.setImageResource(R.drawable.soundoff);

        // Starts the first level, which also starts the countdown.
        livelloCorrente=listaLivelli.get(numLivelloCorrente);
        setupLivello(livelloCorrente);

		
	}
    
    /**
     * Builds the absolute position for a found-point marker. The icon size is the constant size
     * times the display density, replaced by fixed sizes for a few density and width pairs; the
     * last branch gives any other density-2 screen the same size. The point's box is in image
     * reference coordinates, so ratioX and ratioY must already have been set by setupLivello.
     */
    private AbsoluteLayout.LayoutParams getLp(PuntoBean elemento){
    	Display display = getWindowManager().getDefaultDisplay();
    	int wi=display.getWidth();
        int he=display.getHeight();
        float SCALE = getResources().getDisplayMetrics().density;
        float width=Costanti.DIMENSIONE_ICONAOK_X*SCALE;
        float height=Costanti.DIMENSIONE_ICONAOK_Y*SCALE;
		
        System.out.println("SCALE :"+SCALE);
        System.out.println("wi :"+wi+"   he:"+he);
        // correzioni manuali
        if(SCALE==0.75 && wi==240){
			width=140;
			height=160;
		} else if(SCALE==1.0 && wi==800){
			width=60;
			height=65;
		} else if(SCALE==2 && wi==720){
			width=130;
			height=110;
		} else if(SCALE==1.0 && wi==320){
			width=140;
			height=160;
		} else if(SCALE==1.5 && wi==480){
			width=140;
			height=160;	
		} else if(SCALE==1.0 && wi==600){
			width=70;
			height=70;	
		} else if(SCALE==2.0){
			width=130;
			height=110;	
		}
    	
    	AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,(int)width,(int)height);
    	float centroX=elemento.getX()+elemento.getWidth()/2;
		float centroY=elemento.getY()+elemento.getHeight()/2;
		// The centre of the point's box is divided by the ratio to get view pixels, and then half
		// the icon, whose size is in view pixels already, is taken off. For example, a centre at
		// 300 with a width of 130 and ratioX 2 gives x = 300/2-65 = 85.
		lp.x=(int)(centroX/ratioX-width/2);
		lp.y=(int)(centroY/ratioY-height/2);
    	return lp;
    }
	
	/**
	 * The running countdown. Every path that stops or restarts time cancels it first, since a new
	 * CountDownTimer does not stop an earlier one.
	 */
	public CountDownTimer tempo=null;
    /**
     * elapsedRealtime at the start of the current running segment.
     */
    long startCounter=0;
	/**
	 * Milliseconds left when the current segment began, or -1 while the level has run without a
	 * pause or penalty; setupLivello sets it back to -1.
	 */
	long numRimanente=-1;
	/**
	 * Starts a countdown of the given length that ticks once a second. Each tick moves the bar to
	 * the whole seconds left, and the clock sound plays while fewer than 10 remain. On finish it
	 * shows the time-up overlay with the score and stores a new package record if the score beats
	 * the old one.
	 */
	private void setCountDown(long mills){
    	
		tempo= new CountDownTimer(mills, 1000) {     

			
			 public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 9500 ms left counts as 9 seconds and already
				// plays the clock sound.
				final int secondi=(int)(millisUntilFinished/1000);
				barraOrologio.setPosizione(secondi, Costanti.NUMERO_SECONDI_LIVELLO);
				barraOrologio.invalidate();
				if(secondi<10){
					playSound(CLOCK);
				}
			 }     
			 
			 public void onFinish() { 
				 try{
				 tracker.trackEvent("GameActivity",  // Category
					        "timeFinished",  // Action
					        "",  // Label
					        0);       // Value				 
				 
				 barraOrologio.setPosizione(0, Costanti.NUMERO_SECONDI_LIVELLO);
					barraOrologio.invalidate();
					playSound(TEMPO_FINITO);
				 final LinearLayout panelOverlayTempoScaduto=(LinearLayout)findViewById(R.id.panelOverlayTempoScaduto);
					panelOverlayTempoScaduto.setVisibility(LinearLayout.VISIBLE);
					
					final TextView continue_=(TextView)findViewById(R.id.continue_);
					Animation anim=AnimationUtils.loadAnimation(GameActivity.this, R.anim.slide_in_down);
					anim.setInterpolator(new DecelerateInterpolator());
					anim.setDuration(2500);
					temposcaduto.setAnimation(anim);
					continue_.startAnimation(anim);
					
					TextView textScoreTempoScaduto=(TextView)findViewById(R.id.textScoreTempoScaduto);
					textScoreTempoScaduto.setText(score+"");
					
					TextView timeuptx=(TextView)findViewById(R.id.timeuptx);
					setFont(timeuptx,"fonts/bb.ttf",R.id.timeuptx);
					setFont(continue_,"fonts/bb.ttf",R.id.continue_);
					
					
					
					TextView textScoreNewRecord=(TextView)findViewById(R.id.textScoreNewRecord);
					// The record is kept per package, not per level, and the session is saved only
					// when the record improves.
					if(score>packageCorrente.getRecord()){
						packageCorrente.setRecord(score);
						Utility.salvaSessione(GameActivity.this);
						textScoreNewRecord.setVisibility(TextView.VISIBLE);
					}else{
						textScoreNewRecord.setVisibility(TextView.GONE);
					}
					
					Animation anim2=AnimationUtils.loadAnimation(GameActivity.this, R.anim.slide_in_up);
					// Set so that image touches and the hint, pause and sound buttons do nothing
					// behind the overlay.
					inPausa=true;
					Button buttonRetryLevel=(Button)findViewById(R.id.buttonRetryLevel);
					buttonRetryLevel.setAnimation(anim2);
					// Retry restarts the same level with zero score, zero errors and a full hint
					// count; setupLivello starts a fresh full-length timer.
					buttonRetryLevel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							tracker.trackEvent("GameActivity",  // Category
							        "retryLevel",  // Action
							        "",  // Label
							        0);       // Value
							panelOverlayTempoScaduto.setVisibility(LinearLayout.GONE);
							score=0;
							numErrori=0;
							numSuggerimenti=Costanti.NUMERO_SUGGERIMENTI;
							LivelloBean newLivello=listaLivelli.get(numLivelloCorrente);
							inPausa=false;
							setupLivello(newLivello);
						}
					});
					
					Button buttonExitExitLevel=(Button)findViewById(R.id.buttonExitExitLevel);
					buttonExitExitLevel.setAnimation(anim2);
					buttonExitExitLevel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							tracker.trackEvent("GameActivity",  // Category
							        "exitFinishGame",  // Action
							        "",  // Label
							        0);       // Value
							panelOverlayTempoScaduto.setVisibility(LinearLayout.GONE);
							GameActivity.this.finish();	
						}
					});
				 }catch(Exception up){}
			 
			 }  
			};   
			tempo.start();
    }
	
	
	
	
	
	/**
	 * Shows the pause overlay and freezes time through inPausa(); its resume button hides the
	 * overlay and continues through resumePausa. Callers only call it when inPausa is clear.
	 */
	private void mettiInPausa(){
		panelOverlayPausa.setVisibility(LinearLayout.VISIBLE);
		
		inPausa();
		
		final ImageView buttonPausa=(ImageView)findViewById(R.id.buttonPausa);
		final View stars1=findViewById(R.id.stars1);
		stars1.setBackgroundResource(R.drawable.stars);
		Animation animst=AnimationUtils.loadAnimation(this, R.anim.pull_up_bottom);
		stars1.startAnimation(animst);
		
		stars1.setVisibility(View.INVISIBLE);
		stars1.invalidate();
		
		buttonPausa.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tracker.trackEvent("GameActivity",  // Category
				        "resumePausa",  // Action
				        "",  // Label
				        0);       // Value
				panelOverlayPausa.setVisibility(LinearLayout.GONE);
				resumePausa();
			}
		});
	}
	
	/**
	 * Prepares and starts a level. It clears the error count, the pause flag and numRimanente,
	 * unmarks every point, hides every marker and the next-level panel, loads both images,
	 * recomputes the touch scale, rebinds the touch listeners and starts a full countdown. Score
	 * and hint count are left alone, so each caller that restarts decides whether to clear them.
	 */
	private void setupLivello(LivelloBean livelloCorrente){
		numErrori=0;
		inPausa=false;
		numRimanente=-1;
		final TextView bottoneSuggerimenti=(TextView)findViewById(R.id.bottoneSuggerimentitxt);
		bottoneSuggerimenti.setText(numSuggerimenti+"");
		for(int i=0;i<livelloCorrente.getListaPunti().size();i++)
			livelloCorrente.getListaPunti().get(i).setSelezionato(false);
		
		for(int i=0;i<imageOK1.length;i++){
			imageOK1[i].setVisibility(ImageView.GONE);
			imageOK2[i].setVisibility(ImageView.GONE);
		}
		panelOverlayNext.setVisibility(LinearLayout.GONE);
		
		
		PackageManager pm=getApplicationContext().getPackageManager();
    	Resources res;
		try {
			// The previous level's bitmaps are recycled before new ones are decoded, so only one
			// pair is held in memory at a time. The views let go of them first, so they never
			// draw a recycled bitmap when the next images can't be read.
			image1.setImageBitmap(null);
			image2.setImageBitmap(null);
			if(bitmap1!=null){
				bitmap1.recycle();
			}
			if(bitmap2!=null){
				bitmap2.recycle();
			}
			
			// Images come from the assets of the installed package named packageName, as the
			// level's image name plus a.jpg and b.jpg. If the package or a file is missing, the
			// error is only printed and the level goes on with whichever image did load.
			res = pm.getResourcesForApplication(packageName);
			AssetManager am=res.getAssets();    

			//carico le bitmap
			InputStream inputStream= am.open(livelloCorrente.getNomeImmagine()+"a.jpg");
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// One options object, with a 16 KB decode buffer, serves both decodes.
			bmpFactoryOptions.inTempStorage = new byte[16 * 1024];
			bitmap1 = BitmapFactory.decodeStream(inputStream,null,bmpFactoryOptions);
			image1.setImageBitmap(bitmap1);
			inputStream.close();
			
			
			inputStream= am.open(livelloCorrente.getNomeImmagine()+"b.jpg");
			bitmap2 = BitmapFactory.decodeStream(inputStream,null,bmpFactoryOptions);
			image2.setImageBitmap(bitmap2);
			inputStream.close();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
	}
		labelPunteggio.setText(score+"");
		
		// ratioX and ratioY map view pixels to the reference coordinates the point rectangles use,
		// taken from image1's layout width and height and used for taps on both images. For
		// example, a reference width of 640 over a view width of 320 gives ratioX 2, so a tap at x
		// 100 is tested as 200.
		float targetX=Costanti.DIMENSIONE_IMMAGINE_X;
		float imageX=image1.getLayoutParams().width;
		float targetY=Costanti.DIMENSIONE_IMMAGINE_Y;
		float imageY=image1.getLayoutParams().height;
		
		ratioX=targetX/imageX;
		ratioY=targetY/imageY;
		// Both images share the same handling, so a tap on either one finds the same point.
		image1.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!inPausa)
					setupOnTouchImage(event);
				return true;
			}
		});
		
		image2.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!inPausa)
					setupOnTouchImage(event);
				return true;
			}
		});
		
		// Any timer still running is stopped before the full-length one starts.
		if(tempo!=null)
			tempo.cancel();
		
	
		startCounter=SystemClock.elapsedRealtime();
		// tempoComplessivo restarts at zero, so the bonus and the time record cover this level
		// only.
		tempoComplessivo=0;
		setCountDown(Costanti.NUMERO_SECONDI_LIVELLO*1000);
	}
	
	/**
	 * Handles touches on either image. On lift, the scaled position is tested against each point's
	 * rectangle, edges included. The scan stops at the first unfound point hit; a hit on a point
	 * already found only sets fine and keeps scanning, so tapping a found point costs nothing. A
	 * tap inside no rectangle is a miss. On move, the crosshair follows the finger on both images,
	 * and other actions are ignored.
	 */
	private void setupOnTouchImage(MotionEvent event){
		LivelloBean livelloCorrente=listaLivelli.get(numLivelloCorrente);
		if(event.getAction() == MotionEvent.ACTION_UP){
			
			
				float x=event.getX()*ratioX;
				float y=event.getY()*ratioY;
				PuntoBean elemento=null;
				boolean newPunto=false;
				boolean fine=false;
				int indice=0;
				for(int i=0;i<livelloCorrente.getListaPunti().size() && !newPunto;i++){
					elemento=livelloCorrente.getListaPunti().get(i);
					if(x>=elemento.getX() && x<=elemento.getX()+elemento.getWidth()){
						if(y>=elemento.getY() && y<=elemento.getY()+elemento.getHeight()){
							if(!elemento.isSelezionato()){
								newPunto=true;
								fine=true;
								indice=i;
							}else{
								newPunto=false;
								fine=true;
							}
						}
					}
				}
				if(!fine){
					imageClick1.setVisibility(ImageView.VISIBLE);
					imageClick2.setVisibility(ImageView.VISIBLE);
					// The miss mark is centred on the raw touch position in view pixels, with no
					// scaling, and the same params go to both images so it shows at the same spot
					// on each.
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,imageClick1.getMeasuredWidth(),imageClick1.getMeasuredHeight());
					lp.x=(int)event.getX()-imageClick1.getWidth()/2;
					lp.y=(int)event.getY()-imageClick1.getHeight()/2;
					imageClick1.setLayoutParams(lp);
					imageClick2.setLayoutParams(lp);
					
					
					anim=AnimationUtils.loadAnimation(this, R.anim.rotate);
					anim.setInterpolator(new DecelerateInterpolator());
					imageClick1.startAnimation(anim);
					imageClick2.startAnimation(anim);
					
					//settare numero di errori : diminuisce il tempo
					numErrori++;
					
					//sound: errore
					playSound(ERRORE);
					if(soundON && Costanti.VIBRATE_ON){
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						// Vibrate for 300 milliseconds
						v.vibrate(300);
					}
					
					//penalità di tempo sul cronometro
					decrementaTempo();
					
					
					checkMaxErrors();
					
				}else{
					if(newPunto){
						elemento.setSelezionato(true);
						livelloCorrente.getListaPunti().set(indice, elemento);
						AbsoluteLayout.LayoutParams lp = getLp(elemento);
						
						Animation anim=AnimationUtils.loadAnimation(this, R.anim.scale);
						anim.setInterpolator(new DecelerateInterpolator());
						imageOK1[indice].setLayoutParams(lp);
						imageOK2[indice].setLayoutParams(lp);
						imageOK1[indice].setVisibility(ImageView.VISIBLE);
						imageOK2[indice].setVisibility(ImageView.VISIBLE);
						imageOK2[indice].startAnimation(anim);
						imageOK1[indice].startAnimation(anim);
						
						
						// Each point found by touch adds 100; points revealed by hints add
						// nothing.
						score+=100;
						labelPunteggio.setText(score+"");
						//sound: corretto
						playSound(CORRETTO);
							
						
						
						//CONTROLLO IL COMPLETAMENTO DEL LIVELLO
						checkCompleted(livelloCorrente.getListaPunti());
						
					}
				}
				// Lifting the finger always hides the crosshair, whether the tap hit or missed.
				imageMirino1.setVisibility(ImageView.GONE);
				imageMirino2.setVisibility(ImageView.GONE);
				
		}else{
			 if (event.getAction() == MotionEvent.ACTION_MOVE) {
		    	imageMirino1.setVisibility(ImageView.VISIBLE);
				imageMirino2.setVisibility(ImageView.VISIBLE);
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,imageMirino1.getMeasuredWidth(),imageMirino1.getMeasuredHeight());
				lp.x=(int)event.getX()-imageMirino1.getWidth()/2;
				lp.y=(int)event.getY()-imageMirino1.getHeight()/2;
				imageMirino1.setLayoutParams(lp);
				imageMirino2.setLayoutParams(lp);
		    }
		}
		
	}

	/**
	 * Ends the level once numErrori reaches the limit. It stops the timer, sets inPausa and shows
	 * the game-over overlay with the score. Retry clears score and hints and restarts the same
	 * level, and setupLivello clears numErrori; exit finishes the activity.
	 */
	private void checkMaxErrors(){
		if(numErrori>=Costanti.MAX_ERRORI_PER_STAGE){
			tracker.trackEvent("GameActivity",  // Category
			        "maxErrori",  // Action
			        "",  // Label
			        0);       // Value
			tempo.cancel();
			
			//sound: fine gioco
			inPausa=true;
			playSound(FAIL);
			
			final LinearLayout panelOverlayMaxErrori=(LinearLayout)findViewById(R.id.panelOverlayMaxErrori);
			panelOverlayMaxErrori.setVisibility(LinearLayout.VISIBLE);
			
			Animation animGameOver=AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
			animGameOver.setInterpolator(new DecelerateInterpolator());
			animGameOver.setDuration(2500);
			gameoverframe.startAnimation(animGameOver);
			
			
			TextView textScoreMaxErrori=(TextView)findViewById(R.id.textScoreMaxErrori);
			textScoreMaxErrori.setText(score+"");
			
			final TextView cont=(TextView)findViewById(R.id.cont);
			setFont(cont,"fonts/bb.ttf",R.id.cont);
			
			Button buttonRetryLevel=(Button)findViewById(R.id.buttonRetryLevel2);
			Animation animRetry=AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
			buttonRetryLevel.setAnimation(animRetry);
			cont.startAnimation(animRetry);
			
			buttonRetryLevel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playSound(CORRETTO);
					tracker.trackEvent("GameActivity",  // Category
					        "retryMaxErrori",  // Action
					        "",  // Label
					        0);       // Value
					 
					panelOverlayMaxErrori.setVisibility(LinearLayout.GONE);
					score=0;
					numSuggerimenti=Costanti.NUMERO_SUGGERIMENTI;
					LivelloBean newLivello=listaLivelli.get(numLivelloCorrente);
					inPausa=false;
					setupLivello(newLivello);
				}
			});
			TextView gameover1=(TextView)findViewById(R.id.gameover1);
			setFont(gameover1,"fonts/bb.ttf",R.id.gameover1);
			TextView gameover=(TextView)findViewById(R.id.gameover);
			setFont(gameover,"fonts/bb.ttf",R.id.gameover);
			
			
			Button buttonExitExitLevel=(Button)findViewById(R.id.buttonExitExitLevel2);
			Animation animExit=AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
			buttonExitExitLevel.setAnimation(animExit);
			buttonExitExitLevel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tracker.trackEvent("GameActivity",  // Category
					        "finishMaxErrori",  // Action
					        "",  // Label
					        0);       // Value
					panelOverlayMaxErrori.setVisibility(LinearLayout.GONE);
					GameActivity.this.finish();	
				}
			});
			
			
			

		}
		
				
		
	}
	
	/**
	 * Runs after every point found by touch or hint. The level is done only when every point is
	 * selected, and an empty list counts as done. Then the timer stops, the last running segment
	 * is added to tempoComplessivo, and the time left is turned into a bonus.
	 */
	private void checkCompleted(ArrayList<PuntoBean> listaPunti){
		LivelloBean livelloCorrente=listaLivelli.get(numLivelloCorrente);
		boolean completed=true;
		for(int i=0;i<listaPunti.size();i++){
			if(!listaPunti.get(i).isSelezionato())
				completed=false;
		}
		if(completed){
			tracker.trackEvent("GameActivity",  // Category
			        "levelCompleted",  // Action
			        "",  // Label
			        0);       // Value
			tempo.cancel();
			tempoComplessivo+=(SystemClock.elapsedRealtime()-startCounter);
			
			ImageView buttonHint=(ImageView)findViewById(R.id.buttonHint);
			buttonHint.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HintDialog hint=new HintDialog(GameActivity.this);
					hint.setImageName(numLivelloCorrente+"hint.jpg");
					hint.show();
				}
			});
			
			//aggiungo i secondi rimasenti al punteggio
			int bonusTime=(int)(Costanti.NUMERO_SECONDI_LIVELLO*1000-tempoComplessivo)/100;
			score=score+bonusTime;
			labelPunteggio.setText(score+"");
				
			
			// Blocks touches and buttons until Next is pressed.
			inPausa=true;
			
			//sound: fine livello
			playSound(LIVELLO_COMPLETO);
			
			
			//setto testo LEVELCOMPLETE
			labelLivello.setText(getString(R.string.level)+" "+(numLivelloCorrente+1)+" "+"\n"+getString(R.string.completed));
			labelLivello.setTextSize(20);
			setFont(labelLivello,"fonts/bb.ttf",R.id.labelLivello);
			
			FrameLayout nextframe=(FrameLayout)findViewById(R.id.nextframe);
			
			panelOverlayNext.setVisibility(LinearLayout.VISIBLE);
			buttonNext.setVisibility(ImageView.VISIBLE);
			Animation anim=AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
			panelOverlayNext.setAnimation(anim);
			
			
	    	Animation animNextFrame=AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
	    	animNextFrame.setInterpolator(new DecelerateInterpolator());
	    	animNextFrame.setDuration(1500);
	    	
			Animation alpha=AnimationUtils.loadAnimation(this, R.anim.alpha1);
	    	alpha.setInterpolator(new DecelerateInterpolator());
	    	alpha.setDuration(1500);
	    	alpha.setStartOffset(1500);
	    	
			nextframe.startAnimation(animNextFrame);
			buttonNext.startAnimation(alpha);
			
			//setto il record, il punteggio etc
			livelloCorrente.setCompleted(true);
			
			TextView textTime=(TextView)findViewById(R.id.textTime);  	//tempo nel livello
			
			TextView textScoreNextLevel=(TextView)findViewById(R.id.textScoreNextLevel);  	//punteggio
			textScoreNextLevel.setText(score+"");
			
			TextView textTimeRecord=(TextView)findViewById(R.id.textTimeRecord);  //record
			
			
			//new time record
			if(tempoComplessivo<livelloCorrente.getTimeRecord() || livelloCorrente.getTimeRecord()==-1){
				livelloCorrente.setDateCompleted(new Date());
				livelloCorrente.setTimeRecord(tempoComplessivo);
				textTime.setText(Utility.formattaTempoTrascorso(tempoComplessivo));
				textTimeRecord.setVisibility(TextView.VISIBLE);
				textTimeRecord.setText(getString(R.string.new_time_record));
			}else{
				textTimeRecord.setVisibility(TextView.GONE);
				textTime.setText(Utility.formattaTempoTrascorso(tempoComplessivo));
			}
			
			
			TextView ttTime=(TextView)findViewById(R.id.ttTime);
			
			
			
			setFont(textTime,"fonts/bb.ttf",R.id.textTime);
			setFont(ttTime,"fonts/bb.ttf",R.id.ttTime);
			
			
			TextView textLastLevel=(TextView)findViewById(R.id.textLastLevel);
			textLastLevel.setTextSize(20);
			setFont(textLastLevel,"fonts/bb.ttf",R.id.textLastLevel);
			
			// From here numLivelloCorrente points at the next level. If it equals the list size
			// this was the last level, and Next closes both this screen and the selection screen
			// instead.
			numLivelloCorrente++;
			if(numLivelloCorrente<listaLivelli.size()){
				textLastLevel.setVisibility(TextView.GONE);
			}else{
				textLastLevel.setVisibility(TextView.VISIBLE);
			}
			
			
			// Saved after setCompleted and any new time record, so both are stored.
			Utility.salvaSessione(GameActivity.this);
			
			//refresh adapter della griglia
			SelectImageActivity.istanza.refresh();
			
			
			buttonNext.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonNext.setVisibility(ImageView.GONE);
					panelOverlayNext.setVisibility(LinearLayout.GONE);
					if(numLivelloCorrente<listaLivelli.size()){
						playSound(PASSI);
						LivelloBean newLivello=listaLivelli.get(numLivelloCorrente);
						setupLivello(newLivello);
					}else{						
						GameActivity.this.finish();
						SelectImageActivity.istanza.finish();
					}
					
				}
			});
			
			
			
			

		}
	}
	
	
	/**
	 * Loads one clip for each event key into a SoundPool of up to 4 streams on the music stream.
	 * Loading is asynchronous, so a clip played before its load has finished is not heard.
	 */
	private void initSounds() {
	    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	    soundPoolMap = new HashMap<Integer, Integer>();
	    soundPoolMap.put(CORRETTO, soundPool.load(this, R.raw.campanelle, 1));
	    soundPoolMap.put(ERRORE, soundPool.load(this, R.raw.vetro, 1));
	    soundPoolMap.put(TEMPO_FINITO, soundPool.load(this, R.raw.tempo_finito, 1));
	    soundPoolMap.put(LIVELLO_COMPLETO, soundPool.load(this, R.raw.livello_completo, 1));
	    soundPoolMap.put(SUGGERIMENTO, soundPool.load(this, R.raw.violini, 1));
	    soundPoolMap.put(BUTTON, soundPool.load(this, R.raw.button, 1));
	    soundPoolMap.put(FAIL, soundPool.load(this, R.raw.failtrombone, 1));
	    soundPoolMap.put(CLOCK, soundPool.load(this, R.raw.clock, 1));
	    soundPoolMap.put(PASSI, soundPool.load(this, R.raw.passi, 1));
	    
	    
	}
	
	/**
	 * Plays the clip for the key at the music stream's current volume as a fraction of its
	 * maximum; 6 of 15 gives 0.4 on both channels. It does nothing when sound is off, and the key
	 * must be one that initSounds put in the map.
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
	 * Reference units per view pixel on each axis, set in setupLivello and used both to scale taps
	 * and to place markers.
	 */
	float ratioX;
	float ratioY;
	/**
	 * Stops the tracker, recycles both bitmaps, and releases the sound pool, the banner and the
	 * interstitial client. The pool, banner and client are used without null checks, so onCreate
	 * must have created them.
	 */
	@Override
	public void onDestroy() {
		if(tracker!=null)
			tracker.stop();
		
		if(bitmap1!=null){
			bitmap1.recycle();
		}
		if(bitmap2!=null){
			bitmap2.recycle();
		}
		bitmap1=null;
		bitmap2=null;
		soundPool.release();
		adView.destroy();
		
		cb.onDestroy(this);
		super.onDestroy();
	
	}
	
	
	// ----------CHARTBOOST----------
		  private Chartboost cb;
		  /**
		   * The interstitial client is told of each start and stop of the activity, as its
		   * lifecycle calls require.
		   */
		  @Override
		  protected void onStart() {
		  super.onStart();
		  cb.onStart(this);
		  }
		  @Override
		  protected void onStop() {
		  super.onStop();
		  cb.onStop(this);
		  }
		  //ChartBoost
		  //Initializes Chartboost and starts the session.
		  
		  private void initChartboost() {
		  cb = Chartboost.sharedChartboost();
		  cb.onCreate(this, Costanti.CHARTBOOST_APPID, Costanti.CHARTBOOST_APP_SIGNATURE, new ChartboostDelegate() 
		  {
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
				cb.cacheInterstitial();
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
			public void didFailToLoadInterstitial(String location,
			CBImpressionError error) {
		  
			}
		  
			@Override
			public void didFailToLoadMoreApps(CBImpressionError error) {
		  
			}
		  
			@Override
			public boolean shouldPauseClickForConfirmation(
			CBAgeGateConfirmation howToProceed) {
				return false;
			}
		  
			@Override
			public void didFailToRecordClick(String arg0, CBClickError arg1) {
			}
		  });
		  cb.startSession();
		  }
		  
		  /**
		   * Shows a cached interstitial if there is one; otherwise it only starts caching, so the
		   * ad can appear on a later call.
		   */
		  public void showFullPageAD(){
			  //ChartBoost
			  if (cb.hasCachedInterstitial()) {
			  cb.showInterstitial();
			  } 
			  else 
			  {
			  cb.cacheInterstitial();
			  }
		  }
		  
		  
}
