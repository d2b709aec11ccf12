/*
 * Shows the backup screen: on-device backup records, a switch for scheduled automatic backup, and
 * Google Drive backup and restore gated by LicenseUtil. onResume rebuilds every dynamic part of
 * the screen each time it runs: the last Drive backup time, theme colours, the record rows and the
 * listeners. It is also called directly after a restore or reset so the list matches the new
 * database. Drive actions start a Google sign-in under a request code. onActivityResult stores the
 * account email, and handleSignInResult builds a Drive client that DriveServiceHelper uses to
 * upload or download. Popups are kept in fields so their own buttons and onDestroy can dismiss
 * them.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.DriveServiceHelper;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Implements IIsRunning so other code can ask whether this screen is in the foreground; mIsRunning
 * is true only between onResume and onPause.
 */
public class DatabaseActivity extends Activity implements IIsRunning{
    private SettingsActionBar actionBarHandler;
    /**
     * popup serves the reset and restore confirmations, and popupGoogle serves the Drive restore
     * confirmation. Each field holds the window opened last, so Save and Cancel dismiss whichever
     * one is currently showing.
     */
    private PopupWindow popup, popupGoogle;
    /**
     * Set from the tapped view's tag when a confirmation popup opens, and read later by that
     * popup's Save handler, so it carries the chosen record between the two clicks.
     */
    private String recordId;
    private boolean mIsRunning;
    /**
     * These request codes must stay distinct from FILE_RESULT_CODE (5) and ACCOUNT_RESULT_CODE
     * (6), because onActivityResult picks its branch by comparing requestCode against all four.
     */
    private int RC_SIGN_IN_CREATE = 1, RC_SIGN_IN_RESTORE = 2;
    private DriveServiceHelper mDriveServiceHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LanguageUtil.setLocale before the activity is built, so
        // every later getString and layout lookup resolves through the returned context.
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database);
        // The action bar handler must exist before onPostCreate, onPrepareOptionsMenu and
        // onThemeChange, all of which dereference it.
        actionBarHandler = new SettingsActionBar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.databaseBackup));
        TextView accountText = (TextView)findViewById(R.id.accountEmail);
        // Same preference file and key that setEmailAccount writes, so a previously signed-in
        // account shows on a fresh launch; if nothing is stored the layout's own text stays.
        SharedPreferences preferences = getSharedPreferences("GOOGLE_DRIVE_EMAIL", MODE_PRIVATE);
        String email = preferences.getString("EMAIL", null);
        if(email != null) accountText.setText(email);
    }

    /**
     * Returns the same string used as the action bar title in onCreate.
     */
    public String getActivityTitle() {
        String title = getResources().getString(R.string.databaseBackup);
        return title;
    }
    public boolean ismIsRunning() {
        return this.mIsRunning;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mIsRunning = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reads the value setLastBackupTime stores after a successful Drive upload; when none is
        // stored the view keeps its layout text.
        TextView backupTime = (TextView)findViewById(R.id.lastBackupTime);
        SharedPreferences preferencesGD = getSharedPreferences("GOOGLE_DRIVE_BACKUP", MODE_PRIVATE);
        String lastDriveBackup = preferencesGD.getString("LAST_BACKUP_TIME", null);
        if(lastDriveBackup != null) backupTime.setText(lastDriveBackup);

        this.mIsRunning = true;
        // Runs on every resume so colour changes made on other screens show when the user returns
        // here.
        this.onThemeChange();
        ExpenseSQLiteHelper dbHelper = ExpenseSQLiteHelper.getInstance(this);
        // Fetched fresh on each call, so calling onResume after a restore or delete redraws the
        // rows from the current database.
        List<DatabaseRecord> recList = dbHelper.getAllDatabaseRecords();
        LinearLayout listView = (LinearLayout)findViewById(R.id.parentLinearLayout);
        LinearLayout resetLayout = (LinearLayout) findViewById(R.id.resetLayout);
        // A new listener replaces the old one on each onResume, so repeated calls do not stack
        // handlers.
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                if (parent == null) parent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                View layoutDelete = inflater.inflate(R.layout.delete_popup, parent, false);
                TextView catName = (TextView) layoutDelete.findViewById(R.id.newCategoryName);
                String warning = getResources().getString(R.string.restoreFirst) + System.getProperty("line.separator") + getResources().getString(R.string.restoreSecond);
                catName.setText(warning);
                // The tag of the reset layout is read into recordId, but this popup's Save handler
                // never uses recordId; only the record rows' handlers do.
                recordId = (String) view.getTag();
                TextView save = (TextView) layoutDelete.findViewById(R.id.saveButton);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BackupTaskHandler backupRestoreTaskHandler = new BackupTaskHandler();
                        backupRestoreTaskHandler.deleteDatabase(DatabaseActivity.this);

                        // Dismisses through the field, which at this point holds this popup
                        // because displayPopup assigned it when the popup opened.
                        popup.dismiss();
                        // Calling onResume directly re-runs the whole screen setup, including the
                        // record list rebuild and the checkbox state restore, so the screen
                        // reflects the reset database.
                        onResume();
                    }
                });
                TextView cancel = (TextView) layoutDelete.findViewById(R.id.cancelButton);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                    }
                });
                popup = QEMUtility.displayPopup(DatabaseActivity.this, view, layoutDelete);
            }
        });
        CheckBox checkBoxBackup = (CheckBox)findViewById(R.id.checkBox);
        // The listener from an earlier call is detached first, so restoring the stored state here
        // does not run the enable or disable branch.
        checkBoxBackup.setOnCheckedChangeListener(null);
        if(ExpenseSQLiteHelper.getInstance(this).isBackupEnabled()) checkBoxBackup.setChecked(true);
        else checkBoxBackup.setChecked(false);
        checkBoxBackup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Enables backup only when the box turns on and backup is not already enabled.
                // Every other case, including unchecking, falls to the else branch, which disables
                // backup and cancels the alarm.
                if(checked && !ExpenseSQLiteHelper.getInstance(DatabaseActivity.this).isBackupEnabled()) {
                    checkForPermissionAutomatic();
                }
                else {
                    ExpenseSQLiteHelper.getInstance(DatabaseActivity.this).disableBackup();
                    Intent intent = new Intent(DatabaseActivity.this, ScheduledTaskHandler.class);
                    intent.putExtra("backup", true);
                    PendingIntent pendingIntent;
                    final int PENDING_BACKUP_ID = 5510;
                    // From API 31 a PendingIntent must declare its mutability. The cancel below
                    // only finds the alarm if this request code and target class match the ones
                    // the alarm was scheduled with. The extras are not part of that match.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        pendingIntent = PendingIntent.getBroadcast(DatabaseActivity.this, PENDING_BACKUP_ID, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    else
                        pendingIntent = PendingIntent.getBroadcast(DatabaseActivity.this, PENDING_BACKUP_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                    Toast.makeText(DatabaseActivity.this, getResources().getString(R.string.backupDisabled), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Clears rows from an earlier onResume; without this each direct onResume call from a
        // popup would append a duplicate set of rows.
        listView.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        for(DatabaseRecord record : recList) {
            View layout = layoutInflater.inflate(R.layout.database_record, listView, false);
            TextView backupType = (TextView)layout.findViewById(R.id.backupType);
            TextView backupDate = (TextView)layout.findViewById(R.id.backupDate);
            TextView backupTimeFinal = (TextView)layout.findViewById(R.id.backupTime);
            ImageView storage = (ImageView)layout.findViewById(R.id.storageIcon);
            // Only the "user" type changes the label and icon; any other type keeps the default
            // text and image from database_record.
            if(record.getBackupType().equals("user")) {
                backupType.setText(getResources().getString(R.string.dbByUser));
                storage.setImageResource(R.drawable.ic_account_box_white_24dp);
            }


            // Stored values use dashes; each dash becomes a slash for the date and a colon for the
            // time, so a stored time "10-30" shows as "10:30".
            backupDate.setText(record.getBackupDate().replace("-", "/"));
            backupTimeFinal.setText(record.getBackupTime().replace("-", ":"));
            listView.addView(layout);
            // The row's tag carries the record id; the click handler casts it back to String, so
            // getId must return a String or the cast throws.
            layout.setTag(record.getId());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                    ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                    if (parent == null) parent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                    View layoutDelete = inflater.inflate(R.layout.delete_popup, parent, false);
                    TextView catName = (TextView) layoutDelete.findViewById(R.id.newCategoryName);
                    // Same popup layout as the reset confirmation, but with the changesMade
                    // warning as the second line.
                    String warning = getResources().getString(R.string.restoreFirst) + System.getProperty("line.separator") + getResources().getString(R.string.changesMade);
                    catName.setText(warning);
                    // Taken from the tapped row's tag, so recordId names the record of the row
                    // that opened this popup.
                    recordId = (String) view.getTag();
                    TextView save = (TextView) layoutDelete.findViewById(R.id.saveButton);
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BackupTaskHandler backupRestoreTaskHandler = new BackupTaskHandler();
                            // recordId is read when Save is pressed, not when the popup opened; it
                            // still names this row because opening another popup would also
                            // replace the popup field being shown.
                            backupRestoreTaskHandler.restoreDatabase(DatabaseActivity.this, recordId);

                            popup.dismiss();
                            // Re-runs onResume so the list and checkbox reflect the restored
                            // database.
                            onResume();
                        }
                    });
                    TextView cancel = (TextView) layoutDelete.findViewById(R.id.cancelButton);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                        }
                    });
                    popup = QEMUtility.displayPopup(DatabaseActivity.this, view, layoutDelete);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar handler handles the drawer toggle and the settings item first; only items
        // it does not consume reach the default handling.
        if (actionBarHandler.onOptionsItemSelected(item, R.id.action_settings))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Lets the action bar handler adjust the menu, for example while the drawer is open,
        // before the default preparation.
        actionBarHandler.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after onCreate has finished and restored state, so the drawer indicator matches
        // the drawer's actual open or closed state.
        actionBarHandler.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes such as rotation so the drawer toggle can resize itself.
        actionBarHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Allow the menu drawer to close via the back button if it is open.
        // If it is closed, then let the activity handle the back button press.
        if (actionBarHandler.onBackPressed() == false)
            super.onBackPressed();
    }

    /**
     * Layout click handler; it goes straight to checkForPermissionManual, which starts an
     * on-device backup.
     */
    public void createBackup(View view) {
        checkForPermissionManual();
    }

    /**
     * The client asks for the account email, the drive.file scope (access only to files this app
     * creates or opens) and a server auth code for the clientId resource. Each Drive action builds
     * a fresh client from these same options.
     */
    private GoogleSignInClient buildGoogleSignInClient() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                        .requestServerAuthCode(getResources().getString(R.string.clientId))
                        .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);
        return client;
    }

    public void createBackupInGoogleDrive(View view) {
        // Without the license the sign-in never starts; LicenseUtil.launchLicense handles that
        // case instead.
        if(LicenseUtil.isLicenseInstalled(this)) {
            Intent signInIntent = buildGoogleSignInClient().getSignInIntent();
            // The result comes back to onActivityResult under RC_SIGN_IN_CREATE, which leads to
            // handleSignInResult with isCreation true.
            startActivityForResult(signInIntent, RC_SIGN_IN_CREATE);
        } else {
            LicenseUtil.launchLicense(this);
        }
    }
    public void restoreBackupFromGoogleDrive(View view) {
        // Uses checkLicensePurchase here, while the other Drive entry points use
        // isLicenseInstalled. A failed check shows the license popup rather than launching the
        // license flow.
        if(LicenseUtil.checkLicensePurchase(this))
            displayConfirmation(view);
        else
            displayLicensePopup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getResult(ApiException.class) throws when sign-in failed or was cancelled. The catch
        // then clears the stored email and shows a failure toast, so handleSignInResult runs only
        // after a successful sign-in.
        if (requestCode == RC_SIGN_IN_CREATE) {
            try {
                GoogleSignInAccount account = null;
                account = GoogleSignIn.getSignedInAccountFromIntent(data)
                        .getResult(ApiException.class);
                if(account != null && account.getEmail() != null)
                    this.setEmailAccount(account.getEmail());
                // The email is saved before the upload starts, so the account line updates even if
                // the backup itself later fails.
                handleSignInResult(data, true);
            } catch (Exception e) {
                this.setEmailAccount(null);
                Toast.makeText(DatabaseActivity.this, getResources().getString(R.string.googleSignInFailed), Toast.LENGTH_LONG).show();
                return;
            }

        } else if (requestCode == RC_SIGN_IN_RESTORE) {
            try {
                GoogleSignInAccount account = null;
                account = GoogleSignIn.getSignedInAccountFromIntent(data)
                        .getResult(ApiException.class);
                if(account != null && account.getEmail() != null)
                    this.setEmailAccount(account.getEmail());
                // Same sign-in handling as the create branch, but with isCreation false, so
                // handleSignInResult downloads and restores instead of uploading.
                handleSignInResult(data, false);
            } catch (Exception e) {
                this.setEmailAccount(null);
                Toast.makeText(DatabaseActivity.this, getResources().getString(R.string.googleSignInFailed), Toast.LENGTH_LONG).show();
                return;
            }

        } else if(requestCode == FILE_RESULT_CODE) {
            try {
                // If data is null, as it can be when the picker returns without a file,
                // data.getData() throws NullPointerException; the catch then skips the restore
                // with no message.
                Uri uri = data.getData();
                BackupTaskHandler backupRestoreTaskHandler = new BackupTaskHandler();
                backupRestoreTaskHandler.restoreDatabaseFromURI(this, uri);
            } catch(Exception e) {
                // ignored
            }
        } else if(requestCode == ACCOUNT_RESULT_CODE) {
            try {
                GoogleSignInAccount account = null;
                account = GoogleSignIn.getSignedInAccountFromIntent(data)
                        .getResult(ApiException.class);
                if(account != null && account.getEmail() != null)
                    this.setEmailAccount(account.getEmail());
            } catch (Exception e) {
                this.setEmailAccount(null);
                Toast.makeText(DatabaseActivity.this, getResources().getString(R.string.googleSignInFailed), Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    private void handleSignInResult(Intent result, boolean isCreation) {
        // Reads the account from the same result Intent again, this time as a Task. The success
        // listener runs with the signed-in account, and the failure listener clears the stored
        // email.
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                        // The credential requests the same drive.file scope as
                        // buildGoogleSignInClient; a different scope here would not match what the
                        // user granted at sign-in.
                        GoogleAccountCredential credential =
                                GoogleAccountCredential.usingOAuth2(
                                        DatabaseActivity.this, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
                        credential.setSelectedAccount(googleSignInAccount.getAccount());
                        Drive googleDriveService =
                                new Drive.Builder(
                                        AndroidHttp.newCompatibleTransport(),
                                        new GsonFactory(),
                                        credential)
                                        .setApplicationName(getResources().getString(R.string.app_name))
                                        .build();
                        // Replaced on every sign-in, so each Drive action uses a client bound to
                        // the account just chosen.
                        mDriveServiceHelper = new DriveServiceHelper(googleDriveService, DatabaseActivity.this);

                        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.indeterminateBar);
                        // Shown before the Drive call starts. Every outcome hides it: the success
                        // listener, the failure listener, and the catch for a call that throws
                        // before returning its Task.
                        progressBar.setVisibility(View.VISIBLE);
                        if(isCreation) {
                            try {
                                mDriveServiceHelper.createBackup()
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void response) {
                                                progressBar.setVisibility(View.GONE);
                                                // Only a successful upload updates the stored last
                                                // backup time; a restore never changes it.
                                                setLastBackupTime();
                                                Toast.makeText(DatabaseActivity.this, getResources().getString(R.string.databaseCreationSuccess), Toast.LENGTH_LONG).show();
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception exception) {
                                                progressBar.setVisibility(View.GONE);
                                                Toast.makeText(DatabaseActivity.this, getResources().getString(R.string.databaseCreationFailed), Toast.LENGTH_LONG).show();
                                            }
                                        });
                            } catch (Exception e) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(DatabaseActivity.this, getResources().getString(R.string.databaseCreationFailed), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            try {
                                mDriveServiceHelper.restoreDatabase()
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void response) {
                                                progressBar.setVisibility(View.GONE);
                                                Toast.makeText(DatabaseActivity.this, getResources().getString(R.string.databaseRestorationSuccess), Toast.LENGTH_LONG).show();
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception exception) {
                                                progressBar.setVisibility(View.GONE);
                                                Toast.makeText(DatabaseActivity.this, getResources().getString(R.string.databaseRestorationFailed), Toast.LENGTH_LONG).show();
                                            }
                                        });
                            } catch (Exception e) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(DatabaseActivity.this, getResources().getString(R.string.databaseRestorationFailed), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        setEmailAccount(null);
                        Toast.makeText(DatabaseActivity.this, getResources().getString(R.string.googleSignInFailed), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Request codes for runtime permission results, routed by onRequestPermissionsResult. Code 3
     * is the automatic-backup path and code 4 the manual path.
     */
    final private int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 3;
    final private int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_MANUAL = 4;
    private int FILE_RESULT_CODE = 5;
    private int ACCOUNT_RESULT_CODE = 6;
    /**
     * importFromFile tells the manual permission branch to open the file picker instead of
     * creating a backup. dontAskAgain limits how often permissionPopup reappears after a denial.
     */
    private boolean importFromFile, dontAskAgain = false;
    private PopupWindow permissionPopup;

    private void checkForPermissionAutomatic() {
        // Turns on scheduled backup in the database, asks BackupTaskHandler to schedule the next
        // run, and confirms with a toast. The checkbox listener and permissionPopup's Save button
        // both reach this.
        ExpenseSQLiteHelper.getInstance(this).enableBackup();
        BackupTaskHandler backupTaskHandler = new BackupTaskHandler();
        backupTaskHandler.setNextRun(this, null);
        Toast.makeText(this, getResources().getString(R.string.backupEnabled), Toast.LENGTH_SHORT).show();

    }

    private void checkForPermissionManual() {
        BackupTaskHandler backupTaskHandler = new BackupTaskHandler();
        // Starts an on-device backup through BackupTaskHandler; createBackup and permissionPopup's
        // Save button both call this.
        backupTaskHandler.createBackup(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                // An empty result array means the permission request was interrupted before the
                // user answered, so the explanation popup is offered again.
                if (grantResults == null || grantResults.length == 0) {
                    permissionPopup(true);
                } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // dontAskAgain alternates: a denial with the flag false shows the popup, which
                    // sets it true, and the next denial only resets it to false. The popup
                    // therefore appears for at most every second consecutive denial.
                    if(!dontAskAgain) permissionPopup(true);
                    else dontAskAgain = false;
                } else {
                    // A granted permission does the same three steps as
                    // checkForPermissionAutomatic: enable backup, schedule the next run and show a
                    // toast.
                    ExpenseSQLiteHelper.getInstance(this).enableBackup();
                    BackupTaskHandler backupTaskHandler = new BackupTaskHandler();
                    backupTaskHandler.setNextRun(this, null);
                    Toast.makeText(this, getResources().getString(R.string.backupEnabled), Toast.LENGTH_SHORT).show();

                }
                break;
            }

            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_MANUAL: {
                if (grantResults == null || grantResults.length == 0) {
                    permissionPopup(false);
                } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if(!dontAskAgain) permissionPopup(false);
                    else dontAskAgain = false;
                } else {
                    // The flag is cleared before the picker opens, so the next grant in this
                    // branch creates a backup unless importBackup sets the flag again.
                    if(importFromFile) {
                        importFromFile = false;
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        // The picker's result returns under FILE_RESULT_CODE, whose branch in
                        // onActivityResult restores from the chosen URI.
                        startActivityForResult(Intent.createChooser(intent, "Choose a file"), FILE_RESULT_CODE);
                    } else {
                        BackupTaskHandler backupTaskHandler = new BackupTaskHandler();
                        backupTaskHandler.createBackup(this);
                    }

                }
                break;
            }
        }
    }

    /**
     * automatic selects which action Save re-runs: true for the automatic-backup path, false for
     * the manual backup.
     */
    private void permissionPopup(final boolean automatic) {
        // Set before showing, so the next denial in onRequestPermissionsResult skips this popup
        // once; see the alternation described there.
        dontAskAgain = true;
        View rootView = getWindow().getDecorView().getRootView();
        LayoutInflater inflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        if (parent == null) parent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View layoutDelete = inflater.inflate(R.layout.permission_popup, parent, false);
        // Anchored to the window's root view rather than a tapped view, because no view triggers
        // this popup.
        permissionPopup = QEMUtility.displayPopup(this, rootView, layoutDelete);

        TextView save = (TextView) layoutDelete.findViewById(R.id.saveButton);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(automatic) checkForPermissionAutomatic();
                else checkForPermissionManual();
                permissionPopup.dismiss();
            }
        });
        TextView cancel = (TextView) layoutDelete.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionPopup.dismiss();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any popup still showing so none stays attached to this activity's window after
        // it is destroyed.
        if(popup != null) popup.dismiss();
        if(popupGoogle != null) popupGoogle.dismiss();
        if(permissionPopup != null) permissionPopup.dismiss();
    }

    /**
     * Applies the CustomTheme colours to headers, account and backup-time text, the drawer list,
     * the backgrounds and the cards. findViewById results are cast directly, so each id must exist
     * in activity_database.
     */
    private void onThemeChange() {
        TextView view = (TextView)findViewById(R.id.googleDrivebackupHeader);
        view.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        view.setTextColor(CustomTheme.getHeaderTextColor());

        view = (TextView)findViewById(R.id.devicebackupHeader);
        view.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        view.setTextColor(CustomTheme.getHeaderTextColor());

        view = (TextView)findViewById(R.id.accountEmail);
        view.setTextColor(CustomTheme.getGoogleDriveextColor());

        view = (TextView)findViewById(R.id.lastBackupTime);
        view.setTextColor(CustomTheme.getGoogleDriveextColor());

        ListView listView = (ListView)findViewById(R.id.slider_list);
        listView.setBackgroundColor(CustomTheme.getSliderBackgroundColor());
        // Rebuilds the sliding menu after its list background is set, so the drawer uses the
        // current theme.
        actionBarHandler.getDrawer().setUpSlidingMenu();
        DrawerLayout layout = (DrawerLayout)findViewById(R.id.drawer_layout);
        layout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.reportsActivityId);
        linearLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView cardView = (CardView)findViewById(R.id.googleDriveCard);
        cardView.setCardBackgroundColor(CustomTheme.getBackgroundColor());
        cardView = (CardView)findViewById(R.id.deviceBackUpCard);
        cardView.setCardBackgroundColor(CustomTheme.getBackgroundColor());
        linearLayout = (LinearLayout)findViewById(R.id.checkBoxParent);
        linearLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        cardView = (CardView)findViewById(R.id.autoBackUpCard);
        cardView.setCardBackgroundColor(CustomTheme.getBackgroundColor());
    }
    private void displayConfirmation(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        if (parent == null) parent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View layoutDelete = inflater.inflate(R.layout.delete_popup, parent, false);
        TextView catName = (TextView) layoutDelete.findViewById(R.id.newCategoryName);
        String warning = getResources().getString(R.string.googleSyncFirst) + System.getProperty("line.separator") + getResources().getString(R.string.googleSyncSecond);
        catName.setText(warning);
        // Reads the tapped view's tag into recordId, though the Drive restore that Save starts
        // does not use recordId.
        recordId = (String) view.getTag();
        TextView save = (TextView) layoutDelete.findViewById(R.id.saveButton);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before sign-in starts. Its result returns under RC_SIGN_IN_RESTORE,
                // and handleSignInResult then restores from Drive.
                popupGoogle.dismiss();
                Intent signInIntent = buildGoogleSignInClient().getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN_RESTORE);
            }
        });
        TextView cancel = (TextView) layoutDelete.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupGoogle.dismiss();
            }
        });
        popupGoogle = QEMUtility.displayPopup(this, view, layoutDelete);
    }

    public void importBackup(View view) {
        if(!LicenseUtil.isLicenseInstalled(this)) {
            LicenseUtil.launchLicense(this);
            return;
        }
        // The picker is launched directly with FILE_RESULT_CODE; importFromFile stays true until
        // the manual permission branch clears it.
        importFromFile = true;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), FILE_RESULT_CODE);
    }

    public void chooseGoogleAccount(View view) {
        if(!LicenseUtil.isLicenseInstalled(this)) {
            LicenseUtil.launchLicense(this);
            return;
        }
        GoogleSignInClient client = buildGoogleSignInClient();
        // Signs out of the cached account first, so the sign-in flow that follows can pick a
        // different account; the result is handled under ACCOUNT_RESULT_CODE.
        client.signOut();
        Intent intent = client.getSignInIntent();
        startActivityForResult(intent, ACCOUNT_RESULT_CODE);
    }

    /**
     * A null email clears the label and stores null under EMAIL. onCreate reads null as "no
     * account" and keeps the layout text.
     */
    private void setEmailAccount(String email) {
        TextView accountText = (TextView)findViewById(R.id.accountEmail);
        if(email != null)
            accountText.setText(email);
        else
            accountText.setText("");
        SharedPreferences.Editor preferences = getSharedPreferences("GOOGLE_DRIVE_EMAIL", MODE_PRIVATE).edit();
        preferences.putString("EMAIL", email);
        // commit writes synchronously, so onCreate on a later launch sees the new value.
        preferences.commit();
    }

    private void setLastBackupTime() {
        //update last backup time
        java.util.Calendar calendar = java.util.Calendar.getInstance(LanguageUtil.getLocale(this));
        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        int year = calendar.get(java.util.Calendar.YEAR);
        int monthSequence = calendar.get(java.util.Calendar.MONTH);
        // MONTH is zero-based (0 to 11), which is used as the key into the app's month-name
        // mapping, so day 7 in month index 2 gives "7-" plus that mapped name plus "-" and the
        // year.
        String month = QEMUtility.getSequenceToMonthMapping(this).get(monthSequence);
        String dateL = day + "-" + month + "-" + year;
        int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        // Converts 24-hour time to a 12-hour clock: 14:05 becomes 2, formatted as "02:05 pm"; hour
        // 0 becomes 12, giving "12:xx am"; hour 12 stays 12, and AM_PM reports pm.
        if(hour > 12) hour -= 12;
        else if(hour == 0) hour = 12;
        DecimalFormat twoDigits = new DecimalFormat("00");
        String pmCheck = (calendar.get(Calendar.AM_PM) == Calendar.PM) ? "pm" : "am";
        String time = twoDigits.format(hour) + ":" + twoDigits.format(minute) + " " + pmCheck;
        // The combined text has the form "day-month-year | hh:mm am/pm"; onResume reads the same
        // preference key to show it on the next visit.
        String lastBackupTime = dateL + " | " + time;
        SharedPreferences.Editor preferences = null;
        try {
            preferences = getSharedPreferences("GOOGLE_DRIVE_BACKUP", MODE_PRIVATE).edit();
            preferences.putString("LAST_BACKUP_TIME", lastBackupTime);
            preferences.commit();
            TextView lastBackupTimeFinal = (TextView)findViewById(R.id.lastBackupTime);
            lastBackupTimeFinal.setText(lastBackupTime);
            lastBackupTimeFinal.invalidate();
        } catch(Exception e) {

        }
    }
    public void displayLicensePopup() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        if (parent == null) parent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View initLayout = layoutInflater.inflate(R.layout.license_popup, parent, false);
        TextView proceedButton = (TextView) initLayout.findViewById(R.id.proceed);

        // Built here rather than through QEMUtility.displayPopup, so this window is not held in a
        // field and onDestroy does not dismiss it.
        final PopupWindow popupWindow = new PopupWindow(initLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Intent intent = new Intent(DatabaseActivity.this, TrialExpiredActivity.class);
                // The extra tells TrialExpiredActivity that the license screen was opened because
                // a license is required.
                intent.putExtra("REQUIRES_LICENSE", true);
                startActivity(intent);
            }
        });
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so outside touches reach the popup, and the interceptor
        // below dismisses it on ACTION_OUTSIDE.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();

                    return true;
                }
                return false;
            }
        });
        View view = findViewById(R.id.reportsActivityId);
        try {
            // showAtLocation needs the anchor's window, so the popup is shown only when the anchor
            // view is attached. Otherwise nothing appears, and any exception from showing is
            // swallowed.
            if (view.isAttachedToWindow()) {
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                // Focusable is set after the popup is shown, and update() applies that change to
                // the already visible window.
                popupWindow.setFocusable(true);
                popupWindow.update();
            }
        } catch (Exception e) {

        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when either the mobile or the Wi-Fi network reports CONNECTED. Each type is queried
        // twice, and a null NetworkInfo for a type counts as not connected.
        return  (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

}
