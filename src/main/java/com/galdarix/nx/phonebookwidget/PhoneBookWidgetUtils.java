/*
 * Builds 160-pixel square ARGB bitmaps for the phone-book widget: either a solid slot colour by
 * position, or a contact photo centre-cropped and scaled to that size.
 */
package com.galdarix.nx.phonebookwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Pictures of the phone-book widget: the default picture of each slot and contact photos cut to
 * the widget's square.
 */
public class PhoneBookWidgetUtils {
	private static final int SIZE = 160;
	private static final int[] SLOT_COLORS = { 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA,
			0xFF00897B, 0xFFE53935 };

	/**
	 * A plain square in the colour of the slot's position, 1..total.
	 */
	public static Bitmap getDefaultImgByPosition(Context context, int total, int position) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		// Colours cycle every six slots, so position 7 uses index (7-1)%6 = 0. A position below 1
		// or above total gets gray.
		bitmap.eraseColor(position >= 1 && position <= total
				? SLOT_COLORS[(position - 1) % SLOT_COLORS.length] : Color.GRAY);
		return bitmap;
	}

	/**
	 * The largest centred square of the photo, scaled to the widget's size.
	 */
	public static Bitmap clipBitmapForContacts2(Bitmap photo) {
		if (photo == null) {
			return null;
		}
		// For example, a 200x100 photo gives side 100, left 50 and top 0, so its middle 100x100 is
		// drawn stretched to 160x160 in a new bitmap. The photo itself is left unchanged.
		int side = Math.min(photo.getWidth(), photo.getHeight());
		int left = (photo.getWidth() - side) / 2;
		int top = (photo.getHeight() - side) / 2;
		Bitmap clipped = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		new Canvas(clipped).drawBitmap(photo, new Rect(left, top, left + side, top + side),
				new Rect(0, 0, SIZE, SIZE), null);
		return clipped;
	}
}
