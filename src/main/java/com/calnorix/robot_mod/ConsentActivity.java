/*
 * Decides at launch whether ads may be personalized, records the answer, then hands off to
 * MainActivity. onCreate starts a consent-status request. The callback saves a known status
 * directly, falls back to the consent form when the status is unknown and the location is in the
 * EEA or unknown, and saves personalized consent outside the EEA. These paths end in
 * saveConsentAndContinue, which writes a boolean preference and replaces this activity with
 * MainActivity. An error at either step is stored as non-personalized.
 */
package com.calnorix.robot_mod;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {
    
    /**
     * ModLoaderActivity uses the same file-name and key literals, so both activities read and
     * write one flag. The stored value is true when ads must be non-personalized.
     */
    public final static String PREFS_NAME = "scnnmdmeqfrpis";
    private final static String NON_PERSONALIZED_KEY = "bgucohksydvtsjv0";
    /**
     * Kept as a field because the load listener needs the built form in order to call show() once
     * loading finishes.
     */
    private ConsentForm consentForm;

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the resource text isn't a valid URL, the exception is swallowed and the builder
            // receives a null privacy URL.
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
                        // Any result other than PERSONALIZED is stored as non-personalized,
                        // including when the user prefers no ads.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentAndContinue(true);
                        }else {
                            saveConsentAndContinue(false);
                        }//end of if else
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        saveConsentAndContinue(false);
                    }
                })
                .withPersonalizedAdsOption()
                .build();
                // load() is asynchronous, so the form only appears when onConsentFormLoaded fires.
                consentForm.load();
    }
    private void requestConsentInfo() {
        String[] arrayOfStrings = new String[] { getString(R.string.xanhb44ci) };

        ConsentInformation.getInstance(this).requestConsentInfoUpdate(arrayOfStrings, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // When the location is known to be outside the EEA, the status is ignored and
                // personalized ads are saved directly.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            saveConsentAndContinue(true);
                            break;
                        case NON_PERSONALIZED:
                            saveConsentAndContinue(false);
                            break;
                        case UNKNOWN:
                            showConsentForm();
                            break;
                    }//end of switch
                }else {
                    saveConsentAndContinue(true);
                }//end of if else
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                saveConsentAndContinue(false);
            }
        });
    }
    /**
     * commit() writes the flag synchronously before MainActivity starts, so the next screen reads
     * the new value. finish() removes this screen from the back stack.
     */
    private void saveConsentAndContinue(boolean personalized) {
        if (personalized) {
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

        startActivity(new Intent(ConsentActivity.this, MainActivity.class));
        finish();
    }
    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.r4100fuxahbe);
        // The layout stays visible while the asynchronous request runs, until a callback reaches
        // saveConsentAndContinue.
        requestConsentInfo();
    }
}
