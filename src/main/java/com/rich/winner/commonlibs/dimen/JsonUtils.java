/*
 * Serializes any object to a JSON string through a newly created default Gson instance.
 */
package com.rich.winner.commonlibs.dimen;

import com.google.gson.Gson;

public final class JsonUtils {
    public static <T> String toJson(T obj) {
        return new Gson().toJson(obj);
    }

}
