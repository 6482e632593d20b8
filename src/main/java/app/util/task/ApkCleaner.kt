/*
 * Deletes APKs in the download folder whose package name matches this app's own package, and
 * leaves other archives and files in place. clearDownloadedApks lists the folder and passes each
 * existing entry to deleteIfSamePackage, which parses the archive with PackageManager.
 */
package app.util.task

import android.content.pm.PackageManager
import app.common.PathUtil
import app.util.StringUtils
import com.solterix.ypfree.AppContext
import java.io.File

object ApkCleaner {
    /**
     * 清理一些污染文件
     */
    @JvmStatic
    fun clearDownloadedApks() {
        val downLoadDir = File(PathUtil.getDownloadPath())
        if (downLoadDir.exists() && downLoadDir.isDirectory) {
            val apks = downLoadDir.listFiles()
            // listFiles yields null on an I/O error; a null or empty listing ends the call here.
            if (StringUtils.isEmptyArray(apks)) {
                return
            }
            for (list in apks) {
                if (list != null && list.exists()) {
                    deleteIfSamePackage(list)
                }
            }
        }
    }

    /**
     * 只删除同一个包的安装包
     */
    fun deleteIfSamePackage(apkFile: File) {
        val context = AppContext.getInstance3()
        val pm = context.packageManager
        if (pm != null) {
            // Files that are not readable APKs give null here and are kept.
            val packageInfo = pm.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_ACTIVITIES)
            if (packageInfo != null) {
                if (StringUtils.isEqual(AppContext.getInstance3().packageName, packageInfo.applicationInfo?.packageName)) {
                    apkFile.delete()
                }
            }
        }
    }

}
