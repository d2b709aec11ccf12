/*
 * Callbacks reporting obtained consent and whether the user is in the EU.
 */
package com.elvitro.quickexpensemanager;

public interface IUserConsent {
    void consentObtained();
    void setUserConsentStatus(boolean isEuUser);
}
