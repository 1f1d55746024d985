/*
 * Builds a file URI for a temporary contact photo on external storage.
 */
package com.galdarix.naxun.classes;

import android.os.Environment;

/**
 * 取得图片 path
 */
public class Values
{
	 public static final String PHOTO_PARTH="file://"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/ContactPhoto/Contact_TempPhoto";
}
