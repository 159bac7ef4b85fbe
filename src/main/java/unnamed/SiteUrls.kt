package unnamed

/**
 * 站点相关网页地址, from the web server setting.
 */
object SiteUrls {

    fun permissionStatementUrl() = "${WebUrls.webServer}/terms/site_permission_statement.html"
}
