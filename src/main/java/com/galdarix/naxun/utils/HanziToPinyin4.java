/*
 * Turns text into one initial per character through ICU's Han-Latin then Latin-ASCII
 * transliteration, kept in a lazily created shared instance.
 */
package com.galdarix.naxun.utils;

import android.icu.text.Transliterator;

/**
 * Pinyin initials of Chinese text, through the framework's ICU Han-to-Latin transliteration.
 */
public class HanziToPinyin4
{
	private static HanziToPinyin4 instance;
	private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized HanziToPinyin4 getInstance()
	{
		if (instance == null)
		{
			instance = new HanziToPinyin4();
		}
		return instance;
	}

	/**
	 * The first letter of each character's pinyin, e.g. "张三" gives "zs". A character that has no
	 * Latin form, such as "#", stays as it is.
	 */
	public String getFirstCharString(String text)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); )
		{
			// Steps by code point, so a surrogate pair is transliterated whole and i advances by 2
			// instead of 1.
			String ch = new String(Character.toChars(text.codePointAt(i)));
			i += ch.length();
			String latin = toLatin.transliterate(ch).trim();
			// Latin letters keep their case, so A stays A. A space trims to empty and is copied as
			// is, and a null text throws at length().
			sb.append(latin.isEmpty() ? ch : latin.substring(0, 1));
		}
		return sb.toString();
	}
}
