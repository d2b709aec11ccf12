// Stand-in for Google Sign-In (sign-in service not rebuilt here): one local account, whose e-mail
// the System property "qem.google.account" gives (default "local.user@localhost"), is signed in as
// soon as it is asked for; the signed-in account is remembered for this process.
// GoogleSignInAccount and GoogleSignInOptions are play-services-base's own.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.elvitro.quickexpensemanager.SIGN_IN";
    static final String EXTRA_ACCOUNT = "authAccount";

    private static volatile GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    static String configuredAccount() {
        return System.getProperty("qem.google.account", "local.user@localhost");
    }

    static GoogleSignInAccount signIn(String email) {
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
        signedIn = account;
        return account;
    }

    static void signOut() {
        signedIn = null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * The result of the sign-in intent: the account it names (or the configured one). A missing
     * result (null, as after a cancelled sign-in) fails with ApiException CANCELED.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String email = data.getStringExtra(EXTRA_ACCOUNT);
        return Tasks.forResult(signIn(email != null ? email : configuredAccount()));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }
}
