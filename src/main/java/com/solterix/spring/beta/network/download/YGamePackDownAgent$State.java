package com.solterix.spring.beta.network.download;

/**
 * States of a game pack download, from not started to installed.
 */
public enum YGamePackDownAgent$State {
        NONE, //未开始下载
        INS_ED, //已安装
        DOWN_ED, //已下载,待安装
        WAITING, //下载等待
        DOWNING, //下载中
        ERROR //下载出错
    }
