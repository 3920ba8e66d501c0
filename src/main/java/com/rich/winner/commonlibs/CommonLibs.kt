/*
 * Initializes the shared library in one call: it switches debug logging on or off through LogUtil,
 * then starts MMKV with the given context so StorageFactory can open stores.
 */
package com.rich.winner.commonlibs

import android.content.Context
import com.rich.winner.commonlibs.core.LogUtil
import com.rich.winner.commonlibs.storage.StorageFactory

/**
 * 公共库门面：外部只需要调用它完成初始化。
 */
class CommonLibs {

    companion object {
        @JvmStatic
        fun init(context: Context?, enableDebugLog: Boolean) {
            initLogger(enableDebugLog)
            initStorage(context)
        }

        private fun initLogger(enableDebugLog: Boolean) {
            LogUtil.setEnabled(enableDebugLog)
        }

        private fun initStorage(context: Context?) {
            StorageFactory.initialize(context)
        }
    }
}
