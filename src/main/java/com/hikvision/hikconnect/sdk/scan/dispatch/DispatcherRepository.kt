/*
 * Picks the handler for scanned content by trying each factory in order and taking the first
 * non-null result; null means no factory accepts the content.
 */
package com.hikvision.hikconnect.sdk.scan.dispatch

/**
 * 扫码内容分发: 第一个认得该内容的处理者
 */
class DispatcherRepository private constructor() {
    private val factories: List<(String?) -> ScanDispatcher?> = listOf(ResetPasswordDispatcher::from)

    fun dispatch(content: String?): ScanDispatcher? = factories.firstNotNullOfOrNull { it(content) }

    companion object {
        private val instance = DispatcherRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
