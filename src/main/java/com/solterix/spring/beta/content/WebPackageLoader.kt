/*
 * Opens a web page from its unpacked local package when present, otherwise from the remote URL
 * while the package downloads for a later visit. downloadIfNeeded decides and starts the download;
 * open chooses the URL from its answer.
 */
package com.solterix.spring.beta.content

import android.app.Activity
import com.solterix.spring.beta.biz.activity.v2.AcWebFourYears
import app.common.PathUtil
import io.FileUtils
import app.util.StringUtils
import com.solterix.spring.beta.network.download.ExFileDownloader
import java.io.File

object WebPackageLoader {
    @JvmStatic
    fun open(act: Activity?, url: String?, packageId: String?, version: String?, resUrl: String?) {
        if (act == null) return

        // true means no unpacked copy yet, so this visit uses url; a copy unpacked meanwhile
        // serves only later calls.
        val needDownload = downloadIfNeeded(packageId, version, resUrl)
        if (needDownload) {
            AcWebFourYears.start(act, url)
        } else {
            AcWebFourYears.start(act, "file://" + PathUtil.getCachePath(packageId + File.separator + version).getAbsolutePath() + File.separator + "index.html?")
        }
    }

    @JvmStatic
    fun downloadIfNeeded(packageId: String?, version: String?, resUrl: String?): Boolean {
        if (StringUtils.isAnyEmpty(packageId, version, resUrl)) return true
        val existing = PathUtil.getCachePath(packageId + File.separator + version)
        if (existing.exists()) return false
        // The zip lands at packageId_version, is unpacked into a _downloading folder, then
        // renamed, so the check above sees only finished folders; p and 2 give p_2,
        // p/2_downloading, p/2.
        val downloadTarget = PathUtil.getCachePath(packageId + "_" + version)
        ExFileDownloader.downloadFile(resUrl!!, downloadTarget, 1000, object : ExFileDownloader.NoOpDownloadListener() {
            override fun onFinish(f: ExFileDownloader.DownloadState) {
                val path = f.path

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
