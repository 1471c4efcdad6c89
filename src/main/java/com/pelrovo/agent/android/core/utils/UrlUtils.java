package com.pelrovo.agent.android.core.utils;

/**
 * 网络Url工具类, 提供拼接网络地址方法
 */
public class UrlUtils {

    /**
     * 根据主机，路径，类型制作Url链接
     * @param host 主机方法
     * @param path 路径方法
     * @param secure true 如果支持https  false 如果支持http
     * @return Url 返回拼接好的链接
     */
    public static String makeUrl(String host, String path, boolean secure) {
        String scheme = secure ? "https://" : "http://";
        return scheme + host + path;
    }
}
