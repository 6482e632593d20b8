/*
 * On an upgrade only, runs the migration steps between the stored and current version codes, then
 * stores the current code so they run once.
 */
package app.sync

import app.cache.PrefsFactory
import app.env.Environment2

/**
 * 同步闸门 — 版本升级时执行一次性数据迁移
 */
object SyncGate {

    /**
     * 如果有必要则执行数据同步
     * @return 版本事件处理的结果
     */
    @JvmStatic
    fun syncIfNeeded(): Boolean = trySync()

    private fun trySync(): Boolean {
        val corePrefs = PrefsFactory.corePrefs()
        val savedCode = corePrefs.getPreviousVersionCode()
        val currentCode = Environment2.getVersionCode()

        if (savedCode < currentCode) {
            val result = EventDispatcher.handleCode(savedCode, currentCode)
            // A throwing step skips this, so steps rerun next launch.
            PrefsFactory.corePrefs().setPreviousVersionCode(currentCode)
            return result
        }
        return false
    }
}
