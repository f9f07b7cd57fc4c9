/*
 * Full-screen dialog that closes on an outside touch, fades through an alpha window animation, and
 * reports showing and dismissing to the owning activity's Handler.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.brother.android.weather.R;

import net.obvovan.clockweather.WeatherDetailActivityNew;

/**
 * Dialog full screen
 *
 */
public class FullScreenDialog extends Dialog {

	public Context context;
	
	/**
	 * Set only by the overridden setContentView(View), so it stays null when content is given by
	 * layout id.
	 */
	public View contentView;

	/**
	 * The context must be a WeatherDetailActivityNew: show and dismiss cast it and send messages
	 * 35 and 34 to its handler before calling super.
	 */
	public FullScreenDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		this.setCanceledOnTouchOutside(true);
        final Window window = getWindow();
        window.setWindowAnimations(R.style.popwindow_anim_alpha_style);
	}

	/**
	 * @return the contentView
	 */
	public View getContentView() {
		return contentView;
	}
	
	@Override
	public void dismiss() {
		((WeatherDetailActivityNew) context).getHandler().sendEmptyMessage(34);
		super.dismiss();
	}
	
	@Override
	public void setContentView(View view) {
		contentView = view;
		super.setContentView(view);
	}
	
	@Override
	public void show() {
		((WeatherDetailActivityNew) context).getHandler().sendEmptyMessage(35);
		super.show();
	}

}
