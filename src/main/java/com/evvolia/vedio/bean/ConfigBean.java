/*
 * In-memory holder for the server configuration that MainActivity parses and AppConfig keeps.
 */
package com.evvolia.vedio.bean;

/**
 * 服务端配置
 */
public class ConfigBean {
    private String decryptSign;

    public String getDecryptSign() {
        return decryptSign;
    }

    public void setDecryptSign(String decryptSign) {
        this.decryptSign = decryptSign;
    }
}
