/*
 * Shows a chosen mod's title and image, runs a simulated loading bar on a worker thread, and then
 * moves to AdSplashActivity, passing along the same three intent extras. A saved consent flag
 * decides whether ad requests are personalized. onResume requests an interstitial, and only after
 * that request succeeds or fails is the banner requested. The shouldLaunchNext flag decides
 * whether a dismissed interstitial leads to the next screen (after the continue button) or ends
 * this activity (after finish).
 */
package com.calnorix.robot_mod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import java.util.Random;

public class RobotLoadingActivity extends AppCompatActivity {
    /**
     * These intent extras are read in onCreate and forwarded unchanged by launchNextScreen.
     */
    String title, outputFileName, modNumber;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    private boolean personalizedAds;
    /**
     * Name of the SharedPreferences file that holds the ads consent flag.
     */
    public static final String PREFS_NAME = "scnnmdmeqfrpis";
    // Stored as true when the user chose non-personalized ads.
    private static final String ADS_CONSENT_KEY = "bgucohksydvtsjv0";
    /**
     * Set true by the continue button and false by finish; launchNextScreen reads it to choose
     * between opening the next screen and closing.
     */
    private boolean shouldLaunchNext;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    private Button startButton;
    private Button continueButton;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * loading thread touch views on the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Incremented by the loading thread and read by the runnables it posts to the handler.
     */
    private int progress = 0;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xpejtelivzae);

        bannerAd = findViewById(R.id.bannerAdView);
        SharedPreferences adsPref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key reads as false, so ads are personalized until the user picks the
        // non-personalized option.
        if (adsPref.getBoolean(ADS_CONSENT_KEY, false)) {
            personalizedAds = false;
        } else {personalizedAds = true;}

        title = getIntent().getStringExtra("qhfc5mjyhipvf");
        modNumber = getIntent().getStringExtra("Ev7isgvkpt");
        outputFileName = getIntent().getStringExtra("p4xe29myxqb9");

        TextView titleView = findViewById(R.id.Ad1myuvv);
        titleView.setText(title);
        ImageView imageView = findViewById(R.id.Oys9fwk);
        // The drawable name is built from modNumber, e.g. modNumber "3" looks up "cqeokxdel310". A
        // name with no match gives 0.
        int imageResId = getResources().getIdentifier("cqeokxdel" + modNumber + "10", "drawable", getPackageName());
        imageView.setImageResource(imageResId);

        statusText = findViewById(R.id.t7uomexwugr);
        percentText = findViewById(R.id.Espknz2utojk6c0a);
        progressBar = findViewById(R.id.toinxsm);
        startButton = findViewById(R.id.Sfsfkmvatjc);
        continueButton = findViewById(R.id.Jom3bgfhmyqa8voi);
        continueButton.setVisibility(View.INVISIBLE);

        Runnable loadingTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread started by the start button, so these sleeps do
                // not block the UI.
                SystemClock.sleep(1403);
                while (progress < 100) {
                    // nextInt(340) returns 0 to 339, so each step waits 4 to 343 ms, and 100 steps
                    // take roughly 0.4 to 34 seconds after the first 1403 ms pause.
                    SystemClock.sleep(3 + new Random().nextInt(340) + 1);
                    progress++;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(String.valueOf(progress) + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }
                // Posted after the loop, so it queues behind every progress update and the
                // continue button appears only after the bar shows 100.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(getString(R.string.Qsdj8wqocoixmuuq));
                        // Resetting progress here lets a later run start from 0.
                        progress = 0;
                        // The text is set to "100%" directly because progress has just been reset
                        // to 0.
                        percentText.setText("100%");
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                // Disabling and hiding the button keeps a second loading thread from starting
                // while one is running.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.iskn52qhd9vuwi));
                statusText.setVisibility(View.VISIBLE);
                new Thread(loadingTask).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the screen back in its pre-start state, so returning from the next screen
                // shows the start button again.
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                shouldLaunchNext = true;
                showAdThenNavigate();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The show callback clears interstitialAd, so coming back after an ad was shown requests a
        // fresh one. An ad that is still loaded is kept.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.u4kzw7cf, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Each branch swallows exceptions, such as when no app can open the link. Every item
        // returns true.
        if (id == R.id.Cn7rt1h0fiiqxhl7t) {
            Uri uri = Uri.parse(getString(R.string.vjkgrmtit));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignored) {
            }
        } else if (id == R.id.Hxk2tb6hgmvsqbi) {
            try {
                showConsentForm();
            } catch (Exception ignored) {
            }
        } else if (id == R.id.Yrdtzpoib5i) {
            try {
                startActivity(new Intent(this, MainActivity.class));
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    @Override
    public void finish() {
        // Clearing the flag makes a dismissed interstitial lead back here through
        // launchNextScreen. Trace: finish shows the ad, onAdShowedFullScreenContent nulls
        // interstitialAd, then dismissal calls launchNextScreen. The flag is false, so finish runs
        // again, finds no ad, and calls super.finish.
        shouldLaunchNext = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void showConsentForm() {
        URL privacyUrl;
        try {
            privacyUrl = new URL(getString(R.string.vjkgrmtit));
        } catch (MalformedURLException e) {
            // A null privacy URL is passed to the builder when the resource string is not a valid
            // URL.
            privacyUrl = null;
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only once loading completes, which load() below
                        // starts.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED counts as consent, and the stored flag is its inverse
                        // to match the check in onCreate. The change applies to the next ad
                        // request; ads already loaded keep their earlier setting.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            prefs.edit().putBoolean(ADS_CONSENT_KEY, false).commit();
                        } else {SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);prefs.edit().putBoolean(ADS_CONSENT_KEY, true).commit();}
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;

        if (this.personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The AdMob adapter extra "npa" = "1" asks for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(
                this,
                getString(R.string.K3ep1g7zm),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // The callback is attached before any show call, so dismissal and show
                        // failures reach launchNextScreen.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        launchNextScreen();
                                    }
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // A failed show still navigates, so the user is not stuck
                                        // waiting on an ad.
                                        interstitialAd = null;
                                        launchNextScreen();
                                    }
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared once displayed because an interstitial object is
                                        // shown only once.
                                        interstitialAd = null;
                                    }
                                });
                        // The banner request follows the interstitial result in both branches, so
                        // the banner is never requested before the interstitial attempt ends.
                        loadBannerAd();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    private void loadBannerAd() {
        AdRequest bannerRequest;
        // Uses the same personalization rule as loadInterstitialAd.
        if (this.personalizedAds) {
            bannerRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            bannerRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(bannerRequest);

        // The listener is set after loadAd is called. The banner becomes visible only when a
        // banner loads and stays as it was when loading fails.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });
    }

    private void showAdThenNavigate() {
        // Hiding the banner first keeps it off screen while the interstitial shows or the next
        // screen opens.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // With no loaded interstitial, navigation happens at once, with shouldLaunchNext
            // already true from the continue button.
            launchNextScreen();
        }
    }

    private void launchNextScreen() {
        // True after the continue button and false after finish, so the same ad callbacks serve
        // both paths.
        if (shouldLaunchNext) {
            // The extra keys match the ones onCreate reads, so the next screen receives title,
            // output file name and mod number unchanged.
            Intent intent = new Intent(RobotLoadingActivity.this, AdSplashActivity.class);
            intent.putExtra("qhfc5mjyhipvf", title);
            intent.putExtra("p4xe29myxqb9", outputFileName);
            intent.putExtra("Ev7isgvkpt", modNumber);
            startActivity(intent);
        } else {
            finish();
        }
    }

}
