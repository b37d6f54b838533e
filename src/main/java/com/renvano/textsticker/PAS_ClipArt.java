package com.renvano.textsticker;

import android.content.Context;
import android.widget.ImageView;

/**
 * A clip-art sticker; the editor only takes its selection frame off.
 */
public class PAS_ClipArt extends ImageView {

	public PAS_ClipArt(Context context) {
		super(context);
	}

	/**
	 * Only clears the selected state; nothing else is reset.
	 */
	public void disableAll() {
		setSelected(false);
	}
}
