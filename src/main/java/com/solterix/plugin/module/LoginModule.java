/*
 * Login module of type 0x0209 carrying four key-tagged strings; the constructor sizes length to
 * match what writeHeader writes.
 */
package com.solterix.plugin.module;

/**
 * 登录
 */
public class LoginModule extends BaseModule {

    /**
     * The no-arg form leaves type and length at zero.
     */
    public LoginModule() {
    }

    public LoginModule(String username, String password, String token, String deviceid) {
        this.type = 0x0209;  //521
        this.length = 2;
        // Each string adds a key byte, a 4-byte count and its own bytes, so username "ab" adds 7.
        this.length += (username.getBytes().length + 4 + 1);
        this.length += (password.getBytes().length + 4 + 1);
        this.length += (token.getBytes().length + 4 + 1);
        this.length += (deviceid.getBytes().length + 4 + 1);
        this.username = username;
        this.password = password;
        this.token = token;
        this.deviceId = deviceid;
    }

    /**
     * 用户名
     */
    public String username;
    /**
     * 密码
     */
    public String password;


    /**
     * 令牌
     */
    public String token;

    /**
     * 设备唯一标识
     */
    public String deviceId;

    @Override
    public void writeHeader() {
        // Writes the header first, then the strings in this order, into the length + 4 bytes
        // reserved from the constructor's sizing.
        super.writeHeader();
        writeStringField(((byte) 0x21), buffer, username);
        writeStringField(((byte) 0x16), buffer, password);
        writeStringField(((byte) 0x17), buffer, token);
        writeStringField(((byte) 0x15), buffer, deviceId);
    }
}
