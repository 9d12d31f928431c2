/*
 * Public static entry points for A/B test values. Two asynchronous fetchers validate their
 * arguments, clamp the timeout, write a pre-fetch debug record and pass the request to the abTests
 * module of Globals.manager. A synchronous method reads from that module's cache. Invalid names or
 * defaults never reach the module: the async paths give the default value straight to the
 * listener, and the cached path returns the default. All state lives in Globals.manager, and these
 * methods keep none of their own.
 */
package cn.m4399.analy.api

import cn.m4399.analy.ABTestDebugLogger
import cn.m4399.analy.Globals
import cn.m4399.analy.Logger
import android.text.TextUtils
import android.util.Log
import cn.m4399.analy.spi.OnABTestReceiveListener

class MobileABTest {
    constructor() {

    }

    companion object {
        /**
         * Used when callers leave out timeoutMs through the generated overloads. 30000 ms is above
         * the 50 ms floor, so it is passed on unchanged.
         */
        private const val DEFAULT_TIMEOUT_MS = 30000

        /**
         * 异步获取A/B测试结果。
         *
         *  @param name A/B分组名称。
         *  @param defaultValue 默认值，参数无效时以此默认值回调。
         *  @param timeoutMs 设置等待超时时长，毫秒为单位。
         *  @param listener 接收结果的监听器。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> asyncFetchABTest(name: String, defaultValue: T,
                                       timeoutMs: Int = DEFAULT_TIMEOUT_MS,
                                       listener: OnABTestReceiveListener<T>) {
            // The module is looked up before any validation, so Globals.manager is read even when
            // the arguments turn out to be invalid.
            val module = Globals.manager.abTests
            if (listener == null) {
                Logger.log(IllegalArgumentException("监听器不能为null"))
                return
            }
            try {
                if (TextUtils.isEmpty(name)) {
                    throw IllegalArgumentException("参数名不能为空")
                }
                if (defaultValue == null) {
                    throw IllegalArgumentException("默认值不能为null")
                }
            } catch (e: IllegalArgumentException) {
                // Invalid arguments: answer with the default value
                try {
                    // The default is delivered on the caller's thread. If the listener throws
                    // IllegalArgumentException, that error is logged instead, and the original
                    // validation error is never logged because Logger.log(e) is skipped.
                    listener.onResult(defaultValue)
                    Logger.log(e)
                } catch (resultError: IllegalArgumentException) {
                    Logger.log(resultError)
                }
                return
            }
            try {
                var timeoutMsPara = timeoutMs
                val ABTEST_MIN_TIMEOUT = 50
                // Timeouts below 50 ms, including zero and negative values, are raised to 50. For
                // example, timeoutMs = 10 becomes 50 and an info line logs both numbers. A value
                // of 50 or more passes through as it is.
                if (ABTEST_MIN_TIMEOUT > timeoutMs) {
                    timeoutMsPara = ABTEST_MIN_TIMEOUT
                    Logger.log(Log.INFO, "超时毫秒数:%d不能小于最小值,设为最小值:%d", timeoutMs, ABTEST_MIN_TIMEOUT)
                }
                ABTestDebugLogger.logPreget("asyncFetchABTest", name, timeoutMsPara)
                // Only the clamped timeout reaches the module. An IllegalArgumentException thrown
                // from here is logged, and in that case this method gives the listener no default.
                module.fetchAsync(name, defaultValue, timeoutMsPara, listener)
            } catch (e: IllegalArgumentException) {
                Logger.log(e)
            }
        }

        /**
         * 快速获取A/B测试结果。
         *
         *  @param name A/B分组名称。
         *  @param defaultValue 默认值，参数无效时以此默认值回调。
         *  @param timeoutMs 设置等待超时时长，毫秒为单位。
         *  @param listener 接收结果的监听器。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fastFetchABTest(name: String, defaultValue: T,
                                      timeoutMs: Int = DEFAULT_TIMEOUT_MS,
                                      listener: OnABTestReceiveListener<T>) {
            val manager = Globals.manager
            val module = manager.abTests
            if (listener == null) {
                Logger.log(IllegalArgumentException("监听器不能为null"))
                return
            }

            // Same validation, default-value answer and clamping as asyncFetchABTest. The only
            // differences are the debug tag and the call to fastFetchAsync on the module.
            try {
                if (TextUtils.isEmpty(name)) {
                    throw IllegalArgumentException("参数名不能为空")
                }
                if (defaultValue == null) {
                    throw IllegalArgumentException("默认值不能为null")
                }
            } catch (e: IllegalArgumentException) {
                // Invalid arguments: answer with the default value
                try {
                    listener.onResult(defaultValue)
                    Logger.log(e)
                } catch (resultError: IllegalArgumentException) {
                    Logger.log(resultError)
                }
                return
            }
            try {
                var timeoutMsPara = timeoutMs
                val ABTEST_MIN_TIMEOUT = 50
                if (ABTEST_MIN_TIMEOUT > timeoutMs) {
                    timeoutMsPara = ABTEST_MIN_TIMEOUT
                    Logger.log(Log.INFO, "超时毫秒数:%d不能小于最小值,设为最小值:%d",
                            timeoutMs, ABTEST_MIN_TIMEOUT)
                }
                ABTestDebugLogger.logPreget("fastFetchABTest", name, timeoutMsPara)
                module.fastFetchAsync(name, defaultValue, timeoutMsPara, listener)
            } catch (e: IllegalArgumentException) {
                Logger.log(e)
            }
        }

        /**
         * Gets the cached ABTest value.
         *
         * @param name         ABTest name
         * @param defaultValue Returned when the arguments are invalid
         * @return ABTesting value.
         */
        @JvmStatic
        fun <T : Any> fetchCacheABTest(name: String, defaultValue: T): T {
            val module = Globals.manager.abTests

            // Starts as the default, so a validation failure or an IllegalArgumentException from
            // the module falls through to returning it.
            var value = defaultValue
            try {
                if (TextUtils.isEmpty(name)) {
                    throw IllegalArgumentException("参数名不能为空")
                }
                if (defaultValue == null) {
                    throw IllegalArgumentException("默认值不能为null")
                }
                // The timeout is passed as null because a cache read has no wait to bound.
                ABTestDebugLogger.logPreget("fetchCacheABTest", name, null)
                // The cast is unchecked because T is erased at runtime, so no type test happens on
                // this line.
                @Suppress("UNCHECKED_CAST")
                value = module.fetchCached(name, defaultValue) as T
            } catch (e: IllegalArgumentException) {
                Logger.log(e)
            }

            return value
        }
    }
}
