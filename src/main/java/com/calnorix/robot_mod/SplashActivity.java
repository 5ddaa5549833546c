/*
 * Shows a mod's title and image, runs a timed progress display when start is pressed, and then
 * passes the same intent extras on to RobotLoadingActivity, with an interstitial ad between the
 * continue press and that hand-off. Ad personalization comes from a stored boolean that the
 * consent form writes and onCreate reads; when it is off, both ad requests add the npa extra.
 * onResume loads the interstitial, and its load callback then loads the banner whether or not the
 * interstitial arrived. The shouldOpenNext flag decides whether dismissing the interstitial starts
 * the next screen or closes this one.
 */
package com.calnorix.robot_mod;

import android.content.Context;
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

public class SplashActivity extends AppCompatActivity
{

    /**
     * Preferences file used by both the consent listener and onCreate; being public static, it can
     * be opened from other classes.
     */
    public static final String PREFS_NAME="scnnmdmeqfrpis";
    /**
     * Stored as true when the user picks anything other than personalized consent; an absent key
     * reads as false, which onCreate treats as personalized ads.
     */
    private static final String NON_PERSONALIZED_KEY="bgucohksydvtsjv0";

    /**
     * Chooses between a plain AdRequest and one carrying npa=1 in both loaders; set from
     * preferences in onCreate and from the form result when the form closes.
     */
    private boolean  personalizedAds;

    private AdView bannerAd;
    /**
     * Null until a load succeeds, and set back to null once the ad has shown or failed to show, so
     * a non-null value means a loaded ad that has not been displayed yet.
     */
    private InterstitialAd interstitialAd;

    private ConsentForm consentForm;


    private final Handler uiHandler = new Handler();
    /**
     * Written by the background loading thread and read inside posted UI runnables; the continue
     * handler and the final runnable reset it to 0 so the next run counts up from zero.
     */
    private int progress = 0;
    private TextView percentText;
    private ProgressBar progressBar;
    private TextView statusText;
    private Button startButton;
    private Button continueButton;
    /**
     * True only after continue is pressed; finish sets it to false so that the dismissal following
     * an exit closes the activity instead of opening the next screen.
     */
    private boolean shouldOpenNext;


    String title;
    String outputFileName;
    String modNumber;


    /**
     * Builds a form offering personalized and non-personalized options and loads it; the form is
     * shown from the load callback because show needs a loaded form.
     */
    private void showConsentForm()
    {
        URL url=null;
        try
        {
            // If the string is not a valid URL, the exception is swallowed and the builder
            // receives null.
            url=new URL(getString(R.string.vjkgrmtit));
        }
        catch (MalformedURLException e)
        {

        }

        consentForm=new ConsentForm.Builder(SplashActivity.this,url)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener()
                {
                    @Override
                    public void onConsentFormLoaded()
                    {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened()
                    {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
                    {
                        // Only PERSONALIZED enables personalized ads; any other status stores the
                        // non-personalized flag as true. The new value affects requests built
                        // after this point, not ads that are already loaded.
                        personalizedAds=consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED))
                        {
                            SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                            // commit writes synchronously, so the choice is on disk before a later
                            // onCreate reads it.
                            preferences.edit().putBoolean(NON_PERSONALIZED_KEY, false).commit();
                        }
                        else
                        {
                            SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                            preferences.edit().putBoolean(NON_PERSONALIZED_KEY, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription)
                    {

                    }
                })
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }


    /**
     * The banner is hidden before the full-screen ad. With no loaded interstitial, the hand-off
     * happens at once; otherwise it waits for the dismissal or show-failure callback.
     */
    private void showAd()
    {
        bannerAd.setVisibility(View.GONE);

        if(interstitialAd!=null)
        {
            interstitialAd.show(SplashActivity.this);
        }
        else
        {
            openNextScreen();
        }
    }

    private void openNextScreen()
    {
        if(shouldOpenNext)
        {
            // Sends the three extras under the same keys onCreate read them from, so the next
            // screen receives the values this one was given.
            Intent intent=new Intent(SplashActivity.this,RobotLoadingActivity.class);
            intent.putExtra("qhfc5mjyhipvf",title);
            intent.putExtra("p4xe29myxqb9",outputFileName);
            intent.putExtra("Ev7isgvkpt",modNumber);
            startActivity(intent);
        }
        else
        {
            // Reached when shouldOpenNext is false, that is after finish showed the interstitial
            // and it was dismissed; finish then finds interstitialAd null and closes the activity
            // for real.
            finish();
        }
    }

    private void loadBannerAd()
    {
        AdRequest adRequest=null;

        // npa=1 in the AdMob network extras asks for non-personalized ads.
        if(personalizedAds)
        {
            adRequest=new AdRequest.Builder().build();
        }
        else
        {
            Bundle bundle=new Bundle();
            bundle.putString("npa","1");
            adRequest=new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }

        bannerAd.loadAd(adRequest);
        // The banner is hidden before loading and becomes visible only once a load completes; a
        // failed load leaves it as it was.
        bannerAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
            }
        });
    }

    /**
     * Each call first shows a pending interstitial. For example, with an ad loaded, finish sets
     * shouldOpenNext to false and shows it, onAdShowedFullScreenContent clears the field, and
     * dismissal calls openNextScreen, which calls finish again; this time the else branch calls
     * super.finish.
     */
    @Override
    public void finish()
    {
        shouldOpenNext=false;
        bannerAd.setVisibility(View.GONE);

        if(interstitialAd!=null)
        {
            interstitialAd.show(SplashActivity.this);
        }
        else
        {
            super.finish();
        }
    }

    private void loadInterstitialAd()
    {
        AdRequest adRequest=null;
        if(personalizedAds)
        {
            adRequest=new AdRequest.Builder().build();
        }
        else
        {
            Bundle bundle=new Bundle();
            bundle.putString("npa","1");

            adRequest=new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }

        // Both the success and the failure path end by loading the banner, so the banner request
        // waits for the interstitial outcome and repeats with each interstitial load.
        InterstitialAd.load(SplashActivity.this,getString(R.string.Hcxkosk2re), adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad)
            {
                interstitialAd=ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        openNextScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                        // Cleared as soon as the ad shows, so a later showAd or finish does not
                        // show it again and onResume requests a new one.
                        interstitialAd=null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        interstitialAd=null;
                        openNextScreen();
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                interstitialAd=null;
                loadBannerAd();
            }
        });
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Coming back from the interstitial or from the next screen resumes this activity, so a
        // new interstitial is requested whenever the previous one has been used up.
        if(interstitialAd==null)
            loadInterstitialAd();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id=item.getItemId();

        // Exceptions from each action are swallowed, and true is returned for every item,
        // including ids not handled here.
        switch (id)
        {
            case R.id.Cn7rt1h0fiiqxhl7t:
            {
                // Opens the same URL resource the consent form uses in any app that handles
                // ACTION_VIEW; if none is found, the failure is ignored.
                Uri policyUrl=Uri.parse(getString(R.string.vjkgrmtit));

                Intent browserIntent=new Intent(Intent.ACTION_VIEW,policyUrl);
                try
                {
                    startActivity(browserIntent);
                }
                catch (Exception e)
                {}
                break;
            }
            case R.id.Yrdtzpoib5i:
            {
                try
                {
                    Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                    startActivity(intent);
                }
                catch (Exception e)
                {}
                break;
            }
            case R.id.Hxk2tb6hgmvsqbi:
            {
                try
                {
                    showConsentForm();
                }
                catch (Exception e)
                {}
                break;
            }
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.u4kzw7cf, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zaim5rrjzdjzdbas);

        bannerAd=findViewById(R.id.bannerAdView);
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The missing key defaults to false, so ads are personalized until the consent form
        // records another choice.
        if(preferences.getBoolean(NON_PERSONALIZED_KEY,false))
        {
            personalizedAds=false;
        }
        else
        {
            personalizedAds=true;
        }

        title=getIntent().getStringExtra("qhfc5mjyhipvf");
        modNumber=getIntent().getStringExtra("Ev7isgvkpt");
        outputFileName=getIntent().getStringExtra("p4xe29myxqb9");

        TextView robotTitle=findViewById(R.id.Ad1myuvv);
        robotTitle.setText(title);

        ImageView robotImage=findViewById(R.id.Oys9fwk);
        // The drawable name is built from the mod number; for example, modNumber "3" gives
        // "cqeokxdel320". getIdentifier returns 0 when no such drawable exists.
        String imageName= "cqeokxdel" +modNumber+"20";

        int imageID = getResources().getIdentifier(imageName, "drawable", getPackageName());
        robotImage.setImageResource(imageID);

        statusText = findViewById(R.id.t7uomexwugr);
        percentText = findViewById(R.id.Espknz2utojk6c0a);
        progressBar=findViewById(R.id.toinxsm);

        startButton=findViewById(R.id.Wuw4vzcyy9qhi);
        continueButton=findViewById(R.id.Jom3bgfhmyqa8voi);

        continueButton.setVisibility(View.INVISIBLE);

        final Runnable loadingRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on its own thread, so these sleeps do not block the UI; every view change
                // is posted through uiHandler.
                SystemClock.sleep(1517);
                while (progress < 100)
                {
                    // nextInt(400) yields 0 to 399, so each step waits 4 to 403 ms; together with
                    // the initial 1517 ms, the 100 steps take about 1.9 to 41.8 seconds.
                    SystemClock.sleep(new Random().nextInt(400) + 3 + 1);
                    progress++;

                    uiHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // progress is read when the runnable runs, not when it was posted, so
                            // the displayed value can be ahead of the step that posted it.
                            percentText.setText(String.valueOf(progress) + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        statusText.setText(getString(R.string.qqgsedoou));
                        // The counter is reset before continue appears, so percentText is set to
                        // 100% directly instead of from progress.
                        progress=0;
                        percentText.setText("100%");
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        // Start is disabled and hidden while the thread runs and comes back only through continue,
        // so each cycle starts one loading thread.
        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.K8zt6w8r3jvfkmp));
                statusText.setVisibility(View.VISIBLE);

                // Start background loading thread
                new Thread(loadingRunnable).start();
            }
        });

        // Restores the idle layout before the ad so that coming back here allows another run;
        // setting shouldOpenNext first makes the dismissal callback open the next screen.
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                progress=0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                shouldOpenNext=true;
                showAd();
            }
        });
    }
}
