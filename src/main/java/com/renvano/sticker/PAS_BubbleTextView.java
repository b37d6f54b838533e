package com.renvano.sticker;

import android.content.Context;

/**
 * A text bubble sticker; the editor only switches its edit mode.
 */
public class PAS_BubbleTextView extends PAS_StickerView {

	/**
	 * Adds nothing to PAS_StickerView; bitmap, matrix and touches are inherited.
	 */
	public PAS_BubbleTextView(Context context) {
		super(context);
	}
}
