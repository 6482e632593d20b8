/*
 * Groups app-wide constants: broadcast action names, the storage permissions the app requires,
 * default size values, status code values, and API URL helpers that delegate to
 * AppConfig.ApiConfig. Most fields are plain static values. The exception is deleteFailMessage,
 * which is read from string resources when the class initializes.
 */
package com.solterix.spring.beta.content;

import android.Manifest;

import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

import app.common.AppConfig;

public class AppConstants {
    public static String uninstallAction = "com.solterix.uninstall";
    public static String installAction = "com.solterix.install";

    public static class Permissions {
        /**
         * Both entries use the one-argument constructor, so neither is optional.
         */
        public final static PermissionItem[] REQUIRED_PERMISSIONS = new PermissionItem[]{
                new PermissionItem(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                new PermissionItem(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
        };
    }

    public static class PermissionItem {
        private String name;
        private boolean optional;

        /**
         * Defaults optional to false, marking the permission as required.
         */
        PermissionItem(String name) {
            this(name, false);
        }

        PermissionItem(String name, boolean optional) {
            this.name = name;
            this.optional = optional;
        }

        public String getName() {
            return name;
        }

        public boolean isOptional() {
            return optional;
        }
    }

    public static class Dimensions {
        public static class DefaultSize {
            private static int defaultWidth = 480;
            private static int defaultHeight = 320;

            public static int getWidth() {
                return defaultWidth;
            }

            public static int getHeight() {
                return defaultHeight;
            }
        }

        public static class Counts {
            public static int count = 4;
        }
    }

    public static class ApiUrls {
        private static String scheme = "https://";
        private static String host = "api.service.example/";

        /**
         * URL building and the base URL both come from AppConfig.ApiConfig.
         */
        public static String buildUrl(String suffix) {
            return AppConfig.ApiConfig.buildUrl(suffix);
        }

        public static String baseUrl() {
            return AppConfig.ApiConfig.getBaseUrl();
        }

        public static class Codes {
            public static class StatusCodes {
                public static int codeZero = 0;
                public static int codeOne = 1;
                public static int codeOneAlt = 1;
                public static int codeTwo = 2;
            }
        }
    }

    /**
     * Looked up once, when AppConstants itself is initialized. The context from getInstance3 must
     * therefore be ready before the first use of this class's own static fields; using the nested
     * classes does not trigger it.
     */
    public static final String deleteFailMessage = AppContext.getInstance3().getResources().getString(R.string.string_static_content_cons_deletefail);

    public static String emptyString = "";

}
