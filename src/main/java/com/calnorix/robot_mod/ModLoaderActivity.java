/*
 * Shows one mod's title and picture, copies that mod's bundled asset into private storage behind a
 * timed progress bar, and places an interstitial ad before the move to SplashActivity. onCreate
 * reads the mod extras and the personalization flag that ConsentActivity stores. onResume loads an
 * interstitial, and its load callback then loads the banner using the same personalized or
 * non-personalized request. Start runs the copy together with a background progress thread.
 * Continue sets proceedAfterAd and shows the interstitial, whose dismissal or show failure calls
 * proceedToNext. finish() is routed through the interstitial too, so leaving the screen can show
 * an ad first.
 */
package com.calnorix.robot_mod;

import android.content.Intent;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class ModLoaderActivity extends AppCompatActivity {
    
    public final static String PREFS_NAME = "scnnmdmeqfrpis";
    private final static String NON_PERSONALIZED_KEY = "bgucohksydvtsjv0";
    
    private Button startButton;
    private TextView statusText, percentText;
    private ProgressBar progressBar;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private boolean personalizedAds;
    private ConsentForm consentForm;
    /**
     * Created while the activity is constructed on the UI thread, so runnables posted from the
     * progress thread run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Percentage from 0 to 100, advanced by the background progress task and read by the posted UI
     * updates. It is reset to 0 when a run ends and when Continue is tapped.
     */
    private int progress = 0;
    /**
     * Chooses what proceedToNext does after an interstitial. Continue sets it true, which opens
     * SplashActivity. finish() sets it false, which closes this activity.
     */
    private boolean proceedAfterAd;
    String title, outputFileName, modNumber;
    private Button continueButton;

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.vjkgrmtit));
        }catch (MalformedURLException ignored) {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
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
                        // Updates the in-memory choice as well as the stored flag, so ad requests
                        // made later on this screen follow the new answer. A preference for no ads
                        // counts as non-personalized.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                .edit()
                                .putBoolean(NON_PERSONALIZED_KEY, false)
                                .commit();
                        }else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                .edit()
                                .putBoolean(NON_PERSONALIZED_KEY, true)
                                .commit();
                        }//end of if else
                    }

                    // On a form error nothing changes, and the previous choice stays both in
                    // memory and in preferences.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .build();
                consentForm.load();
    }
    private void showInterstitialAd() {
        // The banner is hidden on both branches. Without a loaded interstitial the flow continues
        // at once.
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(ModLoaderActivity.this);
        }else {
            proceedToNext();
        }//end of if else
    }
    private void proceedToNext() {
        // Extras are forwarded under the same keys onCreate read them from, so SplashActivity
        // receives this mod's title, file name and number. This activity is not finished here and
        // stays on the back stack.
        if (proceedAfterAd) {
            Intent intent = new Intent(ModLoaderActivity.this, SplashActivity.class);
            intent.putExtra("qhfc5mjyhipvf", title);
            intent.putExtra("p4xe29myxqb9", outputFileName);
            intent.putExtra("Ev7isgvkpt", modNumber);
            startActivity(intent);
        }else {
            finish();
        }//end of if else
    }
    private void loadBannerAd() {
        AdRequest adRequest;

        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        }else {
            Bundle extras = new Bundle();
            // An "npa" extra of "1" asks the AdMob adapter for non-personalized ads.
            // loadInterstitialAd builds the same bundle.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }//end of if else
        bannerAd.loadAd(adRequest);
        // The banner only becomes visible when a load succeeds. A failed load leaves its
        // visibility unchanged.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError){
            }
        });
    }
    @Override
    public void finish() {
        // Clearing proceedAfterAd makes the ad's dismissal go through proceedToNext and back into
        // finish(). Example: finish() with an ad loaded shows the ad, and
        // onAdShowedFullScreenContent nulls the field. Dismissal then calls proceedToNext, then
        // finish(), which this time reaches super.finish().
        proceedAfterAd = false;
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(ModLoaderActivity.this);
        }else {
            super.finish();
        }//end of if else
    }
    private void loadInterstitialAd() {
        AdRequest adRequest;

        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        }else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }//end of if else

        // The banner is loaded in both callbacks, so it waits until the interstitial attempt has
        // finished either way.
        InterstitialAd.load(this, getString(R.string.fmyjhesjebdw), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError){
                interstitialAd = null;
                loadBannerAd();
            }
            @Override
            public void onAdLoaded(InterstitialAd ad){ 
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        proceedToNext();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError err) {
                        interstitialAd = null;
                        proceedToNext();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Dropping the reference once the ad is shown means it isn't shown again,
                        // and the next onResume loads a fresh one.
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
        // onResume also runs after returning from an interstitial or from SplashActivity, so a new
        // ad is fetched whenever the previous one was used or failed to load.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }//end of if
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each action swallows any exception. The first opens the URL resource also used as the
        // consent form's privacy URL, the second reopens the consent form, and the third starts
        // MainActivity.
        switch (menuItem.getItemId()) {
            case R.id.Cn7rt1h0fiiqxhl7t:
                Uri uri = Uri.parse(getString(R.string.vjkgrmtit));
                try {   
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }catch (Exception e) {
                }
                break;
            case R.id.Hxk2tb6hgmvsqbi:
                try {
                    showConsentForm();
                }catch (Exception e) {
                }
                break;
            case R.id.Yrdtzpoib5i:
                try {
                    startActivity(new Intent(this, MainActivity.class));
                }catch (Exception e) {
                }
                break;
            default:
                break;
        }//end of  switch
        // Returns true for every item, including ids that no case handles.
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.u4kzw7cf, menu);
        return true;
    }
    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.xr5ts1tjw7q0jnq6r);

        bannerAd = findViewById(R.id.bannerAdView);

        // A missing flag reads as false, which means personalized.
        if (getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(NON_PERSONALIZED_KEY, false)) {
            personalizedAds = false;
        }else {
            personalizedAds = true;
        }//end of if else

        // These keys match the ones proceedToNext forwards. modNumber also selects the picture,
        // whose drawable is looked up by a name built from a fixed prefix, the number and "10".
        // getIdentifier returns 0 when no drawable has that name.
        title = getIntent().getStringExtra("qhfc5mjyhipvf");
        modNumber = getIntent().getStringExtra("Ev7isgvkpt");
        outputFileName = getIntent().getStringExtra("p4xe29myxqb9");
        ((TextView) findViewById(R.id.Ad1myuvv)).setText(title);
        ((ImageView) findViewById(R.id.Oys9fwk)).setImageResource(getResources()
        .getIdentifier("cqeokxdel" + modNumber + "10", "drawable", getPackageName()));
        statusText = findViewById(R.id.t7uomexwugr);
        percentText = findViewById(R.id.Espknz2utojk6c0a);
        progressBar = findViewById(R.id.toinxsm);
        startButton = findViewById(R.id.vakxnqoggj9);
        continueButton = findViewById(R.id.Jom3bgfhmyqa8voi);
        // Stays hidden until a progress run reaches 100%.
        continueButton.setVisibility(View.INVISIBLE);

        Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                // The Start button runs this on its own new thread, so the sleeps here and in the
                // loop never block the UI thread.
                SystemClock.sleep(1531);

                while (progress < 100) {
                    // Each step waits nextInt(470) + 3 + 1, which is 4 to 473 ms. So 100 steps
                    // take about 0.4 to 47 s after the initial 1.531 s pause.
                    SystemClock.sleep((new Random().nextInt(470) + 3) + 1);
                    progress += 1;
                    // The posted code reads the field when it runs, so it may show a later value
                    // than the one just reached.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(String.valueOf(progress ) + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }//end of while loop

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(getString(R.string.giop50kvfcspkague));
                        // progress is reset only here and in Continue, so a second Start begins at
                        // 0. The text is set to "100%" directly because the field was just reset.
                        progress = 0;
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
                // Disabling and removing the button stops a second run from starting while one is
                // active. Continue restores it.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.Hqjk9ulxgms9jp));
                statusText.setVisibility(View.VISIBLE);
                // The bar runs on its own timer and doesn't track the copy below. The copy itself
                // runs synchronously inside this click handler on the UI thread.
                new Thread(progressTask).start();

                // Copy the bundled mod asset into the app's private storage
                try (InputStream in = getAssets().open("mods/" + modNumber +
                        getString(R.string.sxxibaz7rii4stfe));
                     FileOutputStream out =
                        openFileOutput(outputFileName, MODE_PRIVATE)) {
                    // Copies in 1 KB chunks until read() returns 0 or -1. Try-with-resources
                    // closes both streams. An IOException is only printed, so the progress run
                    // still completes.
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) > 0) {
                        out.write(buffer, 0, bytesRead);
                    }//end of while
                }catch (IOException e) {
                    e.printStackTrace();
                }//end of try catch
            }//end of on click
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Restores the pre-Start layout before the ad, so coming back from SplashActivity
                // shows a fresh Start button.
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                proceedAfterAd = true;
                showInterstitialAd();
            }
        });
    }//end of on create
}//end of activity
