package com.markupartist.android.widget.pulltorefresh;

public final class R
{
	public static final class drawable
	{
		public static final int shopping_list_background_synchronous=0x7f0200fb;
		public static final int icon=0x7f02007e;
		public static final int ic_pulltorefresh_arrow=0x7f02007d;
		public static final int pull_to_refresh_header_background=0x7f0200df;
	}
	public static final class id
	{
		public static final int pull_to_refresh_header=0x7f06025d;
		public static final int pull_to_refresh_progress=0x7f06025e;
		public static final int pull_to_refresh_image=0x7f06025f;
		public static final int pull_to_refresh_text=0x7f060260;
		public static final int pull_to_refresh_updated_at=0x7f060261;
	}
	public static final class layout
	{
		public static final int pull_to_refresh_header=0x7f030031;
	}
	public static final class string
	{
		public static final int pull_to_refresh_release_label=0x7f07000d;
		public static final int pull_to_refresh_pull_label=0x7f07000c;
		public static final int pull_to_refresh_tap_label=0x7f07000f;
		public static final int pull_to_refresh_refreshing_label=0x7f07000e;
		public static final int app_name=0x7f07000b;
	}
}
