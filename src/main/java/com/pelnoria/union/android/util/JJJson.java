/*
 * Parses a server reply once and answers integer lookups that never throw.
 */
package com.pelnoria.union.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server's JSON reply. A reply that is not a JSON object has no values.
 */
public class JJJson {
    private JSONObject json;

    public JJJson(String text) {
        try {
            // Text that does not parse as an object, such as "[1]", leaves an empty object, so
            // every JsonInt call returns -1.
            json = new JSONObject(text);
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    /**
     * -1 when the key is missing or not a number, so a broken reply never reads as ret 0.
     */
    public int JsonInt(String key) {
        return json.optInt(key, -1);
    }
}
