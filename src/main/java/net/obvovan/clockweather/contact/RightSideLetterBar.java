/*
 * Draws a vertical strip of "#" and A to Z, splitting its height into equal rows, and turns
 * touches on it into letter callbacks. onLayout sets the row height and text size that onDraw
 * uses. getLetterByMotionEvent maps a touch's y position to a row, clamping touches outside the
 * bar to the first or last letter. The listener comes from the Context when it implements
 * LetterBarListener and can be replaced through setRightSideLetterBarListener. A faint background
 * is drawn while a finger is down.
 */
package net.obvovan.clockweather.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brother.android.weather.R;

public class RightSideLetterBar extends View {

	public Paint mPaint = new Paint();
	public boolean mDrawBg = false;
	public int mDeltaHeight;
	public static final String[] mLetters = { "#", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface LetterBarListener {
		void onLetterChanged(String letter);
		void onLetterPressed(String letter);
		void onLetterReleased();
	}

	public LetterBarListener mRightSideLetterBar = null;

	public RightSideLetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RightSideLetterBar(Context context) {
		super(context);
		init(context);
	}

	private String getLetterByMotionEvent(MotionEvent ev) {
		// Example on a 540px bar: y=100 gives 100*27/540 = 5, which is "E"; y=-40 gives -2, which
		// clamps to "#"; y=600 gives 30, which clamps to "Z".
		int iter = (int) (ev.getY() * mLetters.length / (getMeasuredHeight()));

		String letter;
		if (iter >= 0 && iter < mLetters.length) {
			letter = mLetters[iter];
		} else {
			if (iter < 0) {
				letter = mLetters[0];
			} else {
				letter = mLetters[mLetters.length - 1];
			}
		}
		return letter;
	}

	private void init(Context context) {
		mPaint.setColor(context.getResources().getColor(R.color.contact_text_blue));
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setAntiAlias(true);
		if (context instanceof LetterBarListener) {
			mRightSideLetterBar = (LetterBarListener) context;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getWidth();
		if (mDrawBg) {
			canvas.drawColor(0x11000000);
		} else {
			canvas.drawColor(0x00000000);
		}
		for (int i = 0; i < mLetters.length; i++) {
			float textHeightFloat = mPaint.measureText(mLetters[i]);
			// Centres each letter horizontally at (width - text width) / 2; the baseline of row i
			// is mDeltaHeight*(i+1).
			int textWidth = (int) (width - textHeightFloat);
			textWidth = textWidth >> 1;
			canvas.drawText(mLetters[i], textWidth, mDeltaHeight * (i + 1),
					mPaint);
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// With 27 letters, a 540px bar gets 20px rows and 14px text.
		mDeltaHeight = getMeasuredHeight() / mLetters.length;
		int textSize = (int) (mDeltaHeight * 0.7);
		mPaint.setTextSize(textSize);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (mRightSideLetterBar != null) {
				mRightSideLetterBar.onLetterChanged(getLetterByMotionEvent(ev));
			}
			mDrawBg = true;
			invalidate();
			break;
		case MotionEvent.ACTION_DOWN:
			if (mRightSideLetterBar != null) {
				String letter = getLetterByMotionEvent(ev);
				mRightSideLetterBar.onLetterPressed(letter);
			}
			mDrawBg = true;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mRightSideLetterBar != null) {
				mRightSideLetterBar.onLetterReleased();
			}
			mDrawBg = false;
			invalidate();
			break;
		}
		// Always consumes the event, so the later MOVE and UP events keep arriving here.
		return true;
	}
	public void setRightSideLetterBarListener(LetterBarListener listener) {
		mRightSideLetterBar = listener;
	}
}
