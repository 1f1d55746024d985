package com.galdarix.naxun.mcontacts;

public final class R {
	public static final class styleable {
		public static final int[] AppsCustomizePagedView = { 2130772016, 2130772017,
	        2130772018, 2130772019, 2130772020, 2130772021, 2130772022,
	        2130772023 };
		public static final int[] CellLayout = { 2130771998, 2130771999,
	        2130772000, 2130772001, 2130772002 };
		public static final int[] Cling = { 2130771993 };
		public static final int[] CustomClingText = {};
		public static final int[] CustomClingTitleText = {};
		public static final int[] DrawableStateProxyView = { 2130771992 };
		public static final int[] Extra = { 2130772036, 2130772037 };
		public static final int[] Favorite = { 2130772024, 2130772025, 2130772026,
	        2130772027, 2130772028, 2130772029, 2130772030, 2130772031,
	        2130772032, 2130772033, 2130772034, 2130772035 };
		public static final int[] GlowPadView = { 16842927, 2130771969, 2130771970,
	        2130771971, 2130771972, 2130771973, 2130771974, 2130771975,
	        2130771976, 2130771977, 2130771978, 2130771979, 2130771980,
	        2130771981 };
		public static final int[] HolographicLinearLayout = { 2130772006, 2130772007 };
		public static final int[] Hotseat = { 2130771996, 2130771997 };
		public static final int[] Include = { 2130772038 };
		public static final int[] LockscreenUnReadEventView = { 2130771968 };
		public static final int[] PageIndicator = { 2130771994 };
		public static final int[] PagedView = { 2130772008, 2130772009, 2130772010,
	        2130772011, 2130772012, 2130772013, 2130772014, 2130772015 };
		public static final int[] RecipientEditTextView = { 2130771982, 2130771983,
	        2130771984, 2130771985, 2130771986, 2130771987, 2130771988,
	        2130771989 };
		public static final int[] RoundAngleImageView = { 2130771990, 2130771991 };
		public static final int[] StrokedTextView = { 2130772003, 2130772004,
	        2130772005 };
		public static final int[] Workspace = { 2130771995, 2130771996, 2130771997 };
	}
}
