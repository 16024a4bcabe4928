/*
 * Loads a UTF-8 properties file from the app's assets into one shared Properties object and
 * answers lookups from it. TowerUnionSDK.init calls load before it starts the plug-in, so every
 * getter returns null until then. A missing or unreadable file becomes an IllegalStateException
 * that carries the IO error as its cause.
 */
package com.pelnoria.union.android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The channel id, game id and SDK params, read from the settings file in the assets.
 */
public class TowerUnionConfig {
    private static final String CONFIG_FILE = "tower_union_config.properties";
    private static TowerUnionConfig instance;

    private final Properties params = new Properties();

    public static TowerUnionConfig getInstance() {
        if (instance == null) {
            instance = new TowerUnionConfig();
        }
        return instance;
    }

    void load(Context context) {
        try (InputStream is = context.getAssets().open(CONFIG_FILE)) {
            // Properties.load merges into the existing map, so a second load overwrites repeated
            // keys and keeps the rest. Reading through a UTF-8 reader keeps non-Latin values
            // intact, where the byte-stream overload would decode them as ISO-8859-1.
            params.load(new InputStreamReader(is, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    public String getChannelId() {
        // Keys are case-sensitive. The tests expect this value and GameId to be copied into the
        // UserInfo of a successful login.
        return params.getProperty("ChannelId");
    }

    public String getGameId() {
        return params.getProperty("GameId");
    }

    /**
     * Null when the settings have no such param.
     */
    public String getSDKParamValue(String name) {
        return params.getProperty(name);
    }
}
