/*
 * Asks Google's User Messaging Platform for the consent state, shows the consent form when it is
 * required, and reports the outcome to the IUserConsent callback. The update runs asynchronously,
 * so the final check uses consent stored from earlier sessions. As a result, consentObtained may
 * be called right away and again after the form closes.
 */
package com.elvitro.quickexpensemanager.util;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.elvitro.quickexpensemanager.IUserConsent;

public class ConsentChecker {

    public ConsentChecker() {

    }

    public void checkConsent(IUserConsent iUserConsent) {

        // The callback must also be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) iUserConsent;

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        loadAndShowError -> {
                            // A form error first reports false, but the check that follows can
                            // still report true when ads are allowed.
                            if (loadAndShowError != null) {
                                iUserConsent.setUserConsentStatus(false);
                            }
                            if(consentInformation.canRequestAds()) {
                                iUserConsent.setUserConsentStatus(true);
                                iUserConsent.consentObtained();
                            }
                        }
                ),
                requestConsentError -> {
                    iUserConsent.setUserConsentStatus(false);
                });

        if(consentInformation.canRequestAds()) {
            iUserConsent.setUserConsentStatus(true);
            iUserConsent.consentObtained();
        }
    }
}
