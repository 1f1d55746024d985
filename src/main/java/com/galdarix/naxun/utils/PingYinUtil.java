/*
 * Returns HanziToPinyin4's first-character string for the input, or "@" when the input is null.
 */
package com.galdarix.naxun.utils;

public class PingYinUtil
{

    public static String converterToFirstSpell(String chines)
    {
        String pinyinName;
        if (chines==null)
        {
            pinyinName="@";
        }
        else
        {
            pinyinName = HanziToPinyin4.getInstance().getFirstCharString(chines);
        }
        return pinyinName;
    }
}
