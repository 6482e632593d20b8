/*
 * Computes a snapshot of an app's download and install status from its brief and an optional
 * download task record. Every construction runs update from init. Update fills the URL, path,
 * package name and byte counts, then calls updateState to pick a DownState from the installed
 * version code, the brief's version and the task's status. The secondary constructors then
 * overwrite state with EXCEPTION or INTERVENTION, and callers get instances through Factory's
 * single Creator.
 */
package app.share.util.operation

import android.os.Bundle
import app.util.StringUtils as Cnv
import app.download.DownloadManager
import app.util.ApkUtils
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.spring.beta.content.chub.DownState
import com.solterix.ypfree.AppContext
import com.lzy.okserver.download.DownloadInfo as DownloadTask
import java.io.File

/**
 * The primary constructor is private; its parameters are used only by update in init and are not
 * stored.
 */
class AppDownloadState private constructor(
    brief: BnV2GameAppBrief, info: DownloadTask?,
) {
    var downloadUrl:String? = null
    /**
     * Holds the fraction reported by the task; without a task it is 1 when installed and 0
     * otherwise.
     */
    var progress = 0f
    var downloaded = 0L
    var size = 0L
    var pkgName:String? = null
    var targetPath = ""
    var state: DownState = DownState.NONE
    var exception: Exception? = null
    var errorMsg:String? = null
    /**
     * The action run by runInterpose; only the INTERVENTION constructor sets it.
     */
    var interpose: Runnable? = null

    private constructor(exception:java.lang.Exception, errorMsg:String, brief: BnV2GameAppBrief, info: DownloadTask?): this(brief, info) {
        // These are set after the primary constructor's update, so EXCEPTION replaces whatever
        // state update computed.
        this.exception = exception
        this.errorMsg = errorMsg
        state = DownState.EXCEPTION
    }

    private constructor(interpose:Runnable, brief: BnV2GameAppBrief, info: DownloadTask?, autoSave:Bundle?) : this(brief, info) {
        this.interpose = interpose
        state = DownState.INTERVENTION
    }

    private fun update(brief: BnV2GameAppBrief, info: DownloadTask?) {
        downloadUrl = brief.download_url
        val downloadPath = DownloadManager.getInstance().downloadDir
        // Without a task, DownloadManager supplies the path from the URL; with a task, the task's
        // own path is used.
        targetPath = if (info == null) {
            Cnv.cbEmpty(DownloadManager.getInstance().getFilePath(downloadUrl))
        } else {
            Cnv.cbEmpty(info.targetPath)
        }
        val apkName = if (info == null) {
            DownloadManager.getApkFileName(downloadUrl)
        } else {
            info.fileName
        }
        pkgName = Cnv.cbEmpty(brief.pkgname)
        if (exception != null) {
            state = DownState.EXCEPTION
        } else {
            updateState(pkgName!!, brief.version, targetPath, info)
        }
        progress = if (info != null) {
            info.progress
        } else {
            if (state == DownState.INS_ED) 1f else 0f
        }
        downloaded = if (info != null) {
            info.downloadedBytes
        } else {
            0
        }
        size = if (info != null) {
            info.totalBytes
        } else {
            0
        }
        val downloadId = if (info != null) {
            info.networkSpeed
        } else {
            0
        }
    }

    fun runInterpose() {
        interpose?.run()
    }

    /**
     * Resets state to NONE and derives it afresh; an empty package name yields EXCEPTION at once.
     */
    fun updateState(pkgName: String, version: Int, targetPath: String, info: DownloadTask?) {
        state = DownState.NONE
        if (pkgName.isEmpty()) {
            state = DownState.EXCEPTION
            return
        }
        val cur = ApkUtils.getVersionCode(AppContext.getInstance3(), pkgName)
        // The code treats a version code of zero or more as installed.
        val insed = cur >= 0
        if (insed) {
            state = DownState.INS_ED
        }
        // The state is UPGRADE only when the app is installed, older than the brief's version, and
        // has no task. For example, installed 3, brief 5 and no task give UPGRADE.
        if (insed && cur < version) {
            if (info == null) {
                state = DownState.UPGRADE
            }
        }
        // For any other state without a task, a file left at targetPath is deleted. For example,
        // installed 5, brief 5 and no task give INS_ED and remove the file.
        if (state != DownState.UPGRADE) {
            if (info == null) {
                //删除文件
                if (File(targetPath).exists()) {
                    File(targetPath).delete()
                }
            } else {
                // status codes reported by the download task
                val status = info.status
                // Status codes 0 and 3 map to PAUSE, 1 to WAITING, 2 to DOWNING, 4 to a
                // finished-download check and 5 to EXCEPTION; other codes keep the state set
                // above.
                if (status == 0) {
                    state = DownState.PAUSE
                } else if (status == 1) {
                    state = DownState.WAITING
                } else if (status == 2) {
                    state = DownState.DOWNING
                } else if (status == 3) {
                    state = DownState.PAUSE
                } else if (status == 4) {
                    // A finished download counts as installed only if the installed version
                    // already reaches the brief's version; an older install still shows DOWN_ED.
                    if (ApkUtils.isInstalled(AppContext.getInstance3(), pkgName)) {
                        if (ApkUtils.getVersionCode(AppContext.getInstance3(), pkgName) < version) {
                            state = DownState.DOWN_ED
                        } else {
                            state = DownState.INS_ED
                        }
                    } else {
                        state = DownState.DOWN_ED
                    }
                } else if (status == 5) {
                    state = DownState.EXCEPTION
                }
                // If the downloaded file has vanished, the state becomes INS_ED when the app is
                // installed. Otherwise the task is removed from DownloadManager and the state
                // drops to NONE.
                if (state == DownState.DOWN_ED) {
                    if (!File(targetPath).exists()) {
                        if (ApkUtils.isInstalled(AppContext.getInstance3(), pkgName)) {
                            // 已安装应用
                            state = DownState.INS_ED
                        } else {
                            DownloadManager.getInstance().removeTask(info.taskId)
                            state = DownState.NONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Static entry points for Java callers; all three share one Creator.
     */
    object Factory {
        private val creator = Creator()
        @JvmStatic
        fun create(brief: BnV2GameAppBrief, info: DownloadTask?): AppDownloadState {
            return creator.create(brief, info)
        }

        @JvmStatic
        fun createWithError(
            exception: java.lang.Exception, errorMsg: String,
            brief: BnV2GameAppBrief, info: DownloadTask?
        ): AppDownloadState {
            return creator.createWithError(exception, errorMsg, brief, info)
        }

        @JvmStatic
        fun createWithInterpose(interpose: Runnable, brief: BnV2GameAppBrief, info: DownloadTask?, autoSave:Bundle?): AppDownloadState {
            return creator.createWithInterpose(interpose, brief, info, autoSave)
        }

        class Creator {
            fun create(brief: BnV2GameAppBrief, info: DownloadTask?): AppDownloadState {
                return AppDownloadState(brief, info)
            }

            fun createWithError(
                exception: java.lang.Exception, errorMsg: String,
                brief: BnV2GameAppBrief, info: DownloadTask?
            ): AppDownloadState {
                return AppDownloadState(exception, errorMsg, brief, info)
            }

            fun createWithInterpose(interpose: Runnable, brief: BnV2GameAppBrief, info: DownloadTask?, autoSave:Bundle?): AppDownloadState {
                return AppDownloadState(interpose, brief, info, autoSave)
            }
        }
    }

    /**
     * This block is declared after the property initializers, so update writes over their defaults
     * rather than being reset by them.
     */
    init {
        update(brief, info)
    }
}
