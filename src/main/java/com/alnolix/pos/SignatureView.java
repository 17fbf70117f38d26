/*
 * Keeps two records of each gesture: a Path that onDraw strokes on screen and a flat coordinates
 * list of encoded points. MOVE and UP first add the batched historical samples, then the current
 * one, so no intermediate point is lost. clear empties both and resets signed.
 */
package com.alnolix.pos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/*
 * Signature pad: draws the finger's strokes and keeps their points.
 * Each point is a byte[][] {x, y}, both as 2 big-endian bytes; a stroke
 * starts with the point {0xFFFF, 0xFFFF}.
 */
public class SignatureView extends View {

	private final Paint paint = new Paint();
	private final Path path = new Path();
	private final ArrayList<byte[][]> coordinates = new ArrayList<byte[][]>();
	private boolean signed;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5f);
	}

	public void clear() {
		path.reset();
		coordinates.clear();
		signed = false;
		invalidate();
	}

	/* True once a stroke has gone beyond its first point. */
	public boolean hasSignature() {
		return signed;
	}

	/**
	 * Returns the live list, not a copy, so later touches and clear change what the caller holds.
	 */
	public ArrayList getCoordinates() {
		return coordinates;
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			// The marker uses 0xFFFF, which addPoint never yields since it clamps to 0xFFFE, so
			// strokes can be split on it.
			coordinates.add(new byte[][] { toBytes(0xFFFF), toBytes(0xFFFF) });
			addPoint(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			for (int i = 0; i < event.getHistorySize(); i++) {
				path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
				addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			path.lineTo(x, y);
			addPoint(x, y);
			// UP alone also sets it, so a bare tap counts as signed.
			signed = true;
			invalidate();
			return true;
		default:
			return false;
		}
	}

	private void addPoint(float x, float y) {
		// Rounded, then clamped to 0..0xFFFE: x = -3.4 becomes 0 and 70000.2 becomes 65534.
		coordinates.add(new byte[][] { toBytes(Math.min(0xFFFE, Math.max(0, Math.round(x)))),
				toBytes(Math.min(0xFFFE, Math.max(0, Math.round(y)))) });
	}

	private static byte[] toBytes(int value) {
		// Big-endian, keeping only the low 16 bits: 513 gives {0x02, 0x01}.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}
}
