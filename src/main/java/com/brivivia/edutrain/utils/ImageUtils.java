package com.brivivia.edutrain.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * The file path of a file:// uri; null for any other uri, whose path must be asked from the
	 * media store.
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * The file path of a media store image uri, or null when the store does not know it.
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Decodes the image file scaled down near w x h and cuts a w x h thumbnail from its centre;
	 * null when the file is no image.
	 */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, w, h);
	}

	/**
	 * Saves the bitmap as a JPEG under the app's own files. Nothing is written when fileName is
	 * empty.
	 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
		if (StringUtil.isEmpty(fileName) || bitmap == null) {
			return;
		}
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}
}
