/*
 * Static gates that read flags from the APK channel data through WalleChannelReader and check web
 * cache items by name.
 */
package com.solterix.spring.yp_hard_code;

import com.meituan.android.walle.WalleChannelReader;
import com.solterix.spring.beta.biz.mdata.bean.BnActivityWebCacheItem;
import app.util.StringUtils;
import com.solterix.ypfree.AppContext;

public class HardCodeChecker {
    /**
     * Flags are lowercased, so "TRUE" counts. Either flag equal to "true" disallows the reward, a
     * missing flag becomes empty and allows it, and any exception yields false.
     */
    public static boolean isRewardAllowed() throws YPSHardCodeITException {
        try {
            String shareFlag = StringUtils.nullToEmpty(WalleChannelReader.get(AppContext.getInstance3(), "E_YP_NO_FEN_XIANG_ZHUAN_QIAN"))
                    .toLowerCase();
            String channelFlag = StringUtils.nullToEmpty(WalleChannelReader.get(AppContext.getInstance3(), "02")).toLowerCase();
            return !(StringUtils.isEquals(shareFlag, ("true")) || StringUtils.isEquals(channelFlag, ("true")));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean matchesCacheItem(BnActivityWebCacheItem item) throws YPSHardCodeITException {
        // A null item never matches. Otherwise the name is compared with a fixed string, and any
        // exception is rethrown as YPSHardCodeITException.
        if (item != null) {
            try {
                boolean isBlackedByName = StringUtils.isEquals("", item.name);
                return isBlackedByName;
            } catch (Exception e) {
                throw new YPSHardCodeITException();
            }
        } else {
            return false;
        }
    }
}
