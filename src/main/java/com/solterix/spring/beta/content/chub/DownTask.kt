/*
 * Builds a snapshot of one app's download and install status from a game brief and an optional
 * download record. The constructors are private and reached only through DownTaskFactory. Each one
 * runs initialize, which copies the paths, file name and package, calls resolveState, and then
 * fills in progress and byte counts. The error and interposed constructors let that finish and
 * then overwrite state with EXCEPTION or INTERVENTION. Building a task has side effects:
 * resolveState may delete a stale file or remove a record from DownloadManager.
 */
package com.solterix.spring.beta.content.chub

import android.os.Bundle
import com.lzy.okserver.download.DownloadInfo
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import app.util.StringUtils
import app.download.DownloadManager
import app.util.ApkUtils
import com.solterix.ypfree.AppContext
import java.io.File
import java.io.Serializable

class DownTask private constructor(brief: BnV2GameAppBrief, downloadInfo: DownloadInfo?) {
    private var url: String = ""
    private var manager: String = ""
    var localPath: String = ""
        private set
    private var fileName: String = ""
    var progress: Float = 0.toFloat()
        private set
    var downloadedBytes: Long = 0
        private set
    var totalBytes: Long = 0
        private set
    private var remainingBytes: Long = 0
    private var packageName: String = ""
    private var brief: Serializable? = null
    var state: DownState = DownState.NONE
        private set
    private var error: Exception? = null
    private var errorMessage: String? = null

    private var interposed: Boolean = false
    private var interposer: Runnable? = null

    init {
        this.initialize(brief, downloadInfo)
    }

    /**
     * The primary constructor runs first, so the state resolved there is replaced by EXCEPTION and
     * the error details are kept.
     */
    private constructor(e: Exception, errorMsg: String, brief: BnV2GameAppBrief, downloadInfo: DownloadInfo?) : this(brief, downloadInfo) {
        this.error = e
        this.errorMessage = errorMsg
        this.state = DownState.EXCEPTION
    }

    private constructor(interpose: Runnable, brief: BnV2GameAppBrief, downloadInfo: DownloadInfo?, tag: Bundle?) : this(brief, downloadInfo) {
        interposed = true
        interposer = interpose
        state = DownState.INTERVENTION
    }

    /**
     * Only tasks from createInterposed hold a Runnable; for any other task interposer is null and
     * nothing happens.
     */
    fun runInterposer() {
        if (interposer != null) {
            interposer!!.run()
        }
    }


    /**
     * totalBytes stays 0 when no DownloadInfo was given, so this tells whether a size is known.
     */
    fun hasTotalBytes(): Boolean {
        return totalBytes > 0
    }

    private fun initialize(brief: BnV2GameAppBrief, downloadInfo: DownloadInfo?) {
        this.url = StringUtils.nullToEmpty(brief.download_url)
        this.manager = DownloadManager.getInstance().downloadDir
        // A record's targetPath takes priority; otherwise the path DownloadManager derives from
        // the URL is used, with null turned into an empty string.
        this.localPath = if (downloadInfo == null)
            StringUtils.nullToEmpty(DownloadManager.getInstance().getFilePath(url))
        else
            StringUtils.nullToEmpty(downloadInfo.targetPath)

        this.fileName = if (downloadInfo == null)
            DownloadManager.getApkFileName(url)
        else
            downloadInfo.fileName

        this.packageName = StringUtils.nullToEmpty(brief.pkgname)

        if (error != null) {
            state = DownState.EXCEPTION
        } else {
            resolveState(packageName, brief.version, localPath, downloadInfo)
        }

        // The record's progress is preferred; without a record an installed app shows 1.0 and
        // anything else shows 0.
        this.progress = if (downloadInfo != null)
            downloadInfo.progress
        else if (state === DownState.INS_ED)
            1.0f
        else
            0.0f

        this.downloadedBytes = downloadInfo?.downloadedBytes ?: 0

        this.totalBytes = downloadInfo?.totalBytes ?: 0

        this.remainingBytes = downloadInfo?.networkSpeed ?: 0

        // The cast throws ClassCastException unless the brief implements Serializable.
        this.brief = brief as Serializable
    }

    /**
     * The order of checks matters: a detected upgrade returns before file cleanup and the record's
     * status are examined.
     */
    private fun resolveState(packageName: String, newVersionCode: Int, localPath: String, downloadInfo: DownloadInfo?) {
        this.state = DownState.NONE
        // Without a package name the installed version cannot be looked up, so the task is marked
        // EXCEPTION at once.
        if (packageName.length == 0) {
            this.state = DownState.EXCEPTION
            return
        }

        val oldVersionCode = ApkUtils.getVersionCode(AppContext.getInstance3(), packageName)
        val isInstalled = oldVersionCode >= 0
        if (isInstalled) {
            this.state = DownState.INS_ED
        }

        // Example: installed version 5, brief version 7 and no record gives UPGRADE; when a record
        // exists, its status decides instead.
        if (isInstalled && oldVersionCode < newVersionCode && downloadInfo == null) {
            this.state = DownState.UPGRADE
        }

        if (this.state === DownState.UPGRADE) {
            return
        }

        // With no record, a file left at localPath is deleted and the state stays NONE or INS_ED.
        if (downloadInfo == null) {
            val fileExists = File(localPath).exists()
            if (fileExists) {
                File(localPath).delete()
            }
            return
        }

        val downloadStatus = downloadInfo.status
        // Status codes 0 and 3 both map to PAUSE; codes not listed keep the state set above.
        when (downloadStatus) {
            0 -> state = DownState.PAUSE
            1 -> state = DownState.WAITING
            2 -> state = DownState.DOWNING
            3 -> state = DownState.PAUSE
            // The installed version is read again here: installed 3 against brief 4 gives DOWN_ED,
            // installed 4 gives INS_ED, and not installed gives DOWN_ED.
            4 -> state = if (ApkUtils.isInstalled(AppContext.getInstance3(), packageName))
                if (ApkUtils.getVersionCode(AppContext.getInstance3(), packageName) < newVersionCode)
                    DownState.DOWN_ED
                else
                    DownState.INS_ED
            else
                DownState.DOWN_ED
            5 -> state = DownState.EXCEPTION
        }

        // A finished download whose file is gone counts as installed if the package is present;
        // otherwise its record is removed and the task resets to NONE.
        if (this.state === DownState.DOWN_ED && !File(localPath).exists()) {
            if (ApkUtils.isInstalled(AppContext.getInstance3(), packageName)) {
                this.state = DownState.INS_ED
            } else {
                DownloadManager.getInstance().removeTask(downloadInfo.taskId)
                this.state = DownState.NONE
            }
        }
    }

    class DownTaskFactory {
        companion object {
            @JvmStatic
            fun create(brief: BnV2GameAppBrief, downloadInfo: DownloadInfo?): DownTask {
                return DownTask(brief, downloadInfo)
            }

            @JvmStatic
            fun createWithError(e: Exception, errorMsg: String, brief: BnV2GameAppBrief, downloadInfo: DownloadInfo?): DownTask {
                return DownTask(e, errorMsg, brief, downloadInfo)
            }

            @JvmStatic
            fun createInterposed(interpose: Runnable, brief: BnV2GameAppBrief, downloadInfo: DownloadInfo?, tag: Bundle?): DownTask {
                return DownTask(interpose, brief, downloadInfo, tag)
            }
        }
    }

}
