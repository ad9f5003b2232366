// Stand-in for the Crashlytics crash reporting kit the app was built with: reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
