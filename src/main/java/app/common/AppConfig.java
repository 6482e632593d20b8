/*
 * Holds app-wide settings: the parts of the API address, a list of storage permissions and a small
 * permission descriptor.
 */
package app.common;

import android.Manifest;

import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

public class AppConfig {
    public static String lastMessage;

    static {
        AppContext.getInstance3().getResources().getString(R.string.string_static_content_cons_deletefail);
        // lastMessage starts out empty once the class loads.
        lastMessage = "";
    }

    /**
     * Api DEFINE
     */
    public static class ApiConfig {
        public static String host = "api.service.example/";
        public static String scheme = "https://";

        public static String getBaseUrl() {
            return scheme + host;
        }

        public static String buildUrl(String url) {
            return scheme + host + url;
        }
    }

    /**
     * 获取一组权限的常量
     */
    public static class PermissionList {

        /**
         * Both entries use the one-argument constructor, so neither is marked required.
         */
        public static final Permission[] storagePermissions = new Permission[]{
                new Permission(Manifest.permission.READ_EXTERNAL_STORAGE),
                new Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        };

    }

    public static class Permission {
        public String name;
        public boolean required = false;

        public Permission(String name) {
            this(name, false);
        }

        public String getName() {
            return name;
        }


        public boolean isRequired() {
            return required;
        }

        public Permission(String name, boolean required) {

            this.name = name;
            this.required = required;
        }
    }
}
