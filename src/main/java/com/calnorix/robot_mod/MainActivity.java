/*
 * Shows a list of eight items, each reachable through a button and a matching ConstraintLayout,
 * and puts an interstitial ad in front of the move to ModLoaderActivity. Whenever no interstitial
 * is held, onResume hides the list behind a loading layout and initializes the Mobile Ads SDK. It
 * then calls loadInterstitialAd, whose callbacks reveal the list and start loadBannerAd whether
 * the load succeeded or failed. A click stores a title, description and number in shared fields,
 * and showInterstitial either shows the held ad, whose dismissal or show failure later calls
 * openDetailActivity, or calls openDetailActivity directly. The personalizedAds flag, read from
 * SharedPreferences in onCreate and rewritten by the consent form, decides whether ad requests
 * carry the npa extra.
 */
package com.calnorix.robot_mod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {
    /**
     * Name of the private preferences file that holds the consent choice; it is public, so other
     * classes can open the same file.
     */
    public static final String PREFS_NAME = "scnnmdmeqfrpis";
    /**
     * Stored as true when the user picks anything other than personalized ads; a missing key reads
     * as false, so a fresh install starts with personalized requests.
     */
    private static final String NON_PERSONALIZED_KEY = "bgucohksydvtsjv0";
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    /**
     * onCreate overwrites this before any ad request is built, because ad loading only starts from
     * onResume, which runs after onCreate.
     */
    private boolean personalizedAds = false;
    private LinearLayout listLayout, loadingLayout;
    private ConsentForm consentForm;
    /**
     * Written by the click listeners and read by openDetailActivity, possibly later from an ad
     * callback, so they must keep the last selection until the ad closes; each click overwrites
     * all three.
     */
    String itemTitle, itemDescription, itemNumber;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Three menu ids are handled; any other id falls through and is still reported as consumed
        // by returning true.
        int id = item.getItemId();
        if (id == R.id.Yrdtzpoib5i) {
            try {
                // Starts another instance of this same activity on top of the current one;
                // exceptions are swallowed so a failed menu action cannot crash the screen.
                startActivity(new Intent(MainActivity.this, MainActivity.class));
            } catch (Exception ignored) {}
        } else if (id == R.id.Hxk2tb6hgmvsqbi) {
            try {
                showConsentForm();
            } catch (Exception ignored) {}
        } else if (id == R.id.Cn7rt1h0fiiqxhl7t) {
            // Same string resource that showConsentForm passes to the consent form as its privacy
            // URL; here it is opened with whatever app handles ACTION_VIEW for it.
            Uri uri = Uri.parse(getString(R.string.vjkgrmtit));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception ignored) {}
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids in this menu resource are the ones matched in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.u4kzw7cf, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTheme(R.style.Theme_cfdntydfj3bpooubb);
        bannerAdView = findViewById(R.id.bannerAdView);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The default false means that without a stored choice, ads are requested as personalized.
        boolean nonPersonalized = prefs.getBoolean(NON_PERSONALIZED_KEY, false);
        // Equivalent to personalizedAds = !nonPersonalized.
        if (nonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        // onResume hides listLayout and shows loadingLayout while an interstitial loads; both load
        // callbacks swap them back.
        listLayout = findViewById(R.id.Wkip4wxpzm);
        loadingLayout = findViewById(R.id.J8g73g0);

        Button button1 = findViewById(R.id.Fvu53fl7m9n);
        Button button2 = findViewById(R.id.vbax0erls4);
        Button button3 = findViewById(R.id.Fgokp9n6c);
        Button button4 = findViewById(R.id.Mlpfpdb);
        Button button5 = findViewById(R.id.Hihm1ghl9n);
        Button button6 = findViewById(R.id.Cxqsawq);
        Button button7 = findViewById(R.id.lbmi45qej);
        Button button8 = findViewById(R.id.Rlrva0vfnebv8j);

        ConstraintLayout layout1 = findViewById(R.id.Yon91cppc5h1);
        ConstraintLayout layout2 = findViewById(R.id.Yon91cppc5h2);
        ConstraintLayout layout3 = findViewById(R.id.Yon91cppc5h3);
        ConstraintLayout layout4 = findViewById(R.id.Yon91cppc5h4);
        ConstraintLayout layout5 = findViewById(R.id.Yon91cppc5h5);
        ConstraintLayout layout6 = findViewById(R.id.Yon91cppc5h6);
        ConstraintLayout layout7 = findViewById(R.id.Yon91cppc5h7);
        ConstraintLayout layout8 = findViewById(R.id.Yon91cppc5h8);

        // Each button and its same-numbered layout set identical values, for example button3 or
        // layout3 stores "3" with the lqv5wmxp34ee2pf and Snmnnv3tm strings; an added item needs
        // both listeners with the same three values.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.mlhcko0m0);
                itemDescription = getString(R.string.bef6qze19ilu5);
                itemNumber = "1";
                showInterstitial();
            }
        });

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.mlhcko0m0);
                itemDescription = getString(R.string.bef6qze19ilu5);
                itemNumber = "1";
                showInterstitial();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.dwgeh0ekfd);
                itemDescription = getString(R.string.fbltj1ks92hvxrut4);
                itemNumber = "2";
                showInterstitial();
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.dwgeh0ekfd);
                itemDescription = getString(R.string.fbltj1ks92hvxrut4);
                itemNumber = "2";
                showInterstitial();
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.lqv5wmxp34ee2pf);
                itemDescription = getString(R.string.Snmnnv3tm);
                itemNumber = "3";
                showInterstitial();
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.lqv5wmxp34ee2pf);
                itemDescription = getString(R.string.Snmnnv3tm);
                itemNumber = "3";
                showInterstitial();
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.ub7tah7lh8aw);
                itemDescription = getString(R.string.qwfkolr6dt2md);
                itemNumber = "4";
                showInterstitial();
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.ub7tah7lh8aw);
                itemDescription = getString(R.string.qwfkolr6dt2md);
                itemNumber = "4";
                showInterstitial();
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.Efrsggpuen82ij);
                itemDescription = getString(R.string.Obmotep7uq);
                itemNumber = "5";
                showInterstitial();
            }
        });

        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.Efrsggpuen82ij);
                itemDescription = getString(R.string.Obmotep7uq);
                itemNumber = "5";
                showInterstitial();
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.Oexrh4c9hwuzjaend);
                itemDescription = getString(R.string.W0avjifgmbcod);
                itemNumber = "6";
                showInterstitial();
            }
        });

        layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.Oexrh4c9hwuzjaend);
                itemDescription = getString(R.string.W0avjifgmbcod);
                itemNumber = "6";
                showInterstitial();
            }
        });

        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.Fylyjkytmzn);
                itemDescription = getString(R.string.Lzpjwpcmshr);
                itemNumber = "7";
                showInterstitial();
            }
        });

        layout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.Fylyjkytmzn);
                itemDescription = getString(R.string.Lzpjwpcmshr);
                itemNumber = "7";
                showInterstitial();
            }
        });

        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.Dmuyy75u);
                itemDescription = getString(R.string.Vyaxlqwt0bmb9zk);
                itemNumber = "8";
                showInterstitial();
            }
        });

        layout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemTitle = getString(R.string.Dmuyy75u);
                itemDescription = getString(R.string.Vyaxlqwt0bmb9zk);
                itemNumber = "8";
                showInterstitial();
            }
        });
    }

    /**
     * load() is asynchronous, so the form is shown only from onConsentFormLoaded, not directly
     * after building it.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // On a malformed URL the exception is dropped and privacyUrl stays null when passed to
            // the builder.
            privacyUrl = new URL(getString(R.string.vjkgrmtit));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The consentForm field is assigned by build() before load() runs, so it
                        // is set by the time this callback fires.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED counts as personalized; every other status stores true
                        // under the key. The new value affects only later ad requests, not ads
                        // already loaded.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            // commit() writes synchronously, so the choice is on disk before the
                            // callback returns and onCreate will read it on the next launch.
                            prefs.edit().putBoolean(NON_PERSONALIZED_KEY, false).commit();
                        } else {
                            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            prefs.edit().putBoolean(NON_PERSONALIZED_KEY, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void showInterstitial() {
        // The banner is hidden on every item tap and becomes visible again only when loadBannerAd
        // later receives a banner, which follows the next interstitial load result.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            // Navigation is not done here; the FullScreenContentCallback set in loadInterstitialAd
            // calls openDetailActivity after the ad is dismissed or fails to show.
            interstitialAd.show(MainActivity.this);
        } else {
            // Taken when the last load failed or the held ad was already shown and cleared, so the
            // user goes straight to the detail screen.
            openDetailActivity();
        }
    }

    private void openDetailActivity() {
        Intent intent = new Intent(MainActivity.this, ModLoaderActivity.class);
        // The three values come from the most recent click; these extra keys are the contract with
        // ModLoaderActivity.
        intent.putExtra("qhfc5mjyhipvf", itemTitle);
        intent.putExtra("p4xe29myxqb9", itemDescription);
        intent.putExtra("Ev7isgvkpt", itemNumber);
        startActivity(intent);
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        // Without consent, the npa extra with value "1" is attached through AdMobAdapter to
        // request non-personalized ads; loadInterstitialAd builds its request the same way, so
        // both branches must stay in step.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        // A successful banner load makes it visible; a failure leaves its current visibility
        // unchanged.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });

    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The ad unit id comes from the c5cupj2ezt string resource; the result arrives in one of
        // the two callbacks below.
        InterstitialAd.load(
                this,
                getString(R.string.c5cupj2ezt),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The list is revealed on both success and failure so the loading layout
                        // never stays up once a result arrives.
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd = ad;
                        listLayout.setVisibility(View.VISIBLE);
                        // The callback is attached right after loading, before showInterstitial
                        // can show the ad.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The detail screen opens only after the user closes the ad, using
                                // the fields set by the click.
                                openDetailActivity();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad is on screen so each ad is shown once;
                                // the next onResume sees null and loads a fresh one.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                openDetailActivity();
                            }
                        });
                        // The banner is requested only after the interstitial result, on both
                        // paths, so it never loads before the SDK is initialized.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loadingLayout.setVisibility(View.GONE);
                        // Keeps the field null so showInterstitial navigates directly instead of
                        // showing an ad.
                        interstitialAd = null;
                        listLayout.setVisibility(View.VISIBLE);
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first launch, and on return from the detail screen after a shown ad, the field is
        // null and a reload starts; if an ad is still held, the list stays visible and nothing
        // reloads.
        if (interstitialAd == null) {
            listLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            // Initialization runs each time a reload is needed, and the interstitial request is
            // sent only from its completion listener.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                }
            });
        }
    }
}
