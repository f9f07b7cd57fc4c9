package com.base.lock.ad;

/**
 * Declaration order sets ordinal() and values() order, so new constants belong at the end.
 */
public enum AdEvent {
    NONE, /*无事件*/
    REQUEST, /*请求*/
    DISPLAY, /*展示*/
    CLICKED, /*点击*/
    CLOSED, /*关闭*/

    DOWNLOADING,
    DOWNLOADED,
    INSTALLED,
    LAUNCHED
}
