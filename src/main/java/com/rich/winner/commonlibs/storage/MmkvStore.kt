/*
 * Adapts an MMKV instance to KeyValueStore by forwarding each put to encode and each get to the
 * matching decode call, passing keys, values and defaults through unchanged. It adds no caching or
 * checks of its own, so null keys, missing entries and type mismatches behave as MMKV handles
 * them.
 */
package com.rich.winner.commonlibs.storage

import android.os.Parcelable
import com.tencent.mmkv.MMKV

/**
 * Default MMKV-backed implementation.
 */
internal class MmkvStore(private val backend: MMKV) : KeyValueStore {
    override fun putInt(key: String?, value: Int) { backend.encode(key, value) }
    override fun putLong(key: String?, value: Long) { backend.encode(key, value) }
    override fun putFloat(key: String?, value: Float) { backend.encode(key, value) }
    override fun putBoolean(key: String?, value: Boolean) { backend.encode(key, value) }
    override fun putString(key: String?, value: String?) { backend.encode(key, value) }
    override fun putBytes(key: String?, value: ByteArray?) { backend.encode(key, value) }
    override fun putParcelable(key: String?, value: Parcelable?) { backend.encode(key, value) }

    override fun getInt(key: String?, defaultValue: Int): Int = backend.decodeInt(key, defaultValue)
    override fun getLong(key: String?, defaultValue: Long): Long = backend.decodeLong(key, defaultValue)
    override fun getFloat(key: String?, defaultValue: Float): Float = backend.decodeFloat(key, defaultValue)
    override fun getBoolean(key: String?, defaultValue: Boolean): Boolean = backend.decodeBool(key, defaultValue)
    override fun getString(key: String?, defaultValue: String?): String? = backend.decodeString(key, defaultValue)
    /**
     * Unlike the two-argument getBoolean, this overload passes no default, so a missing key yields
     * whatever MMKV's single-argument decodeBool returns.
     */
    override fun getBoolean(key: String?): Boolean? = backend.decodeBool(key)
    override fun getBytes(key: String?, defaultValue: ByteArray?): ByteArray? = backend.decodeBytes(key, defaultValue)
    override fun <T : Parcelable> getParcelable(key: String?, clazz: Class<T>?, defaultValue: T?): T? = backend.decodeParcelable(key, clazz, defaultValue)
    override fun remove(key: String?) { backend.remove(key) }
    /**
     * clearAll wipes every key in this MMKV instance, including ones not written through this
     * wrapper.
     */
    override fun clear() { backend.clearAll() }
}
