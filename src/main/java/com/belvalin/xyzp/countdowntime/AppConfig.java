/*
 * Relative folder names for saved data; both cache paths lie inside saveFolder.
 */
package com.belvalin.xyzp.countdowntime;

/**
 * 应用程序配置类：缓存目录
 *
 */
public class AppConfig {

    public static final String saveFolder = "KJBlog";
    public static final String httpCachePath = "KJBlog/httpCache";
    public static final String imgCachePath = "KJBlog/imageCache";

}
