/*
 * Holds the sm.ms upload endpoint and a User-Agent built once from versionname when the class
 * loads.
 */
package com.belnevia.markdownq.utils.smms;

public class SmmsUrl {
    //版本号 用于 post请求的 ua
    public static String versionname = "2.2.0007";
    //sm.ms的上传链接
    public static String posturl = "https://sm.ms/api/upload";
    //ua
    public static String postua = "Mozilla/5.0 (Linux; Android ; M5 Build/MRA58K) Asmmslibrary/" + versionname;
}
