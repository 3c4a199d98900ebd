/*
 * Shows a hint image full screen and runs ads alongside it each time an image is set. setImageName
 * adds and loads a banner in adLayout, then decodes the named asset into the image view, then
 * opens a Chartboost session and asks it to show an interstitial. The OK button dismisses the
 * dialog through OKListener. The context must be an Activity, because both ad libraries receive it
 * cast to one.
 */
package cento.gates.soluzioni.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cento.gates.soluzioni.main.R;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;

/**
 * Full-screen hint image with a banner and a Chartboost interstitial. Only the single-argument
 * constructor inflates the layout; the others leave bottoneHint and imageView null, so
 * setImageName needs the first one.
 */
public class HintDialog extends Dialog {
	Button bottoneHint;
	ImageView imageView;
	AdView adView;
	Context contesto;
	/**
	 * Held in a field so the delegate can pre-cache through it after an interstitial closes.
	 */
	Chartboost _cb;

	String nome = "";
	public HintDialog(Context context)
	{
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		contesto = context;
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hint_dialog);
		bottoneHint = (Button) findViewById(R.id.bottoneHint);
		bottoneHint.setOnClickListener(new OKListener(this));
		imageView = (ImageView) findViewById(R.id.imageHint);
	}

	public HintDialog(Context context, int theme) {
		super(context, theme);
	}

	public HintDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	
	}
	
	public void setImageName(String nome)
	{
		// This banner setup runs outside the try, so a context that is not an Activity throws
		// ClassCastException to the caller.
		adView = new AdView((Activity)contesto);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(Costanti.ADMOB_ID);
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder()
		    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) 
		    .build();

		adView.loadAd(adRequest);

		LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
		// Each call appends a new AdView to adLayout, so calling setImageName again adds another
		// banner.
		layout.addView(adView);
		
		this.nome = nome;
		PackageManager pm = contesto.getPackageManager();
		Bitmap bitmap = null;
		try {		
			if (bitmap != null) { bitmap.recycle(); }
			// Throws NameNotFoundException if that package is not installed. The catch below then
			// skips the image and the whole Chartboost setup.
			Resources res = pm.getResourcesForApplication(Costanti.PACKAGE_NAME);
			AssetManager am = res.getAssets();
			// nome is a path relative to the assets root of that package.
			InputStream inputStream = am.open(nome);
			bitmap = BitmapFactory.decodeStream(inputStream);
			imageView.setImageBitmap(bitmap);
			inputStream.close();
			
		    _cb = Chartboost.sharedChartboost();
		    // The delegate never pauses clicks for confirmation, and lets interstitials be
		    // requested and shown, including in the first session. It lets more-apps content be
		    // requested but never displayed or given a loading view.
		    _cb.onCreate((Activity) contesto, Costanti.CHARTBOOST_APPID, Costanti.CHARTBOOST_APP_SIGNATURE, new ChartboostDelegate() {
		        @Override
		        public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation howToConfirm) {
		            return false;
		        }

		        @Override
		        public boolean shouldRequestInterstitial(String location) {
		          return true;
		        }

		        @Override
		        public boolean shouldRequestInterstitialsInFirstSession() {
		          return true;
		        }

		        @Override
		        public boolean shouldDisplayInterstitial(String location) {
		          return true;
		        }

		        public void didFailToLoadInterstitial(String location) {}

		        @Override
		        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}

		        @Override
		        public void didCacheInterstitial(String location) {}

		        @Override
		        public void didShowInterstitial(String location) {}

		        @Override
		        public void didDismissInterstitial(String location) {
		          // Caching the next interstitial on dismissal lets a later showInterstitial
		          // display without waiting for a load.
		          _cb.cacheInterstitial(); // Pre-cache the next interstitial
		        }

			@Override
			public void didCloseInterstitial(String location) {
				
			}

			@Override
			public void didClickInterstitial(String location) {
				
			}

			@Override
			public void didFailToRecordClick(String location, CBError.CBClickError error) {
				
			}

			@Override
			public void didDismissMoreApps() {
				
			}

			@Override
			public void didCloseMoreApps() {
				
			}

			@Override
			public void didClickMoreApps() {
				
			}

			@Override
			public void didCacheMoreApps() {
				
			}

			@Override
			public void didShowMoreApps() {
				
			}

			@Override
			public boolean shouldRequestMoreApps() {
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

			public void didFailToLoadMoreApps() {
				
			}

			@Override
			public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
				
			}
		      });

		    // The session is started after onCreate registers the delegate, and before
		    // showInterstitial asks for an ad.
		    _cb.startSession();

		    _cb.showInterstitial();
		
		} catch (Exception e) {
			// Any failure from opening the asset through the Chartboost calls is only printed. The
			// dialog still shows, possibly without an image or interstitial.
			e.printStackTrace();
		}
	}
	/**
	 * Keeps the dialog it was built with and dismisses it on click.
	 */
	protected class OKListener implements android.view.View.OnClickListener {
        private Dialog dialog;
       
        public OKListener(Dialog d) {dialog = d;}
           
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

}
