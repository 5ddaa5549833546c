/*
 * Shows a splash screen for one mod entry, with a title and image chosen from intent extras, and
 * shows banner and interstitial ads before moving on to MainActivity. onResume loads an
 * interstitial when none is held, and its load callback, on success or failure, then requests the
 * banner, so the banner can appear only after the interstitial request settles. The continue
 * button sets openMainOnFinish and shows the interstitial. The ad's dismissal or show-failure
 * callback then calls proceedAfterAd, which either opens MainActivity or closes the screen. Every
 * ad request follows personalizedAds, which onCreate reads from the consent preferences and which
 * changes when the consent form closes.
 */
package com.calnorix.robot_mod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class AdSplashActivity extends AppCompatActivity {

    /**
     * Preference file for the consent choice; the key below is true when the user did not pick
     * personalized ads.
     */
    public static final String PREFS_CONSENT = "scnnmdmeqfrpis";
    private static final String KEY_NON_PERSONALIZED_ADS = "bgucohksydvtsjv0";
    /**
     * Preference file whose KEY_RATED flag records that the rating prompt was already shown, so
     * onCreate skips it afterwards.
     */
    public static final String PREFS_RATING = "r6aa77xgmw06yv";
    private static final String KEY_RATED = "D1navg6hf7";
    private Button continueButton;
    private Button otherAppButton;
    private AdView bannerAd;
    /**
     * Ready interstitial, or null when none is loaded; it is cleared once shown or when showing
     * fails, which lets onResume load a new one.
     */
    private InterstitialAd interstitialAd;
    /**
     * Chooses between a plain AdRequest and one carrying the non-personalized extra.
     */
    private boolean personalizedAds;
    private ConsentForm consentForm;
    /**
     * Set just before an interstitial is shown: true from the continue button so dismissal opens
     * MainActivity, false from finish so dismissal closes this screen.
     */
    private boolean openMainOnFinish;
    String titleText;
    /**
     * Spliced into a drawable name in onCreate; a missing extra gives the text null in that name.
     */
    String modNumber;
    String outputFileName;

    /**
     * The form is shown from onConsentFormLoaded, so it appears only after the load() call at the
     * end of this method completes.
     */
    private void showConsentForm(){
        URL privacyURL = null;
        try{
            // An invalid URL string is swallowed here, and the builder then receives a null
            // privacy URL.
            privacyURL = new URL(getString(R.string.vjkgrmtit));
        } catch(MalformedURLException e){
        }
        consentForm = new ConsentForm.Builder(this, privacyURL)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including UNKNOWN, turns
                        // personalization off and stores true. The choice affects only ad requests
                        // made after this point, not ads already loaded.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED))
                            getSharedPreferences(PREFS_CONSENT, Context.MODE_PRIVATE).edit().putBoolean(KEY_NON_PERSONALIZED_ADS, false).commit();
                        else
                            getSharedPreferences(PREFS_CONSENT, Context.MODE_PRIVATE).edit().putBoolean(KEY_NON_PERSONALIZED_ADS, true).commit();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .build();
        consentForm.load();
    }

    /**
     * Hides the banner while the full-screen ad runs; with no interstitial loaded, navigation
     * proceeds at once.
     */
    private void showInterstitialAd(){
        bannerAd.setVisibility(View.GONE);
        if(interstitialAd != null)
            interstitialAd.show(AdSplashActivity.this);
        else
            proceedAfterAd();
    }

    /**
     * Calling finish here runs the override below, which reaches super.finish because the
     * interstitial was already set to null when it was shown or failed to show.
     */
    private void proceedAfterAd(){
        if(openMainOnFinish)
            startActivity(new Intent(AdSplashActivity.this, MainActivity.class));
        else
            finish();
    }

    private void loadBannerAd(){
        AdRequest adRequest;
        if (personalizedAds)
            adRequest = new AdRequest.Builder().build();
        else{
            Bundle extras = new Bundle();
            // The npa value of 1 in the AdMob network extras asks for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner stays hidden until a load succeeds; a failed load leaves it hidden.
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        });
    }

    @Override
    public void finish() {
        // Clearing the flag makes the interstitial's dismissal close the screen instead of opening
        // MainActivity; with no interstitial held, the activity closes immediately.
        openMainOnFinish = false;
        bannerAd.setVisibility(View.GONE);
        if(interstitialAd != null)
            interstitialAd.show(AdSplashActivity.this);
        else
            super.finish();
    }

    private void loadInterstitialAd(){
        AdRequest adRequest;
        if (personalizedAds)
            adRequest = new AdRequest.Builder().build();
        else{
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The load result arrives asynchronously, and both outcomes go on to request the banner.
        InterstitialAd.load(this, getString(R.string.vhkoysdyfrwm), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal continues whichever navigation openMainOnFinish selected.
                        proceedAfterAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        interstitialAd = null;
                        proceedAfterAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Dropping the reference once shown means a later finish or continue press
                        // will not show the same ad again, and onResume will load a fresh one.
                        interstitialAd = null;
                    }
                });
                loadBannerAd();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading only when none is held avoids replacing a ready interstitial each time the user
        // returns to this screen.
        if(interstitialAd == null)
            loadInterstitialAd();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item){
        int itemId = item.getItemId();
        // The item ids are checked in turn; failures such as no app to open the link are ignored.
        if(itemId == R.id.Cn7rt1h0fiiqxhl7t){
            Uri privacyPolicy = Uri.parse(getString(R.string.vjkgrmtit));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, privacyPolicy));
            }catch(Exception e){
            }
        } else if(itemId == R.id.Hxk2tb6hgmvsqbi){
            try {
                showConsentForm();
            } catch (Exception e) {
            }
        } else if(itemId == R.id.Yrdtzpoib5i) {
            try {
                startActivity(new Intent(AdSplashActivity.this, MainActivity.class));
            } catch (Exception e) {
            }
        }
        // Returning true marks every selection as handled, unmatched ids included.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.u4kzw7cf, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b96wxvgwmtudol);
        // Seconds since the epoch, compared with the rating-time resource below.
        long timestamp = System.currentTimeMillis() / 1000;
        bannerAd = findViewById(R.id.bannerAdView);
        // Defaults to false when nothing is stored, so personalized ads are requested until the
        // consent form records another choice.
        boolean nonPersonalized = getSharedPreferences(PREFS_CONSENT, Context.MODE_PRIVATE).getBoolean(KEY_NON_PERSONALIZED_ADS, false);
        if(nonPersonalized)
            personalizedAds = false;
        else
            personalizedAds = true;
        titleText = getIntent().getStringExtra("qhfc5mjyhipvf");
        modNumber = getIntent().getStringExtra("Ev7isgvkpt");
        outputFileName = getIntent().getStringExtra("p4xe29myxqb9");
        // The resource must hold a decimal number of seconds; a non-numeric value makes parseLong
        // throw during onCreate.
        long ratingTime = Long.parseLong(getString(R.string.Jmu7qyvtwbdo4wlce));
        boolean userRated = getSharedPreferences(PREFS_RATING, Context.MODE_PRIVATE).getBoolean(KEY_RATED, false);
        // Ask for a rating once, after the configured time has passed
        if(timestamp > ratingTime && !userRated){
            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.ucwfclg5m4cllqs, null);
                RatingBar ratingBar = view.findViewById(R.id.Lrr4mvttvkkum4);
                alertDialog.setMessage(getString(R.string.Yzo8zsun0jxe))
                        .setTitle(getString(R.string.V78azc6wqcqryowyi))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.sj7c92qrxf),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        float rating = ratingBar.getRating();
                                        // A rating of 4 or more opens this package's store page,
                                        // trying the market scheme first and the web page if no
                                        // app handles it; lower ratings only get a toast.
                                        if(rating >= 4){
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                            } catch (ActivityNotFoundException ex){
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                            }
                                        } else {
                                            Toast.makeText(AdSplashActivity.this, getString(R.string.xenkhrh2), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                alertDialog.setView(view);
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Written as soon as the dialog is shown, before any answer, so the prompt appears at
            // most once while this preference stays stored.
            getSharedPreferences(PREFS_RATING, Context.MODE_PRIVATE).edit().putBoolean(KEY_RATED, true).commit();
        }
        TextView titleView = findViewById(R.id.Ad1myuvv);
        titleView.setText(titleText);
        ImageView imageView = findViewById(R.id.Oys9fwk);
        // For example, modNumber 7 gives cqeokxdel720. getIdentifier returns 0 when no drawable
        // has that name.
        String imageName = "cqeokxdel" + modNumber + "20";
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageView.setImageResource(resId);
        continueButton = findViewById(R.id.ayp9n0egnpsri7zke);
        otherAppButton = findViewById(R.id.bdayedj2bx8);
        otherAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PackageManager pm = getPackageManager();
                    String appId = getString(R.string.twfk79rp6satr65ie);
                    // Null when the package is not installed or has no launcher activity; in that
                    // case a dialog explains instead.
                    Intent intent = pm.getLaunchIntentForPackage(appId);
                    if(intent != null){
                        // NEW_TASK starts the other app in its own task rather than on top of this
                        // one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AdSplashActivity.this);
                        builder.setMessage(getString(R.string.Pipukamozlhs))
                                .setTitle(getString(R.string.Lztwxigtjrk08))
                                .setPositiveButton(getString(R.string.Eqnvh9h),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }catch(Exception e){}
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showing so the dismissal callback, or the direct fallback when no ad
                // is ready, opens MainActivity.
                openMainOnFinish = true;
                showInterstitialAd();
            }
        });
    }
}
