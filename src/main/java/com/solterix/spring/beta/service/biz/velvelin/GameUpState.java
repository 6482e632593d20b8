package com.solterix.spring.beta.service.biz.velvelin;

/**
 * 游戏上传的状态。
 */
public enum GameUpState {

    /**
     * 空闲
     */
    IDLE,
    /**
     * 等待.
     */
    WAITING,
    /**
     * md5计算.
     */
    MD5,
    /**
     * 请求上传Token.
     */
    UPLOAD_TOKEN,

    /**
     * 正在上传.
     */
    UPLOADING_APK,

    /**
     * 上传成功.
     */
    UPLOADED_APK,
    /**
     * 已完成.
     */
    DONE_APK,
    /**
     * 上传暂停或取消.
     */
    UPLOADING_PAUSE_CANCEL_APK,


    /**
     * 正在上传.
     */
    UPLOADING_LOGO,

    /**
     * 上传成功.
     */
    UPLOADED_LOGO,
    /**
     * 已完成.
     */
    DONE_LOGO,
    /**
     * 上传暂停或取消.
     */
    UPLOADING_PAUSE_CANCEL_LOGO,

    /**
     * 取消了上传.
     */
    CANCEL,
    /**
     * 上传出错.
     */
    ERROR

}
