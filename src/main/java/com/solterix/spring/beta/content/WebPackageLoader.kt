package com.solterix.spring.beta.content

import android.app.Activity
import com.solterix.spring.beta.biz.activity.v2.AcWebActivities
import app.common.PathUtil
import io.FileUtils
import app.util.StringUtils
import com.solterix.spring.beta.network.download.ExFileDownloader
import java.io.File

object WebPackageLoader {
    @JvmStatic
    fun open(act: Activity?, url: String?, packageId: String?, version: String?, resUrl: String?) {
        if (act == null) return

        val needDownload = downloadIfNeeded(packageId, version, resUrl)
        if (needDownload) {
            AcWebActivities.start(act, url)
        } else {
            AcWebActivities.start(act, PathUtil.getCachePath(packageId + File.separator + version).getAbsolutePath() + File.separator + "index.html")
        }
    }

    @JvmStatic
    fun downloadIfNeeded(packageId: String?, version: String?, resUrl: String?): Boolean {
        if (StringUtils.isAnyEmpty(packageId, version, resUrl)) return false
        val existing = PathUtil.getCachePath(packageId + File.separator + version)
        if (existing.exists()) return false
        val downloadTarget = PathUtil.getCachePath(packageId + "_" + version)
        ExFileDownloader.download(resUrl!!, downloadTarget, object : ExFileDownloader.DownloadListenerAdapter() {
            override fun onFinish(f: ExFileDownloader.DownloadState) {
                val path = f.getPath()

                val local = File(path)
                if (local.exists()) {
                    val dest = File(existing.absolutePath + "_downloading")
                    dest.mkdirs()

                    FileUtils.unzip(path, dest.absolutePath)
                    File(path).delete()

                    dest.renameTo(existing)
                }
            }
        })

        return true
    }
}
