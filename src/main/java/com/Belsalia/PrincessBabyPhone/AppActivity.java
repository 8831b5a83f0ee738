/*
 * Hosts the Cocos2d-x game and places two AdMob ads over it, a bottom banner and a medium
 * rectangle. Each ad sits in its own RelativeLayout, which is added to the content view only after
 * that ad first loads. The two share the "Cocos2dxPrefsFile" preferences with the native side:
 * onCreate resets and seeds keys there, the banner listener writes a screen scale factor, and a
 * 100 ms poll of "rectads" decides which ad is visible. Static helpers for opening links, sharing
 * and saving a screenshot all go through the static activity reference set in onCreate.
 */
package com.Belsalia.PrincessBabyPhone;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The static block loads the native library once, when the class is first loaded, before any
 * instance or static helper runs.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate. Every static helper below dereferences it, so they must not run before the
     * first onCreate.
     */
    public static Activity me;
    public static SharedPreferences sharedPrefs;
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Every preference read and write in this class uses this file name in private mode.
     */
    public static final String MY_PREFS_NAME = "Cocos2dxPrefsFile";

    static {
        System.loadLibrary("PinkBabyPrincessPhone");
    }
    /**
     * mAdView is the bottom banner and sAdView is the medium rectangle. Both are paused, resumed
     * and destroyed together in the lifecycle callbacks.
     */
    public AdView mAdView,sAdView;
    /**
     * Both are replaced inside the load listeners once their ad view has been added, so they hold
     * different values before and after the first load.
     */
    RelativeLayout.LayoutParams params,paramsRect;
    int screenHeight;
    Handler handler;
    private static FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The display height is taken before super.onCreate. It is kept in pixels for the
        // scaleRate calculation in the banner listener.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        super.onCreate(savedInstanceState);
        me = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mAdView = new AdView(this);
        mAdView.setAdUnitId(me.getString(R.string.admobBannerID));
        mAdView.setAdSize(AdSize.BANNER);

        final RelativeLayout layout = new RelativeLayout(this);
        // These params keep the banner at the bottom of its container. The container itself is
        // centred horizontally by its gravity.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        Bundle extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);


        // Both ad requests are tagged for child-directed treatment and pass the families flag to
        // the AdMob adapter.
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
                                  @Override
                                  public void onAdLoaded() {
                                      super.onAdLoaded();
                                      // The child count guards against adding the layout a second
                                      // time. Later loads of the same view only invalidate the
                                      // layout.
                                      if (layout.getChildCount() == 0) {
                                          layout.addView(mAdView, params);
                                          // The old params object stays attached to mAdView. The
                                          // new MATCH_PARENT one is used only for the container
                                          // added to the activity.
                                          params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                          addContentView(layout, params);
                                          // Setting viewScale to true tells readers of these
                                          // preferences that the banner is now on screen.
                                          SharedPreferences.Editor prefsEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                                          prefsEditor.putBoolean("viewScale", true);
                                          prefsEditor.commit();

                                          int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(me);
                                          // The fraction of the screen left above the banner. With
                                          // screenHeight 1920 and a banner height of 150 px this
                                          // is 1770 / 1920 = 0.921875. The height comes from
                                          // SMART_BANNER for this activity's density.
                                          float scaleRate = (float) (screenHeight - bannerHeight) / screenHeight;

                                          SharedPreferences.Editor prefsEditor2 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                                          // The key is removed and committed, then written and
                                          // committed again. The net result is that scaleRate
                                          // holds the new value.
                                          prefsEditor2.remove("scaleRate");
                                          prefsEditor2.commit();
                                          prefsEditor2.putFloat("scaleRate", scaleRate);
                                          prefsEditor2.commit();
                                      }

                                      layout.invalidate();
                                  }
                                  @Override
                                  public void onAdFailedToLoad(int i) {
                                      super.onAdFailedToLoad(i);

                                  }
                              }


        );



        // Before either ad loads, scaleRate, viewScale and isMoreShow are cleared on every create,
        // so values from an earlier run do not remain until the listener writes them again.
        SharedPreferences.Editor prefsEditor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        prefsEditor1.remove("scaleRate");
        prefsEditor1.commit();
        SharedPreferences.Editor prefsEditor2 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        prefsEditor2.remove("viewScale");
        prefsEditor2.commit();
        SharedPreferences.Editor prefsEditor3 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        prefsEditor3.remove("isMoreShow");
        prefsEditor3.commit();
        // When the iskids string resource is "yes" (in any case), isMoreShow comes from a boolean
        // resource. Otherwise it is always true. prefsEditor3 is reused after its first commit, so
        // a second commit is needed.
        if(getResources().getString(R.string.iskids).equalsIgnoreCase("yes")){
            prefsEditor3.putBoolean("isMoreShow", getResources().getBoolean(R.bool.isMoreShow));
        }else {
            prefsEditor3.putBoolean("isMoreShow", true);
        }
        prefsEditor3.commit();

        SharedPreferences.Editor prefsEditor4 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        // Copied straight from a boolean resource on every create.
        prefsEditor4.putBoolean("banner_pos_top", getResources().getBoolean(R.bool.bannerPosTop));
        prefsEditor4.commit();


        sAdView = new AdView(this);
        sAdView.setAdUnitId(getResources().getString(R.string.admobRectID));
        sAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        final RelativeLayout layoutSecond = new RelativeLayout(this);
        paramsRect = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // In landscape the rectangle sits at the top-left. In portrait it is at the top and
        // centred horizontally by the container's gravity.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            paramsRect.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            paramsRect.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        } else {
            paramsRect.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutSecond.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        Bundle extrasR = new Bundle();
        extrasR.putBoolean("is_designed_for_families", true);
        // In addition to the families flag, this request caps ad content at the PG rating.
        extrasR.putString("max_ad_content_rating", "PG");

        AdRequest adRequestR = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extrasR)
                .build();

        sAdView.loadAd(adRequestR);

        sAdView.setAdListener(new AdListener() {
                                  @Override
                                  public void onAdLoaded() {
                                      super.onAdLoaded();

                                     // Same one-time attach as the banner. If the rectangle never
                                     // loads, its container is never added, and failures are
                                     // ignored below.
                                     if(layoutSecond.getChildCount() == 0) {
                                         layoutSecond.addView(sAdView, paramsRect);

                                         paramsRect = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                         addContentView(layoutSecond, paramsRect);
                                     }
                                      layoutSecond.invalidate();
                                  }
                                  @Override
                                  public void onAdFailedToLoad(int i) {
                                  }
                              }


        );



        // Polls the "rectads" preference and shows either the rectangle or the banner ad
        handler = new Handler();
        // Both branches reschedule, so rectads is checked every 100 ms until the activity is
        // destroyed. Exactly one of the two ad views is visible after each check.
        final Runnable r = new Runnable() {
            public void run() {
                // The preference is read on each tick and defaults to false, so the banner is the
                // one shown until "rectads" is set to true.
                SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                boolean rectAds = prefs.getBoolean("rectads", false);
                if (rectAds){
                    mAdView.setVisibility(View.GONE);
                    sAdView.setVisibility(View.VISIBLE);
                    handler.postDelayed(this, 100);

                }else {
                    mAdView.setVisibility(View.VISIBLE);
                    sAdView.setVisibility(View.GONE);
                    handler.postDelayed(this, 100);
                }

            }

        };
        // The first check runs 100 ms after onCreate. The runnable then keeps rescheduling itself.
        handler.postDelayed(r, 100);

    }


    /**
     * Any string is wrapped in an ACTION_VIEW intent. If no installed app can handle it, the
     * exception is caught and logged, and nothing else happens.
     */
    public static void openURL(String url){
        try {
            me.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * A fixed string goes through the same ACTION_VIEW path as openURL.
     */
    public static void showInterstitial(){
        openURL("Admob_Intertitial");
    }
    /**
     * This method and cacheInterstitialVideo are identical. Both pass the interstitial ID string
     * resource to openURL.
     */
    public static void cacheInterstitial(){
        openURL(me.getString(R.string.admobInterstitialID));
    }
    public static void cacheInterstitialVideo(){
        openURL(me.getString(R.string.admobInterstitialID));
    }


    /**
     * Decodes a PNG from the app's private files directory and re-encodes it under a fixed name in
     * a folder on external storage. Each share therefore overwrites the previous copy. It then
     * sends an ACTION_SEND intent carrying a store link as text and the file as a stream.
     */
    public static void OpenShareSheetJNI(){
        String strPathForImage  =  "/data/data/com.Belsalia.PrincessBabyPhone/files/PrincessBabyPhone.png";
        System.out.println("Path to check --" + strPathForImage);
        Bitmap bitmap = BitmapFactory.decodeFile(strPathForImage);


        File FileExternal = Environment.getExternalStorageDirectory();
        File dir = new File(FileExternal.getAbsolutePath() + "/PrincessBabyPhone/" );
        // mkdirs returns false when the folder already exists. The result is not checked, and
        // writing proceeds either way.
        dir.mkdirs();
        String fileName = "PrincessBabyPhone" + ".png";
        File file = new File(dir, fileName);
        System.out.println("Paht to check dir --" + dir);

        try (OutputStream fout = new FileOutputStream(file)) {

            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
        String imagePath = file.getPath();
        System.out.println("imagepath --" + imagePath);

        Uri uri = Uri.parse("file://" + imagePath);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.Belsalia.PrincessBabyPhone");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType("image/png");


        me.startActivity(sendIntent);
    }



    /**
     * Saves the same private PNG under a name with a yyyyMMdd_HHmmss timestamp, so successive
     * saves do not overwrite each other. It then also inserts the decoded bitmap into the
     * MediaStore gallery.
     */
    public static void SaveImageAndroidJNI(boolean shareOption)
    {
        String strPathForImage  =  "/data/data/com.Belsalia.PrincessBabyPhone/files/PrincessBabyPhone.png";
        System.out.println("Paht to check --" + strPathForImage);
        Bitmap bitmap = BitmapFactory.decodeFile(strPathForImage);


        File FileExternal = Environment.getExternalStorageDirectory();
        File dir = new File(FileExternal.getAbsolutePath() + "/PrincessBabyPhone/" );
        dir.mkdirs();
        String fileName = "PrincessBabyPhone" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
        File file = new File(dir, fileName);
        System.out.println("Paht to check dir --" + dir);

        try (OutputStream fout = new FileOutputStream(file)) {

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // MediaStore stores its own copy of the bitmap, titled and described "PrincessBabyPhone",
        // separate from the file written above.
        MediaStore.Images.Media.insertImage(me.getContentResolver(), bitmap, "PrincessBabyPhone", "PrincessBabyPhone");


    }


    /**
     * The Play Store developer page goes through openURL, so it opens in whichever app handles the
     * link.
     */
    public static void  showmoreapps(){
        openURL("https://play.google.com/store/apps/developer?id=Belsalia");
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Both ad views are resumed after the superclass, mirroring onPause, which pauses them
        // before it.
        mAdView.resume();
        sAdView.resume();
    }
    @Override
    public void onPause() {

        // Ads are paused before super.onPause, so they stop refreshing while the activity is not
        // in the foreground.
        mAdView.pause();
        sAdView.pause();

        super.onPause();

    }
    @Override
    public void onStop() {
        super.onStop();

    }
    @Override
    public void onDestroy() {

        // The rectads poll is stopped and the ads are destroyed before super.onDestroy releases
        // the activity.
        handler.removeCallbacksAndMessages(null);
        mAdView.destroy();
        sAdView.destroy();
        super.onDestroy();

    }
    @Override
    public void onBackPressed() {
            super.onBackPressed();

    }
}
