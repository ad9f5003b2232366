package com.elrevio.exploration.util;

import android.content.Context;
import android.os.Environment;

/**
 * Preference keys, the server address and small shared helpers.
 */
public class Constants {

    /**
     * These are preference key names; renaming one leaves values saved under the old name unread.
     */
    public static final String userid = "userid", name = "name", mobile = "mobile", password = "password",
            country = "country", sessionid = "sessionid", loginVal = "loginVal", email = "email",
            image = "image", getHomeBulk = "getHomeBulk", countryDisabled = "countryDisabled";

    /**
     * The server's address: a setting that points at the stand-in server on this machine (see the
     * README); change it to reach another server.
     */
    public static String Base_Url = "http://localhost:8089/api";

    /**
     * Folder that caches downloaded PDFs.
     */
    public static String myAppDir = Environment.getExternalStorageDirectory() + "/CE";

    /**
     * Welcome creates this in a field initializer, before the activity has its context, so the
     * context is not used.
     */
    public Constants(Context context) {
    }

    /**
     * Two digits for dates: 8 gives "08", 12 gives "12".
     */
    public static String getDD(int value) {
        // Only 0 to 9 get a leading zero: 0 gives "00".
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
