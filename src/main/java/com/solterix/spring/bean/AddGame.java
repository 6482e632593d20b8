/*
 * BaseBean subtype whose data field holds one DataBean with filehash, pkgname and task_used as
 * strings and verify as an int. Fields are public and also have getters and setters, so either
 * route reads the same value.
 */
package com.solterix.spring.bean;

public class AddGame extends BaseBean{
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Plain holder; verify starts at 0 when never set, and the strings start as null.
     */
    public static class DataBean {
        public String filehash;
        public String pkgname;
        public String task_used;
        public int verify;

        public String getFilehash() {
            return filehash;
        }

        public String getPkgname() {
            return pkgname;
        }

        public String getTask_used() {
            return task_used;
        }

        public int getVerify() {
            return verify;
        }

        public void setFilehash(String filehash) {
            this.filehash = filehash;
        }

        public void setPkgname(String pkgname) {
            this.pkgname = pkgname;
        }

        public void setTask_used(String task_used) {
            this.task_used = task_used;
        }

        public void setVerify(int verify) {
            this.verify = verify;
        }
    }
}
