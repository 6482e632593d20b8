/*
 * Carries a single task name string, read directly or through its getter.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnTaskName {
    public String task_name;

    public String getTask_name() {
        return task_name;
    }
}
