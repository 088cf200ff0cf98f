/*
 * Crops a bitmap to a round picture.
 */
package com.brivivia.edutrain.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 图片处理
 */
public class ImageUtil {

	/**
	 * The largest centred circle of the bitmap, transparent outside it.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// A square of the shorter side. For example, a 300x200 bitmap gives a 200x200 output.
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first, so SRC_IN then keeps bitmap pixels only where the circle is.
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the square on the source. For 300x200, left is 50 and top is 0, so src is
		// (50,0)-(250,200).
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Rect src = new Rect(left, top, left + side, top + side);
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, side, side), paint);
		return output;
	}
}
