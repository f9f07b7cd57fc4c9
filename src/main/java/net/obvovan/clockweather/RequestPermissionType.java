package net.obvovan.clockweather;

/**
 * Why a permission is being requested: general use, sharing or voice.
 */
public enum RequestPermissionType {

    // 正常类型
    NORMAL,
    // 分享
    SHARE,
    // 语音
    VOICE;
}
