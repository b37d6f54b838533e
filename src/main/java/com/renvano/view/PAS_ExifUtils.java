package com.renvano.view;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Mirrored and transposed orientations also give 0, so only plain turns are corrected.
 */
public class PAS_ExifUtils {

	/**
	 * Degrees that turn the photo at path upright: 0, 90, 180 or 270; 0 when it has no EXIF
	 * orientation or cannot be read.
	 */
	public static int getExifRotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
