/*
 * Static bitmap helpers: getBitmapFromUri decodes a content Uri in two passes, first bounds and
 * then downsampled, and applies scaling and EXIF rotation in one createBitmap call.
 * getGalleryImagePath looks up the media store DATA column for a picked image, getResizedBitmap
 * stretches a bitmap to an exact size, and CropBitmapTransparency trims fully transparent borders.
 * The Uri path relies on PAS_ImageUtils for sample sizes and file paths, and on PAS_ExifUtils for
 * rotation.
 */
package com.renvano.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.io.IOException;

public class PAS_GifConstant
{
	public static final int TEMPLATE_SELECTION = 2;

	/**
	 * Decodes a content Uri downsampled so its longer side is near the larger of swidth and
	 * sheight, then applies EXIF rotation; returns null on OutOfMemoryError or content that does not
	 * decode as an image.
	 */
	public static Bitmap getBitmapFromUri(Context context, int swidth, int sheight,Uri uri) throws IOException
	{
		ParcelFileDescriptor parcelFileDescriptor = null;
		try 
		{
			parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri,"r");
			FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
			Bitmap image_bitmap = null;
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds no pixels are decoded; only outWidth and outHeight are
			// filled, for the sample-size calculation.
			image_bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor,null, options);
	
			BitmapFactory.Options resample_options = new BitmapFactory.Options();
			// Both sides are checked against the larger requested dimension, so portrait and
			// landscape images share one limit.
			int resize_width = (swidth > sheight) ? swidth : sheight;
	
			resample_options.inSampleSize = PAS_ImageUtils.getClosestResampleSize(options.outWidth, options.outHeight, resize_width);
			
			image_bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor,null, resample_options);
			if (image_bitmap == null) return null;
	
			Matrix matrix = new Matrix();
	
			// Sampling can leave the image above the limit; the size reported by getResampling is
			// then reached by scaling each axis separately.
			if (image_bitmap.getWidth() > resize_width || image_bitmap.getHeight() > resize_width) 
			{
				BitmapFactory.Options preResize_options = PAS_ImageUtils.getResampling(image_bitmap.getWidth(),image_bitmap.getHeight(), resize_width);
	
				float scalex = (float) preResize_options.outWidth/ image_bitmap.getWidth();
				float scaley = (float) preResize_options.outHeight/ image_bitmap.getHeight();
				matrix.postScale(scalex, scaley);
			}
			String file_path = PAS_ImageUtils.getRealPathFromURI(uri, context);
			int apiVersion = Build.VERSION.SDK_INT;
	
			// Rotation is read only above API level 4, and is added only when the EXIF value is
			// nonzero.
			if (apiVersion > Build.VERSION_CODES.DONUT) 
			{
				int rotate = PAS_ExifUtils.getExifRotation(file_path);
				if (rotate != 0)matrix.postRotate(rotate);
			}
			Bitmap resized = Bitmap.createBitmap(image_bitmap, 0,0, image_bitmap.getWidth(), image_bitmap.getHeight(),matrix, true);
			return resized;
		} 
		catch (OutOfMemoryError e) 
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			// The descriptor stays open until the bitmap is built, and is closed on every path.
			if (parcelFileDescriptor != null) parcelFileDescriptor.close();
		}

	}
	
	public static String getGalleryImagePath(Context context,Intent imageReturnedIntent) 
	{	
		Uri selectedImageUri = imageReturnedIntent.getData();
		String type = imageReturnedIntent.getType();
		// Any intent carrying a MIME type yields an empty string without a query.
		if (type != null) {
			return "";
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(selectedImageUri,projection, null, null, null);
		// Assumes the query returns a cursor with at least one row; the path from the first row is
		// returned.
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(projection[0]);
		String filePath = cursor.getString(columnIndex);
		cursor.close();
		return filePath;
	}
	
	/**
	 * Scales to newWidth by newHeight; the input bitmap is recycled and must not be used
	 * afterwards, unless it is itself returned (same size, immutable).
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		// Axes scale independently, so the aspect ratio is not kept: 200 by 100 to 300 by 300 uses
		// factors 1.5 and 3; filtering is off.
		matrix.postScale((float)newWidth / width, (float)newHeight / height);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,matrix, false);
		if (resizedBitmap != bm) bm.recycle();
		return resizedBitmap;
	}
	public static Bitmap CropBitmapTransparency(Bitmap sourceBitmap) 
	{

		int minX = sourceBitmap.getWidth();
		int minY = sourceBitmap.getHeight();
		// Start values are inverted so that, with no visible pixel, each maximum stays below its
		// minimum.
		int maxX = -1;
		int maxY = -1;
		// Scans every pixel for the inclusive bounds of visible ones: visible pixels only at (3,4)
		// and (6,7) give bounds 3 to 6 and 4 to 7, so the crop is 4 by 4 at (3,4).
		for (int y = 0; y < sourceBitmap.getHeight(); y++) {
			for (int x = 0; x < sourceBitmap.getWidth(); x++)
			{
				// Alpha is the top byte of the ARGB pixel; any nonzero alpha counts as content.
				int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
				if (alpha > 0) 
				{
					if (x < minX)
						minX = x;
					if (x > maxX)
						maxX = x;
					if (y < minY)
						minY = y;
					if (y > maxY)
						maxY = y;
				}
			}
		}
		if ((maxX < minX) || (maxY < minY))
			return null; // Bitmap is entirely transparent

		// crop bitmap to non-transparent area and return:
		return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1,(maxY - minY) + 1);

	}


}
