/*
 * Models an upload-info reply whose keys are mapped by Gson `@SerializedName` annotations. It
 * holds two int flags telling whether the apk and the logo are already present, a cid, and a
 * nested `Data` object. `Data` carries the tokens, domains, path and filename for the apk and the
 * image, plus a set of temporary credential strings.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import com.google.gson.annotations.SerializedName;

public class BnQnInfo implements Cloneable {
    /**是否apk已存在不用进行后续的异步步骤
     * 0 存在  其他 不存在*/
    @SerializedName("isup") public int isApkExist;
    /**是否logo已存在不用进行后续的异步步骤
     * 0 存在  其他 不存在*/
    @SerializedName("img_isup")  public int isLogoExist;
    /**
     * Plain int with no JSON key mapping, so it defaults to 0 until it is set or filled by Gson.
     */
    public int cid;
    /**
     * Filled from the "upinfo" key; it stays null when that key is absent, so callers of
     * `getData()` must check for null.
     */
    @SerializedName("upinfo") public Data data;

    public int getCid() {
        return cid;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This is a shallow copy: the clone shares the same `Data` instance. A later `setFilename`
        // or `setStsinfo` through either object's `Data` shows up in both, while `setData` on one
        // replaces only that object's reference.
        return super.clone();
    }

    public Data getData() {
        return data;
    }

    public void setData(Data upinfo) {
        this.data = upinfo;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public boolean isApkExist() {
        // Only 0 counts as present, so 0 gives true and 1 or -1 gives false. Because an int starts
        // at 0, a reply without "isup" also reads as present.
        return isApkExist == 0;
    }

    public boolean isLogoExist() {
        // Same rule as the apk flag, but applied to the "img_isup" value.
        return isLogoExist == 0;
    }

    /**图片和*.apk数据类*/
    public static class Data implements Cloneable {
        /**
         * Has no annotation, so Gson matches the key "packpath" exactly; `stsinfo` and `filename`
         * follow the same rule.
         */
        public String packpath;
        public AliToekn stsinfo;
        @SerializedName("token")
        public String apkToken;
        @SerializedName("domain")
        public String apkDomain;
        public String filename;
        @SerializedName("img_domain")
        public String logoDomain;
        @SerializedName("img_token")
        public String logoToken;

        public String getApkToken() {
            return apkToken;
        }

        public String getLogoToken() {
            return logoToken;
        }

        public String getFilename() {
            return filename;
        }


        public String getPackpath() {
            return packpath;
        }

        public AliToekn getStsinfo() {
            return stsinfo;
        }

        public String getApkDomain() {
            return apkDomain;
        }

        public String getLogoDomain() {
            return logoDomain;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setStsinfo(AliToekn stsinfo) {
            this.stsinfo = stsinfo;
        }

        /**阿里云 STS 临时凭证*/
        public static class AliToekn implements Cloneable {
            /**
             * The capitalised field names are used as the JSON keys as written, so the reply must
             * send "SecurityToken", "AccessKeyId" and so on with exactly this case.
             */
            public String SecurityToken;
            public String AccessKeyId;
            public String AccessKeySecret;
            public String Expiration;

            public String getSecurityToken() {
                return SecurityToken;
            }

            public String getAccessKeyId() {
                return AccessKeyId;
            }

            public String getAccessKeySecret() {
                return AccessKeySecret;
            }

            public String getExpiration() {
                return Expiration;
            }

            public void setAccessKeyId(String accessKeyId) {
                AccessKeyId = accessKeyId;
            }

            public void setAccessKeySecret(String accessKeySecret) {
                AccessKeySecret = accessKeySecret;
            }

            public void setExpiration(String expiration) {
                Expiration = expiration;
            }

            public void setSecurityToken(String securityToken) {
                SecurityToken = securityToken;
            }
        }
        @Override public String toString() {
            // Joins the apk token and the filename with a slash; null fields print as text, for
            // example "null/report.apk".
            return apkToken + "/" + filename;
        }
    }
}
