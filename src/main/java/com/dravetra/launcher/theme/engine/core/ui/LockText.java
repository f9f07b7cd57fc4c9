/*
 * Draws a configurable text item on the lock screen. parse copies the element's attributes into
 * string fields and subscribes to the content's RemoteResource; setLayoutData turns those strings
 * into a Paint and fetches the text; initLayout measures it into size and edge values and, outside
 * single-line mode, updateLayoutMetrics derives the wrap width, height and scroll range.
 * drawContent then draws one line, a marquee that advances every frame, or a StaticLayout wrapped
 * to maxWidth and shortened with an ellipsis. When the resource changes, update re-reads the text,
 * re-lays out and requests a redraw.
 */
package com.dravetra.launcher.theme.engine.core.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.dravetra.launcher.theme.engine.base.util.Variables;
import com.dravetra.launcher.theme.engine.core.exception.LockExpressionException;
import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.expression.Expression;

import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Element;

import unnamed.DrawableLoader;
import unnamed.LayoutData;
import unnamed.ParameterContainer;
import unnamed.ParseContext;
import unnamed.RemoteResource;
import unnamed.StringUtil;
import unnamed.TouchEvent;

/**
 * 	@description：文本条目
 *
 	@extend: LockItem：基于锁屏条目
 *
 */
public class LockText extends LockItem implements Observer {

	// ------------------------------------------------	constants	------------------------------------------------

	public static final String TAG = "LockText";

	/** 默认的文字大小 */
	public static final float DEFAULT_TEXT_SIZE = 16F;

	/** 如果颜色属性为空，那么设置默认色为白色 */
	public static final int NO_COLOR = Color.WHITE;

	/** 最大的不透明度 */
	public static final int MAX_ALPHA = 0xff;

	/**
	 * Appended by drawMultiLine when wrapped text needs more lines than fit in maxHeight.
	 */
	public static final String ELLIPSIS = "...";

	// ------------------------------------------------	parse xml attrs		------------------------------------------------

	public String paras;				// 可用来存放动态属性

	/** content attribute : 解析文件时配置的文本内容 */
	public RemoteResource textSource;

	/** 锁代表着解析出来的文本内容，也就是真正显示的东西 */
	public String text;

	/** content type */
	public String contentType;

	/** color */
	public String color;

	/** font size */
	public String size;

	/** size mode */
	public String sizeMode;

	/** typeface */
	public String fontPath;

	/** style */
	public String style;

	/** align */
	public String align;

	/** 滚动速度 */
	public String marqueeSpeed;

	/** 背景图 */
	public String backgroundPath;
	public Drawable background;

	/** 下划线 */
	public boolean underlineFlag = false;

	/** 反锯齿 */
	public boolean antiAliasFlag = true;

	// 阴影相关参数（字符串类型）

	/** ShadowLayer radius*/
	public String shadowRadius;
	/**
	 * The parsed shadow numbers start at 0 and are filled in by setLayoutData; a shadow layer is
	 * set only when both radius and colour end up non-zero.
	 */
	public float shadowRadiusValue = 0f;

	/** ShadowLayer distance in x */
	public String shadowDx;
	public float shadowDxValue = 0;

	/** ShadowLayer distance in y */
	public String shadowDy;
	public float shadowDyValue = 0;

	/** 阴影层颜色 */
	public String shadowColor;
	public int shadowColorValue = 0;


	// ------------------------------------------------	user defined attrs	------------------------------------------------

	// defined for touch drag 触摸在文字组件上面的标志位
	public boolean wasTouched = false;

	/** 字型设置，默认在文本对象的正中 */
	public Paint.Align textAlign = Paint.Align.CENTER;

	public Paint.Align paintAlign;

	// ------------------------------------------------	render props/params	------------------------------------------------

	public Paint textPaint;

	public Typeface typeface;

	/**
	 * Null until setLayoutData runs; initLayout and the single-line and marquee draws read it, so
	 * setLayoutData must come first.
	 */
	public Paint.FontMetrics fontMetrics;

	/** 字宽 */
	public float textWidth = 0;

	/** 行高 */
	public float lineHeight = 0;

	/** 跑马灯滚动及多行布局参数 */
	public float scrollStartX = 0;
	public float maxWidth = 0;
	public float maxHeight = 0;

	public float scrollX = 0;
	public float scrollEnd = 0;
	public float scrollLoopEnd = 0;

	public boolean marqueeEnabled = false;

	/** 滚动的速度 */
	public float marqueeSpeedValue = 1.5f;

	// ------------------------------------------------	multi line params	-----------------------------------------

	/**  是否多行标志位 */
	public boolean multiLine = false;

	/** 布局模式 */
	public int lineMode = 0;
	// 0 常规宽，高度为字高
	// 1 单行跑马灯滚动
	// 2 宽高均自定义多行文字

	public int maxLines;

	/** 布局模式取值 */
	public static final int LINE_MODE_SINGLE = 0;
	public static final int LINE_MODE_MARQUEE = 1;
	public static final int LINE_MODE_MULTI = 2;



	//	MULTI_LINE
	private Layout createLayout(String text) {
		Layout staticLayout = new StaticLayout(
				text,					//String字串，文本字符串
				new TextPaint(textPaint),	//TextPaint，字符串中字符的绘制样式和颜色，宽度值等都在这里进
				(int) maxWidth,			//最大的行的宽度，一旦字串超出范围，将会换行
				Layout.Alignment.ALIGN_NORMAL,
				1.0F,
				0,
				true);				//是否包含字体上下留白

		return staticLayout;
	}

	/**
	 * Counts whole lines that fit: a height of 100 with a 23.4 line height floors to 4; the result
	 * is also kept in maxLines.
	 */
	private int computeMaxLines(float availableHeight) {
		maxLines = (int) Math.floor(availableHeight / lineHeight);

		return maxLines;
	}

	private void drawMultiLine (Canvas canvas) {
		int lines = computeMaxLines(maxHeight);
		String str = text;

		// An item named txt_city is held to a single line, so a long name ends in the ellipsis.
		if ("txt_city".equals(name)) {
			lines = 1;
		}

		if (align.equalsIgnoreCase("right")) { // 靠右
			canvas.translate(maxWidth, 0f);
		} else if (align.equalsIgnoreCase("center")) { // 靠中间
			canvas.translate(maxWidth / 2, 0f);
		}

		if (lines == -1) {
			return;
		}

		Layout s = createLayout(str);

		// The text is cut at the end of the last allowed line, trimmed and given the ellipsis; if
		// that still wraps too far, characters come off the end one at a time and the layout is
		// rebuilt with the ellipsis until it fits or the string is empty.
		if (s.getLineCount() > lines) {
			int index = str.length();

			index = Math.min(index, s.getLineEnd(lines - 1));

			// 超出行数时截断并加省略号
			str = str.substring(0, index).trim() + ELLIPSIS;
			s = createLayout(str);

			while (s.getLineCount() > lines) {
				index = str.length() - 1;

				if (index == -1) {
					break;
				}

				str = str.substring(0, index);
				s = createLayout(str + ELLIPSIS);
			}

			str = str + ELLIPSIS;
			s.draw(canvas);
		} else {
			s.draw(canvas);
		}
	}

	// ------------------------------------------------	constructor	------------------------------------------------

	public LockText(LockLayer layer) {
		super(layer);
	}

	// ------------------------------------------------	render methods	------------------------------------------------

	@Override
	public void setLayoutData(LayoutData layoutData) {
		// A fresh Paint is built on every call, so no earlier setting carries over. Any exception
		// stops the remaining steps and is only logged, so the block after the try fetches the
		// text and metrics if they are still missing; super.setLayoutData runs last, once
		// textPaint, text and fontMetrics exist.
		textPaint = new Paint();

		try {
			if (StringUtil.isNotEmpty(size)) {
				// size must parse as a number. Otherwise the exception skips the rest of this
				// block and is only logged; text and fontMetrics are still set below.
				textPaint.setTextSize(Float.valueOf(size) * getLayerScale());
			} else {
				textPaint.setTextSize(DEFAULT_TEXT_SIZE * getLayerScale());
			}

			textPaint.setUnderlineText(underlineFlag);

			if (StringUtil.isNotEmpty(color)) {
				textPaint.setColor(Color.parseColor(color));
			} else {
				textPaint.setColor(NO_COLOR);
			}

			if (alpha != null) {
				textPaint.setAlpha((int) (textPaint.getAlpha() * getAbsoluteAlpha()));
			}

			// Only the exact values "left" and "right" change the CENTER default; an absent
			// attribute reads as an empty string and stays centred.
			textAlign = Paint.Align.CENTER;
			if (align.equals("left")) {
				textAlign = Paint.Align.LEFT;
			} else if (align.equals("right")) {
				textAlign = Paint.Align.RIGHT;
			}
			textPaint.setTextAlign(textAlign);

			textPaint.setAntiAlias(antiAliasFlag);

			if (StringUtil.isNotEmpty(shadowRadius)) {
				shadowRadiusValue = Float.valueOf(shadowRadius);
			}
			if (StringUtil.isNotEmpty(shadowDx)) {
				shadowDxValue = Float.valueOf(shadowDx);
			}
			if (StringUtil.isNotEmpty(shadowDy)) {
				shadowDyValue = Float.valueOf(shadowDy);
			}
			if (StringUtil.isNotEmpty(shadowColor)) {
				shadowColorValue = Color.parseColor(shadowColor);
			}

			if ((shadowRadiusValue != 0) && (shadowColorValue != 0)) {
				textPaint.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
			}

			if (typeface != null) {
				textPaint.setTypeface(typeface);
			}

			textSource.setContextName(source);

			text = textSource.getValue();

			fontMetrics = textPaint.getFontMetrics();
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (fontMetrics == null) {
			textSource.setContextName(source);
			text = textSource.getValue();
			fontMetrics = textPaint.getFontMetrics();
		}

		super.setLayoutData(layoutData);
	}

	@Override
	public void initLayout() {

		// The measured width and line height are the default size; width and height expressions,
		// when present, replace them before the result is stored in values 10 and 11.
		textWidth = textPaint.measureText(text);
		lineHeight = fontMetrics.bottom - fontMetrics.top;

		float fontW = textWidth;
		float fontH = lineHeight;

		if (width != null) {
			fontW = (float) width.evaluate();
		}

		if (height != null) {
			fontH = (float) height.evaluate();
		}


		setValueAndNotify(10, fontW);
		setValueAndNotify(11, fontH);

		// values[2] is the anchor x: with values[2] 200 and width 80, LEFT gives 200 to 280, RIGHT
		// 120 to 200 and CENTER 160 to 240. Vertically values[3] is the top edge.
		switch (textAlign) {
			case LEFT:
				values[12] = values[2];
				values[13] = values[2] + fontW;
				break;
			case RIGHT:
				values[12] = values[2] - fontW;
				values[13] = values[2];
				break;
			case CENTER:
				values[12] = values[2] - fontW * 0.5f;
				values[13] = values[2] + fontW * 0.5f;
				break;
			default:
				break;
		}

		values[14] = values[3];
		values[15] = values[3] + fontH;

		bounds.left = values[12];
		bounds.top = values[14];
		bounds.right = values[13];
		bounds.bottom = values[15];

		if (lineMode != 0) {
			updateLayoutMetrics();
		}

	}

	/**
	 * 	调整文本位置
	 */
	@Override
	public void onDrag(float x, float y, TouchEvent event) {
		if (values[20] != 1.0F && values[20] != 2.0F) {
			return;
		}
		wasTouched = false;

		moveTo(x, y);
	}

	/** 更新布局 */
	public void updateLayoutMetrics() {
		Expression expression;
		float evaluatedHeight;

		expression = width;
		if (expression != null) {
			maxWidth = (float)expression.evaluate();

			if (maxWidth == 0.0F) {
				try {
					maxWidth = (float)ParameterContainer.getNumber(this.source, "parent_w");
				} catch (LockExpressionException e) {
					e.printStackTrace();
				}
			}
		}

		if (height != null) {
			evaluatedHeight = (float) this.height.evaluate();
			maxHeight = evaluatedHeight;

			if (evaluatedHeight < lineHeight) {
				maxHeight = lineHeight;
			}
		}

		scrollStartX = textWidth;
		scrollX = scrollStartX;
		scrollEnd = textWidth + maxWidth;

		scrollLoopEnd = textWidth * 2F + maxWidth;
	}

	/** 开始跑马灯模式 */
	public void startMarquee() {
		this.marqueeEnabled = true;
	}

	/** 停止跑马灯 */
	public void stopMarquee() {
		this.marqueeEnabled = false;
	}

	/** 点击组件响应 */
	public void onClick(View view) {
		if (this.marqueeEnabled) {
			stopMarquee();
		} else {
			startMarquee();
		}
	}

	@Override
	public void parse(ParseContext parseContext, Element element) throws ParseXMLException {
		super.parse(parseContext, element);

		paras = element.getAttribute("paras");

		textSource = new RemoteResource(element.getAttribute("content"), paras);
		textSource.addObserver(this);

		contentType = element.getAttribute("content_type");

		color = element.getAttribute("color");
		size = element.getAttribute("size");
		sizeMode = element.getAttribute("sizemode");

		fontPath = element.getAttribute("font");
		if (StringUtil.isNotEmpty(fontPath)) {
			typeface = Typeface.createFromFile(fontPath);
		}

		style = element.getAttribute("style");
		align = element.getAttribute("align");

		marqueeSpeed = element.getAttribute("marquee_speed");

		if ("true".equals(element.getAttribute("underline"))) {
			underlineFlag = true;
		}
		if ("false".equals(element.getAttribute("anti_alias"))) {
			antiAliasFlag = false;
		}

		backgroundPath = element.getAttribute("background");
		if (StringUtil.isNotEmpty(backgroundPath)) {
			background = DrawableLoader.loadDrawable(backgroundPath);
		}

		shadowRadius = element.getAttribute("shadow_radius");
		shadowDx = element.getAttribute("shadow_dx");
		shadowDy = element.getAttribute("shadow_dy");
		shadowColor = element.getAttribute("shadow_color");

		if ("true".equals(element.getAttribute("multi_line"))) {
			multiLine = true;
			lineMode = LINE_MODE_MULTI;
		}

		if (StringUtil.isNotEmpty(marqueeSpeed)) {
			lineMode = LINE_MODE_MARQUEE;
			marqueeSpeedValue = Float.valueOf(marqueeSpeed);
		}

		// A txt_city item without a width gets one from parent_w*0.2636, registered with the
		// layer, and is switched to multi-line mode, overriding any marquee setting.
		if ("txt_city".equals(name)) {
			if (width == null) {
				width = new Expression("parent_w*0.2636", this, 10);
				layer.addActiveOrPassiveExp(width);

				multiLine = true;
				lineMode = LINE_MODE_MULTI;
			}
		}
	}

	@Override
	public void drawContent(Canvas canvas) {
		// Nothing is drawn while values[26] is 0, whatever needsLayout holds, or when the absolute
		// alpha is at most 1/256, less than one 8-bit alpha step.
		if (this.values[26] == 0.0F && !this.needsLayout) {
			return;
		}

		float alphaValue = getAbsoluteAlpha();
		if (alphaValue <= 0.00390625F) {
			return;
		}

		if (this.values[26] == 0.0F) {
			return;
		}
		// Alpha is recomputed every frame from the colour's own alpha, or 255 with no colour,
		// times the absolute alpha: #80FFFFFF at 0.5 gives 64.
		this.textPaint.setAlpha((int)((StringUtil.isEmpty(color) ? MAX_ALPHA : Color.alpha(Color.parseColor(color))) * alphaValue));

		if (!this.antiAliasFlag) {
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
		}

		if (this.background != null) {
			this.background.draw(canvas);
		}

		switch (this.lineMode) {
			case LINE_MODE_MULTI:
				drawMultiLine(canvas);
				break;
			case LINE_MODE_SINGLE:
				// The baseline (height − top − bottom) / 2 centres the glyphs vertically. For
				// example, height 30, top −17, bottom 4 gives 21.5. The paint's alignment already
				// anchors the text at x, as values[12] to values[13] describe it.
				canvas.drawText(text, 0,
						(values[11] - fontMetrics.top - fontMetrics.bottom) * 0.5f, textPaint);
				break;
			case LINE_MODE_MARQUEE:
				canvas.save();

				// The clip window is maxWidth wide and one line tall: from textWidth/2 rightward
				// for left, from 0 for right, and centred on textWidth/2 otherwise.
				if (this.align.equalsIgnoreCase("left")) { // 靠左
					canvas.clipRect(this.textWidth / 2, 0f, this.textWidth / 2 + this.maxWidth, lineHeight);
				} else if (this.align.equalsIgnoreCase("right")) { // 靠右
					canvas.clipRect(0, 0f, this.maxWidth, lineHeight);
				} else { // 默认居中
					canvas.clipRect(this.textWidth / 2 - this.maxWidth / 2, 0f, textWidth / 2 + this.maxWidth / 2, this.lineHeight);
				}

				// The text is drawn right-aligned at values[10]/2 + scrollEnd - scrollX: with
				// textWidth 200 and maxWidth 150, scrollX goes from 200 to 550, so the right edge
				// moves from 150 past values[10]/2 to 200 before it, a travel of 350, then
				// restarts.
				this.textPaint.setTextAlign(Paint.Align.RIGHT);
				String str = this.text;

				// 主要实现横向滚动
				canvas.drawText(str, 0, str.length(),
						this.values[10] * 0.5f + this.scrollEnd - this.scrollX,
						this.values[11] - (int)this.fontMetrics.descent, this.textPaint);

				canvas.restore();

				this.scrollX += this.marqueeSpeedValue;
				if (this.scrollX > this.scrollLoopEnd) {
					this.scrollX = this.scrollStartX;
				}
			default:
		}

		if (!this.antiAliasFlag) {
			canvas.setDrawFilter(null);
		}

		checkAnimationsActive();
	}

	// ------------------------------------------------	Observable callback	------------------------------------------------
	/**
	 * 	文本源变化时更新文本与布局
	 */
	@Override
	public void update(Observable observable, Object data) {

		text = textSource.getValue();
		initLayout();

		//相对父组件左上角的偏移
		if(parent != null) {
			// Each offset is this item's edge, taken as position minus half size, minus the
			// parent's edge: x 200 with width 80 gives 160, a parent at 180 with width 300 gives
			// 30, so values[16] is 130.
			values[16] = this.getValue(2) - (this.getValue(10) * 0.5F) - (parent.getValue(2) - parent.getValue(10) * 0.5F);
			values[17] = this.getValue(3) - (this.getValue(11) * 0.5F) - (parent.getValue(3) - parent.getValue(11) * 0.5F);
		}

		needsRedraw = true;

		Variables.resumeRefreshUI();
	}

	@Override
	public void onLayoutChange() {}
}
