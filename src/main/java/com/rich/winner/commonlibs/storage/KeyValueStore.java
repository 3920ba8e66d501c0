/*
 * Declares a typed key-value store with put and get methods for strings, numbers, booleans, byte
 * arrays and Parcelables, plus remove and clear. Most getters take a default value to return.
 */
package com.rich.winner.commonlibs.storage;

import android.os.Parcelable;

public interface KeyValueStore {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    byte[] getBytes(String key, byte[] defValue);

    void putBytes(String key, byte[] value);

    float getFloat(String key, float defValue);

    void putFloat(String key, float value);

    long getLong(String key, long defValue);

    int getInt(String key, int defValue);

    String getString(String key, String defValue);

    void remove(String key);

    void clear();

    /**
     * The only getter without a default. Its boxed Boolean return type leaves room for null.
     */
    Boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defValue);

    <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defValue);

    void putParcelable(String key, Parcelable parcelable);
}
