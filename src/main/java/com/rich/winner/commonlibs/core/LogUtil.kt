/*
 * Logger singleton that drops every message unless setEnabled(true) was called; info substitutes a
 * default tag for a missing one, and debug splits long messages into chunks.
 */
package com.rich.winner.commonlibs.core

import android.text.TextUtils
import android.util.Log

/**
 * 基础日志工具。
 */
object LogUtil : Logger {
    /**
     * The logger for Java callers.
     */
    @JvmField
    val instance: LogUtil = this

    private var enabled = false

    fun setEnabled(enableDebugLog: Boolean) {
        enabled = enableDebugLog
    }

    override fun info(tag: String?, msg: String?) {
        if (!enabled) return
        Log.i(defaultTag(tag), msg ?: "")
    }

    override fun debug(tag: String, msg: String?) {
        if (!enabled) return
        val text = msg ?: ""
        // Example: a 7000-char message logs two 3072-char slices, then the last 856 chars, each
        // prefixed with "----".
        if (text.length <= 3072) {
            Log.d(tag, text)
            return
        }
        // Logcat truncates long lines, so print the message in 3072-char chunks
        var remaining = text
        while (remaining.length > 3072) {
            val slice = remaining.substring(0, 3072)
            remaining = remaining.substring(3072)
            Log.d(tag, "----$slice")
        }
        Log.d(tag, "----$remaining")
    }

    /**
     * A null or empty tag becomes "Lucky"; the trailing ?: only satisfies the String type.
     */
    private fun defaultTag(tag: String?): String = if (TextUtils.isEmpty(tag)) "Lucky" else tag ?: ""
}
