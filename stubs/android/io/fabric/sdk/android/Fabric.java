// Stand-in for the Fabric SDK the app was built with: starts nothing and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        Log.d("Fabric", "stand-in: " + kits.length + " kit(s) ignored, nothing is sent");
    }
}
