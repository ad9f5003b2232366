/*
 * Callback that receives a successful JSON reply from the request classes.
 */
package com.elrevio.exploration.util;

import org.json.JSONObject;

public interface WebApiCompleteListener {
        public void onTaskComplete(JSONObject result);

}
