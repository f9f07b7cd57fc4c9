/*
 * Three targets; AQI is marked by its comment as the air-quality page.
 */
package net.obvovan.clockweather.news;

public enum NewsTarget {
    ANZAI,
    MAIN,
    AQI,                //空气质量页面
}
