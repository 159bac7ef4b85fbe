/*
 * Streams the installer into a file named apkName under savedPath over OkHttp and reports each
 * stage to the listener. The call blocks its thread until the body is read or a step fails. The
 * downloading flag is true for that whole span.
 */
package unnamed

import android.content.Context
import com.azhon.appupdate.base.BaseHttpDownloadManager
import com.azhon.appupdate.listener.OnDownloadListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * 下载安装包到 savedPath, 向监听报告开始、进度、完成和失败
 */
class ApkDownloadManager(context: Context, private val savedPath: String?) : BaseHttpDownloadManager() {

    /**
     * Volatile so that isDownloading, read on another thread, sees what the download thread
     * writes.
     */
    @Volatile
    private var downloading = false

    fun getSavePath(): String? = savedPath

    fun isDownloading(): Boolean = downloading

    override fun download(apkUrl: String, apkName: String, listener: OnDownloadListener) {
        downloading = true
        listener.start()
        try {
            // execute() runs the request synchronously, and use closes the response even when a
            // later step throws.
            OkHttpClient().newCall(Request.Builder().url(apkUrl).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                val body = response.body()!!
                val max = body.contentLength().toInt()
                val file = File(savedPath, apkName)
                // Creates savedPath if it is absent, so opening the output stream finds its
                // folder.
                file.parentFile?.mkdirs()
                var progress = 0
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            progress += n
                            // Called after each chunk with the running byte total. For example,
                            // reads of 8192, 8192 and 3616 bytes give 8192, 16384 and then 20000.
                            listener.downloading(max, progress)
                        }
                    }
                }
                listener.done(file)
            }
        } catch (e: Exception) {
            // A failure, including a non-success HTTP code, goes to error instead of done and is
            // not rethrown.
            listener.error(e)
        } finally {
            downloading = false
        }
    }
}
