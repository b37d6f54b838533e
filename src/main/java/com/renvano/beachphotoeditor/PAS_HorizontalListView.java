package com.renvano.beachphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The editor's horizontal strip: the framework's Gallery lays the adapter's views out in a
 * scrollable row and reports a tap on an item to its OnItemClickListener.
 */
@SuppressWarnings("deprecation")
public class PAS_HorizontalListView extends Gallery {

    /**
     * The constructor with attributes is the one layout inflation calls, so the strip can be
     * declared in XML.
     */
    public PAS_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
