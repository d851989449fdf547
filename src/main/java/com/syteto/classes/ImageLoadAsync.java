package com.syteto.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes an image file off the main thread, scaled down to about the given width, and sets it
 * into the ImageView.
 */
public class ImageLoadAsync extends MediaAsync<String, Void, Bitmap> {

	private ImageView mImageView;
	private int mWidth;

	public ImageLoadAsync(Context context, ImageView imageView, int width) {
		mImageView = imageView;
		mWidth = width;
	}

	@Override
	protected Bitmap doInBackground(String... paths) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(paths[0], options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= mWidth) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(paths[0], options);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
	}
}
