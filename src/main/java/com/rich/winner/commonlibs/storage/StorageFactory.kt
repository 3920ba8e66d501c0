/*
 * Starts MMKV and opens named MMKV instances wrapped as KeyValueStore; initialize must run before
 * openDefault or open, because MMKV needs initializing before it creates instances.
 */
package com.rich.winner.commonlibs.storage

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Creates backend adapters for storage access.
 */
class StorageFactory {

    companion object {
        @JvmStatic
        fun openDefault(): KeyValueStore {
            val default = MMKV.mmkvWithID("BASE_LIBRARY_MMKV_DEFAULT")
            return MmkvStore(default)
        }

        fun initialize(context: Context?) {
            MMKV.initialize(context)
        }

        @JvmStatic
        fun open(name: String?): KeyValueStore {
            val backend = MMKV.mmkvWithID(name)
            return MmkvStore(backend)
        }
    }
}
