// Stand-in for the Answers analytics kit the app was built with: logs events locally, sends nothing anywhere.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.d("Answers", "content view " + event.attributes);
    }
}
