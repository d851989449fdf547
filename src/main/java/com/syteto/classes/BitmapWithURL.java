/*
 * Plain holder pairing a URL string with its loaded Android Bitmap.
 */
package com.syteto.classes;

import android.graphics.Bitmap;

public class BitmapWithURL {

	public String url;
	public Bitmap bitmap;
}
