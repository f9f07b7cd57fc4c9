package net.obvovan.clockweather.constant;

/** The cards of a weather page, in their default order. */
public enum DragViewType {
    TOW_DAYS_FORECAST, FORECAST, TREND, PRESSURE, LIFE_INFO
}
