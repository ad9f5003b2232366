package com.elrevio.exploration.interview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrevio.exploration.R;

/**
 * Screen that shows the sign-in layout. The fields declared here are never assigned, so they
 * stay null.
 */
public class Interview extends AppCompatActivity {
    Button login;
    EditText mobile, password;
    ImageView passwordshow;
    Button signup;
    Activity thisActivity = this;
    Boolean passwordVal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call the superclass first so the activity restores saved state before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);


    }

}
