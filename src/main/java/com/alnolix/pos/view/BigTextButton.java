/*
 * ImageButton that draws one text string over its image, sized so the glyphs fill about 70 percent
 * of the button height and stretched to the width between the paddings. The text comes from a
 * "text" layout attribute or from setText. onSizeChanged works out the text size, the horizontal
 * scale and a baseline offset and stores them in fields. onDraw only uses those stored values to
 * draw the text centred.
 */
package com.alnolix.pos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/*
 * Subclass of ImageButton that can write a text scaled 
 * to fill the button
 */
public class BigTextButton extends ImageButton {

	/**
	 * Centre alignment makes the x given to drawText the middle of the text rather than its left
	 * edge.
	 */
	private Paint paint;
	
	/**
	 * Starts empty so onSizeChanged can call isEmpty and length before any text has been set.
	 */
	private String text = "";
	
	private int viewWidth;
	private int viewHeight;
	
	/**
	 * Distance from the bottom of the view up to the text baseline, computed in onSizeChanged.
	 * onDraw subtracts it from viewHeight to get its y.
	 */
	private int baseline; 
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageButton#ImageButton(android.content.Context)
	 */
	public BigTextButton(Context context) {
		super(context);
		
		initPaint();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageButton#ImageButton(android.content.Context, 
	 * android.util.AttributeSet)
	 */
	public BigTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		readTextAttribute(attrs);
		initPaint();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageButton#ImageButton(android.content.Context,
	 *  android.util.AttributeSet, int)
	 */
	public BigTextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		readTextAttribute(attrs);
		initPaint();
		
	}
	
	/**
	 * Initialize the Paint object used to draw.
	 */
	private void initPaint() {
		paint = new TextPaint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
	}

	/**
	 * Reads the "text" XML inflated attribute, and sets it as the default
	 * button text.
	 * 
	 * @param attrs
	 */
	private void readTextAttribute(AttributeSet attrs) {
		// Every attribute is scanned and later matches overwrite earlier ones, so the last
		// attribute named text in any letter case wins.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (attrs.getAttributeName(i).equalsIgnoreCase("text")) 
				text = attrs.getAttributeValue(i);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawText(text, viewWidth / 2, viewHeight - baseline, paint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewWidth = w;
		viewHeight = h;

		// size the text to 70% of the button height
		if (!text.isEmpty()) {
			// Measures at a reference size of 100 and scales linearly. For example, glyphs 50 px
			// tall at size 100 in a 200 px high view give 200 * 0.7 / 50 * 100 = 280.
			paint.setTextSize(100);
			paint.setTextScaleX(1);
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			int height = bounds.bottom - bounds.top;
			float size = (viewHeight * 0.7f / height)*100;
			paint.setTextSize(size);
		}
		
		// stretch the text horizontally to the button width
		paint.setTextScaleX(1);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		int width = bounds.right - bounds.left;
		int height = bounds.bottom - bounds.top;

		// Centres the glyph box vertically. A 140 px tall box whose bottom lies 10 px below the
		// baseline, in a 200 px view, gives 10 + (200 - 140) / 2 = 40. onDraw then draws at y =
		// 160, so the box spans 30 to 170.
		baseline = bounds.bottom + ((viewHeight- height)/2);

		// Ratio of the inner width to the measured text width. For example, 300 px of inner width
		// and 200 px of text give a scale of 1.5.
		float scaleX = (float) (viewWidth - getPaddingLeft() - getPaddingRight())/width;
		paint.setTextScaleX(scaleX);
	}

	/**
	 * Sets the text for this buttons. 
	 * 
	 * @param text
	 */
	public void setText(CharSequence text) {
		// toString throws on a null argument. onSizeChanged is otherwise called only on layout
		// changes, so it is rerun here with the current size to measure the new text before
		// invalidate schedules onDraw.
		this.text = text.toString();
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		invalidate();
	}
}
