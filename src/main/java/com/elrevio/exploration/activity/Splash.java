/*
 * Runs the launch screen: it asks for five runtime permissions and, once all of them are granted,
 * waits 1.5 seconds before routing on. It opens HomePage if a login flag is stored and Welcome
 * otherwise. Permission answers arrive by one of two paths. They come through
 * onRequestPermissionsResult after the system dialog, or through onActivityResult after a trip to
 * the app's settings page. Both paths end in proceedAfterPermission. A "permissionStatus"
 * preference records whether the permissions were requested before, which decides between asking
 * again and sending the user to settings.
 */
package com.elrevio.exploration.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevio.exploration.R;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.InternetError;
import com.elrevio.exploration.util.SharedpreferenceUtility;
import com.elrevio.exploration.util.Utils;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class Splash extends AppCompatActivity {
    /**
     * Request code for the return from the app settings page, kept apart from the permission
     * dialog's code so onActivityResult can tell the two apart.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    Activity this_PRAKASH = this;
    InternetError internetError;
    TextView message, version;
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * The checks below read indexes 0 to 4 of this array directly. Index 0 is also the preference
     * key for the "already asked" flag.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
    private SharedPreferences permissionStatus;
    /** Holds the pending move on, so that leaving the screen cancels it. */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.splash);

        // Created here so that onPause can hide any internet error dialog it shows.
        internetError = new InternetError(this_PRAKASH, true);
        version = findViewById(R.id.version);
        message = findViewById(R.id.message);
        version.setText("VERSION 1.2.7");
        // asked once; its answer (or the settings screen) moves on through proceedAfterPermission
        requestPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        internetError.hideInternetErrorDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    public void requestPermission() {
        permissionStatus = this_PRAKASH.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        // When all five are already granted, the screen moves on with no dialog.
        if (ActivityCompat.checkSelfPermission(this_PRAKASH, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this_PRAKASH, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this_PRAKASH, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this_PRAKASH, permissionsRequired[3]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this_PRAKASH, permissionsRequired[4]) == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermission();
        } else {
            // The platform reports a rationale when a permission was denied before without "don't
            // ask again". In that case, the request is simply made again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this_PRAKASH, permissionsRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this_PRAKASH, permissionsRequired[1])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this_PRAKASH, permissionsRequired[2])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this_PRAKASH, permissionsRequired[3])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this_PRAKASH, permissionsRequired[4])) {
                ActivityCompat.requestPermissions(this_PRAKASH, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);

            } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission

                showSettingsDialog();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this_PRAKASH, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // Runs on every launch that finds a permission missing. The first launch therefore
            // makes a plain request, and a later launch after a permanent denial (no rationale,
            // flag true) gets the settings dialog.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            // Stops at the first denial. An empty result array, as when the request is
            // interrupted, leaves allgranted false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            // If something was denied but can still be asked, the request repeats right away. This
            // continues until all are granted or one is denied permanently.
            if (allgranted) {
                proceedAfterPermission();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this_PRAKASH, permissionsRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this_PRAKASH, permissionsRequired[1])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this_PRAKASH, permissionsRequired[2])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this_PRAKASH, permissionsRequired[3])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this_PRAKASH, permissionsRequired[4])) {
                ActivityCompat.requestPermissions(this_PRAKASH, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            } else {
                // After a permanent denial, only a toast is shown and the splash screen stays open
                // with no navigation.
                Toast.makeText(getBaseContext(), "Unable to get Permissions", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings page returns no result for permissions, so all five are checked again here.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(this_PRAKASH, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this_PRAKASH, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this_PRAKASH, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this_PRAKASH, permissionsRequired[3]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this_PRAKASH, permissionsRequired[4]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            } else {
                Utils.alertError(this_PRAKASH, "Please given all device permission's", true);
            }

        }
    }

    /**
     * Offers a jump to this app's system settings page. Cancel only closes the dialog and leaves
     * the splash screen where it is.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this_PRAKASH);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // Started for a result so that returning from settings reaches onActivityResult
                // and its recheck.
                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    private void proceedAfterPermission() {
        // Posted on the shared handler, so onDestroy can cancel it if the screen is closed during
        // the 1500 ms wait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag that SignUp sets after a successful registration.
                if (SharedpreferenceUtility.getInstance(this_PRAKASH).getBoolean(Constants.loginVal)) {
                    Intent intent = new Intent(getApplicationContext(), HomePage.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), Welcome.class);
                    startActivity(intent);
                }
                // Finishing here keeps Back on the next screen from returning to the splash.
                finish();
            }
        }, 1500);
    }
}
