/*
 * Abstract TextView base for icon widgets. The two-argument constructor, which the one-argument
 * constructor also reaches, stores the construction context and registers the view as its own
 * click listener. setTopDrawable draws the subclass's resource above the text, and init stores a
 * separate host context.
 */
package net.obvovan.clockweather.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.DrawableProvider;

public abstract class IconWidgetView extends TextView implements View.OnClickListener, DrawableProvider{
	public static final String TAG = "IconWidgetView";

	public Context mContext;
	public Context mHostContext;
	public IconWidgetView(Context context) {
		this(context, null);
	}

	public void init(Context context, long Idtime) {
		mHostContext = context;
	}


	public final void setTopDrawable() {

		// The cast requires a bitmap resource: any other drawable type throws ClassCastException.
		BitmapDrawable topDrawable = (BitmapDrawable) mContext.getResources()
				.getDrawable(getTopDrawableResID());
		setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
	}

	public IconWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOnClickListener(this);
	}
	
	public abstract int getTopDrawableResID();
	
}
