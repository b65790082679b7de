package com.dalvario.dgq.easemob.hxchat.db;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat data cached in memory for the signed-in chat user; cleared when the user signs out.
 */
public class ModelStore {

    private static ModelStore instance;
    private final Map<String, Object> cache = new HashMap<>();

    public static synchronized ModelStore getInstance() {
        if (instance == null) {
            instance = new ModelStore();
        }
        return instance;
    }

    public synchronized void clear() {
        cache.clear();
    }
}
