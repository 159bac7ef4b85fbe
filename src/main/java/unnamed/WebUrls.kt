package unnamed

/**
 * 应用内网页地址, 由服务器地址设置拼出
 */
object WebUrls {
    /**
     * Web server address, a setting.
     */
    @JvmField
    var webServer = "http://localhost"

    val serviceTermsUrl: String
        get() = "$webServer/terms/service.html"

    val privacyStatementUrl: String
        get() = "$webServer/terms/privacy.html"
}
