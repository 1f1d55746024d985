/*
 * Keeps one process-wide loader bound to the application context. Each loadPhoto call decodes the
 * URI on its own background task, then sets either the bitmap or the default drawable on the view
 * from the main thread.
 */
package com.alririx.calllog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.umeng.fb.R;

import java.io.InputStream;

/** Loads contact photos into image views off the main thread. */
final class ContactPhotoManager {
	private static ContactPhotoManager sInstance;
	private final Context mContext;

	private ContactPhotoManager(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized so that two threads calling first at once still share one instance; the
	 * application context is stored so that the singleton holds no activity.
	 */
	static synchronized ContactPhotoManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactPhotoManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Decodes the photo and shows it in the view, or the default photo where it cannot be read.
	 * The view scales the photo, so requestedExtent and darkTheme change nothing here.
	 */
	void loadPhoto(final ImageView view, final Uri photoUri, int requestedExtent, boolean darkTheme) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				InputStream in = null;
				try {
					in = mContext.getContentResolver().openInputStream(photoUri);
					return BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					return null;
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
						// The photo is read; a failed close loses nothing.
					}
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					view.setImageResource(R.drawable.detail_photo_default);
				} else {
					view.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
