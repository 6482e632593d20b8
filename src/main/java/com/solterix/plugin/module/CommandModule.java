/*
 * Header-only module: length 2 covers just the type, so writeHeader emits 6 bytes.
 */
package com.solterix.plugin.module;

/**
 * 命令模块
 */
public class CommandModule extends BaseModule {

    public CommandModule(short type) {
        this.type = type;
        this.length = 2;
    }
}
