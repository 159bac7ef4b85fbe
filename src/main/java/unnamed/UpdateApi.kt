package unnamed

/**
 * 升级服务器接口 (Retrofit)
 */
interface UpdateApi
