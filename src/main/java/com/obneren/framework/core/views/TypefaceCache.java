/*
 * Process-wide, lazily created cache that loads each font asset once and hands back the same
 * Typeface for later requests by path.
 */
package com.obneren.framework.core.views;

import android.content.Context;
import android.graphics.Typeface;

import com.obneren.framework.AppConfig;

import java.util.HashMap;

public class TypefaceCache {

    private static TypefaceCache instance;

    private HashMap<String, Typeface> cache;

    private TypefaceCache() {
        cache = new HashMap<String, Typeface>();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized TypefaceCache getInstance() {
        if (instance == null) {
            instance = new TypefaceCache();
        }
        return instance;
    }

    public Typeface getTypeface(Context context, TypefaceType type) {
        return loadTypeface(context, type.getPath());
    }

    public Typeface loadTypeface(Context context, String path) {
        Typeface tf = null;
        if (cache.containsKey(path)) {
            tf = cache.get(path);
        } else {
            try {
                // A failed load is not cached, so the method returns null and tries the asset
                // again on the next call.
                tf = Typeface.createFromAsset(context.getAssets(), path);
                cache.put(path, tf);
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return tf;
    }
}
