package com.galdarix.naxun.mcontacts;

/** Base of this package's screens: reports each screen's resume and pause to Umeng analytics. */
public class UmengBaseActivity extends com.alririx.launcher3.UmengBaseActivity {
}
