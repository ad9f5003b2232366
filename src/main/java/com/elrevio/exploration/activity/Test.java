/*
 * Shows the activity_test layout, and its lifecycle methods only call through to their superclass.
 * getPdfPathOnSDCard looks for a PDF at one fixed storage path.
 */
package com.elrevio.exploration.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elrevio.exploration.R;
import com.elrevio.exploration.util.InternetError;

import java.io.File;

public class Test extends AppCompatActivity {
    Activity this_PRAKASH = this;
    InternetError internetError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // internetError is never set up on this screen
        if (internetError != null) {
            internetError.hideInternetErrorDialog();
        }
    }

    /**
     * Returns the file's absolute path when it exists on the device, and an empty string when it
     * does not.
     */
    protected String getPdfPathOnSDCard() {
        File f = new File("/storage/sdcard/CE/career3.pdf");    // Actual filename sensitive
        if (f.exists()) {
            return f.getAbsolutePath();
        } else
            return "";
    }
}
