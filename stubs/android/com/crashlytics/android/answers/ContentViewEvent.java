// Stand-in for the Answers analytics kit the app was built with: a screen-view event and its attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContentViewEvent {

    final Map<String, String> attributes = new LinkedHashMap<>();

    public ContentViewEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
