/*
 * Wraps TextView.setBackground, an API 16 method; @TargetApi(16) silences lint's new-API warning
 * for this class.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

// 用于封装setBackground方法的兼容实现
@TargetApi(16)
public class BackgroundCompat {

	/**
	 * 设置控件的背景
	 * 
	 * @param drawable
	 */
	public static void setViewBackground(TextView custom, Drawable drawable) {
		custom.setBackground(drawable);
	}
}
