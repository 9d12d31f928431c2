package com.brivino.sdk.code;

/**
 * 激活码配置
 */
public final class CodeInfo {
    //code配置标题
    public String title;
    //移动端访问地址
    public String webUrl;
    //游戏跳转地址
    public String appUrl;
    //游戏跳转类型
    public int linkType;
    /**
     * Text shown on the link view when linkType is 1.
     */
    public String amount;
    //code配置状态(1为开启)
    public int status;
}
