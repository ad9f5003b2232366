/*
 * Shows a welcome message and, when the continue button is tapped, opens SignIn. Splash routes
 * here when no login flag is stored.
 */
package com.elrevio.exploration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevio.exploration.R;
import com.elrevio.exploration.util.Constants;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import io.fabric.sdk.android.Fabric;

public class Welcome extends AppCompatActivity {

    ImageView image;
    TextView message;
    Button continuebtn;
    Constants constants = new Constants(this);
    String splashData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.welcome);
        Answers.getInstance().logContentView(new ContentViewEvent().putCustomAttribute("Screen~Name", "Welcome Screen"));

        image = findViewById(R.id.image);
        continuebtn = findViewById(R.id.continuebtn);
        message = findViewById(R.id.message);

        // The message is set in code and broken over three lines with newline characters.
        message.setText("To Begin\nYour Career\nExploration Journey");
        continuebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so pressing Back on SignIn returns here.
                Intent intent = new Intent(getApplicationContext(), SignIn.class);
                startActivity(intent);
            }
        });
    }

}
