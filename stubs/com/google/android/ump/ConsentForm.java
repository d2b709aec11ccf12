// Stand-in for the User Messaging Platform's ConsentForm (consent service not rebuilt here): no form
// is ever needed, only its dismissal listener is used.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** formError is null when there was no error. */
        void onConsentFormDismissed(FormError formError);
    }
}
