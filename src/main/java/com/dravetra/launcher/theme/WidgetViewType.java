package com.dravetra.launcher.theme;

import android.text.TextUtils;

/**
 * 桌面小部件类型
 */
public enum WidgetViewType {
	UNKNOWN("unknown"), // 未知类型
	CLOCKWEATHER_4x2("clockweather_default"), // 时钟天气部件
;

	public String name;

	private WidgetViewType(String name) {
		this.name = name;
	}

	/**
	 * 判断传进来的小部件类型是不是未知类型
	 * 
	 * @param widgetType
	 *            String
	 * @return true未知类型
	 */
	public static boolean isUnknownWidgetType(String widgetType) {
		if (TextUtils.isEmpty(widgetType)) {
			return true;
		}

		if (UNKNOWN.matches(widgetType)) {
			return true;
		}
		return false;
	}

	/**
	 * 取得功能名称
	 * 
	 * @return String
	 */
	public String getTypeName() {
		return name;
	}

	/**
	 * 判断是否符合功能描述
	 * 
	 * @param str
	 *            String
	 * @return boolean
	 */
	public boolean matches(String str) {
		return name.equals(str);
	}

}
