package com.renvano.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class PAS_ImageUtils {

	/**
	 * The whole inSampleSize that keeps the longer side at or above maxDim, at least 1.
	 */
	public static int getClosestResampleSize(int cx, int cy, int maxDim) {
		// E.g. 4000 and 1920 px give 2; the division rounds down, so any ratio under 2 gives 1. A
		// maxDim of 0 throws.
		return Math.max(1, Math.max(cx, cy) / maxDim);
	}

	/**
	 * Options whose outWidth and outHeight fit the longer side to maxDim, ratio kept.
	 */
	public static BitmapFactory.Options getResampling(int cx, int cy, int maxDim) {
		// E.g. 900 × 450 with maxDim 200 gives 200 × 100; a larger maxDim scales up.
		float scale = maxDim / (float) Math.max(cx, cy);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = Math.round(cx * scale);
		options.outHeight = Math.round(cy * scale);
		return options;
	}

	/**
	 * The file path of a file Uri, or the media DATA column of a content Uri; the Uri's own path
	 * when the provider has none.
	 */
	public static String getRealPathFromURI(Uri contentUri, Context context) {
		if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme()))
			return contentUri.getPath();
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
		String path = null;
		if (cursor != null) {
			int column = cursor.getColumnIndex(projection[0]);
			if (column >= 0 && cursor.moveToFirst())
				path = cursor.getString(column);
			cursor.close();
		}
		return path != null ? path : contentUri.getPath();
	}
}
