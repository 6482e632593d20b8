/*
 * Describes one installed application as a list item. fromPackageInfo reads its label, icon,
 * version code, APK path and package name from the PackageManager. The result can then be given an
 * UpBean and two transient flags. isInStatus reads the status from that bean, so its answer
 * depends on setBean having been called. Every item uses the item_choose_game_upload_list layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;
import com.google.gson.annotations.SerializedName;

import java.io.File;

public class MdChooseVelveLinList implements LayoutTyped {

    /**
     * Status record paired with a package; Gson maps the JSON key id to statusId and package_name
     * to packageName, while status keeps its field name.
     */
    public static class UpBean {
        @SerializedName("id")
        public int statusId;

        @SerializedName("package_name")
        public String packageName;
        public int status;

        public UpBean(String packageName, int status, int statusId) {
            this.packageName = packageName;
            this.status = status;
            this.statusId = statusId;
        }
        public String getPackageName() {
            return packageName;
        }

        public int getStatus() {
            return status;
        }

        public int getStatusId() {
            return statusId;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusId(int statusId) {
            this.statusId = statusId;
        }
    }


    public String name;
    public Drawable drawable;
    public String versionCode;
    public File apkFile;
    public String packageName;

    /**
     * Not filled by fromPackageInfo; it stays null until setBean is called.
     */
    public UpBean bean;
    /**
     * Transient, so Gson and Java serialization skip both flags and they live only in memory.
     */
    public transient boolean isMarkedRemoved;
    public transient boolean isLocalInstalled;


    /**
     * Returns null when either argument is null or when the version lookup throws, for example for
     * a package that is not installed; otherwise the returned object is an MdV4ChooseMyGame typed
     * as this class.
     */
    public static MdChooseVelveLinList fromPackageInfo(PackageManager packageManager,
                                                         ResolveInfo resolveInfo) {
        if(resolveInfo == null || packageManager == null) {
            return null;
        }
        String appName = resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString();
        String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
        MdChooseVelveLinList item = new MdV4ChooseMyGame();
        item.setDrawable(resolveInfo.activityInfo.applicationInfo.loadIcon(packageManager));
        item.setName(appName);
        try {
            // Concatenating with an empty string turns the int into its decimal text, so a
            // versionCode of 42 is stored as "42".
            item.setVersionCode(packageManager.getPackageInfo(
                    pkgName,
                    16384
                    ).versionCode + "");

        } catch (Exception e) {
            // Any failure here drops the whole item rather than leaving versionCode empty, so the
            // label and icon already loaded are discarded.
            e.printStackTrace();
            return null;
        }
        // The file points at the publicSourceDir path as given; nothing here checks that it
        // exists.
        item.setApkFile(new File(resolveInfo.activityInfo.applicationInfo.publicSourceDir));
        item.setPackageName(pkgName);
        return item;
    }

    public File getApkFile() {
        return apkFile;
    }

    public UpBean getBean() {
        return bean;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * True only when a bean is attached and its status is zero or negative: status 0 or -1 gives
     * true, status 1 gives false, and no bean gives false.
     */
    public boolean isInStatus() {
        return bean != null && bean.status <= 0;
    }

    public boolean isLocalInstalled() {
        return isLocalInstalled;
    }

    public boolean isMarkedRemoved() {
        return isMarkedRemoved;
    }

    public void setApkFile(File apkFile) {
        this.apkFile = apkFile;
    }

    public void setBean(UpBean bean) {
        this.bean = bean;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setLocalInstalled(boolean localInstalled) {
        isLocalInstalled = localInstalled;
    }

    public void setMarkedRemoved(boolean markedRemoved) {
        isMarkedRemoved = markedRemoved;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_game_upload_list;
    }
}
