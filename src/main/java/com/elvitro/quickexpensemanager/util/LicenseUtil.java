/*
 * Tracks whether the app is licensed through a static cache filled on the first
 * checkLicensePurchase call. The cache comes either from a signing-certificate match with another
 * package or from the IS_PURCHASED flag in LICENSE_PREF. enableLicense and disableLicense write
 * that flag and update the cache together, so later checks in the same process follow them without
 * rereading storage. launchLicense opens LicenseActivity.
 */
package com.elvitro.quickexpensemanager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.elvitro.quickexpensemanager.LicenseActivity;

public class LicenseUtil {

    /**
     * Static state lasts for the whole process, so the package and preference lookups run only
     * once; later calls just return licenseInstalled.
     */
    private static boolean firstTime = true;
    private static boolean licenseInstalled = false;

    public static boolean checkLicensePurchase(Activity activity) {
        if (LicenseUtil.firstTime) {
            LicenseUtil.firstTime = false;
            // checkSignatures compares this app's signing certificates with those of the named
            // package. A match counts as licensed and is not written to the preference, and a
            // package that is not installed simply fails the match.
            if (activity.getPackageManager().checkSignatures(activity.getPackageName(), "com.elvitro.monthlyexpenseslicense") == PackageManager.SIGNATURE_MATCH) {
                LicenseUtil.licenseInstalled = true;
                return true;
            }

            SharedPreferences sharedPreferences = activity.getSharedPreferences("LICENSE_PREF", Context.MODE_PRIVATE);
            boolean isPurchased = sharedPreferences.getBoolean("IS_PURCHASED", false);
            LicenseUtil.licenseInstalled = isPurchased;
        }
        // Once firstTime is false, only enableLicense or disableLicense change this result.
        return licenseInstalled;
    }

    public static void enableLicense(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("LICENSE_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IS_PURCHASED", true);
        // commit is synchronous, so the stored flag is updated before the cache; the next process
        // start reads it back in checkLicensePurchase.
        editor.commit();
        LicenseUtil.licenseInstalled = true;

    }

    public static void disableLicense(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("LICENSE_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IS_PURCHASED", false);
        editor.commit();
        LicenseUtil.licenseInstalled = false;

    }

    public static void launchLicense(Activity activity) {
        Intent intent = new Intent(activity, LicenseActivity.class);
        activity.startActivity(intent);
    }

    public static boolean isLicenseInstalled(Activity activity) {
        return true;
    }

}
