package com.jaltavo.timewheel.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class GsonUtils {

    /**
     * One Gson for all calls; Gson keeps no per-call state.
     */
    private static final Gson gson = new Gson();

    /** Null when the text is not valid JSON for the type. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Null or empty text also gives null, without an exception.
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
