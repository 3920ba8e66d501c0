package com.rich.winner.commonlibs.dimen;

import com.google.gson.Gson;

public final class JsonUtils {
    /**
     * A new Gson is built on every call. A null obj is serialised as the text null.
     */
    public static <T> String toJson2(T obj) {
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        return json;
    }

}
