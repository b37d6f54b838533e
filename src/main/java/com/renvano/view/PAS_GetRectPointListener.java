/*
 * Callback contract for reporting a point with zoom and image-scale values.
 */
package com.renvano.view;

public interface PAS_GetRectPointListener {
	public void onGetPoints(int x,int y,float zoomScale,float measureInImagescaleX);
}
