/*
 * Pairs a download's DownloadInfo with the game brief it belongs to, so one list item can show
 * both. Equality depends only on the brief's download URL, and samePkgname compares two instances
 * by package name.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;
import app.util.StringUtils;
import com.lzy.okserver.download.DownloadInfo;

/**
 * 下载中的模型。
 */

public class MdV2DiscoveryDowning implements LayoutTyped  {


    public MdV2DiscoveryDowning(DownloadInfo downloadTask, BnV2GameAppBrief brief) {
        mDownloadInfo = downloadTask;
        bean = brief;
    }

    public DownloadInfo mDownloadInfo;
    public BnV2GameAppBrief bean;

    public String backPkname() {
        return bean.getPkgname();
    }

    /**
     * Two items are equal when both have a bean and StringUtils.isEqualString matches their
     * download URLs; a missing bean on either side, or an object of another type, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equaled = false;
        if(MdV2DiscoveryDowning.class.isInstance(obj)) {
            MdV2DiscoveryDowning storeNew = (MdV2DiscoveryDowning) obj;
            if(storeNew.bean != null && this.bean != null) {
                return StringUtils.isEqualString(storeNew.bean.getDownload_url(), this.bean.getDownload_url());
            }
        }
        return equaled;
    }

    public BnV2GameAppBrief getBean() {
        return bean;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public boolean noNullPkname() {
        return bean != null && bean.getPkgname() != null;
    }
    public boolean noNullSize() {
        return bean != null && bean.getSize() != null;
    }
    /**
     * Uses only its two arguments, not this instance, and returns false if either bean or package
     * name is null.
     */
    public boolean samePkgname(MdV2DiscoveryDowning ml, MdV2DiscoveryDowning mr) {
        return (ml.bean != null && mr.bean != null)
                && (ml.noNullPkname() && mr.noNullPkname())
                && ml.bean.getPkgname().equals(mr.bean.getPkgname());
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_selected_storenew;
    }

}
