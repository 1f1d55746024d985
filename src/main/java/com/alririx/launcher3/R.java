package com.alririx.launcher3;

public final class R {


	public static final class styleable {
		public static final int[] AppsCustomizePagedView = {
				0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
				0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037 };

		public static final int[] CellLayout = { 0x7f01001e, 0x7f01001f,
				0x7f010020, 0x7f010021, 0x7f010022 };

		public static final int[] Cling = { 0x7f010019 };

		public static final int[] CustomClingText = {};

		public static final int[] CustomClingTitleText = {};

		public static final int[] DrawableStateProxyView = { 0x7f010018 };

		public static final int[] Extra = { 0x7f010044, 0x7f010045 };

		public static final int[] Favorite = { 0x7f010038, 0x7f010039,
				0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
				0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043 };

		public static final int[] GlowPadView = { 0x010100af, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d };

		public static final int[] HolographicLinearLayout = { 0x7f010026,
				0x7f010027 };

		public static final int[] Hotseat = { 0x7f01001c, 0x7f01001d };

		public static final int[] Include = { 0x7f010046 };

		public static final int[] LockscreenUnReadEventView = { 0x7f010000 };

		public static final int[] PageIndicator = { 0x7f01001a };

		public static final int[] PagedView = { 0x7f010028, 0x7f010029,
				0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
				0x7f01002f };

		public static final int[] RecipientEditTextView = { 0x7f01000e,
				0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
				0x7f010014, 0x7f010015 };

		public static final int[] RoundAngleImageView = { 0x7f010016,
				0x7f010017 };

		public static final int[] StrokedTextView = { 0x7f010023, 0x7f010024,
				0x7f010025 };

		public static final int[] Workspace = { 0x7f01001b, 0x7f01001c,
				0x7f01001d };

	}

}
