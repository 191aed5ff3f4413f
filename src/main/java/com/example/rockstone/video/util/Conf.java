/*
 * Holds shared constant settings: a log tag, a numeric ID and a key string.
 */
package com.example.rockstone.video.util;

public class Conf {
    public static final String TAG = "Baidu Mobstat";   // 日志的TAG名字

    public static final Long ACCESS_ID = 0L;    // 应用的ID号
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";   //密钥
}
