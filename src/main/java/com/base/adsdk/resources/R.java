package com.base.adsdk.resources;

public final class R {

	public static final class anim {
		public static final int qhlock_base_slide_remain = 0x7f010026;
		public static final int qhlock_base_slide_right_in = 0x7f010027;
		public static final int qhlock_base_slide_right_out = 0x7f010028;
	}

	public static final class color {
		public static final int qhlock_color_00ffb6 = 0x7f060139;
		public static final int qhlock_color_333333 = 0x7f06013a;
		public static final int qhlock_color_49c1bb = 0x7f06013b;
		public static final int qhlock_color_54586e = 0x7f06013c;
		public static final int qhlock_color_5bffff = 0x7f06013d;
		public static final int qhlock_color_5fa504 = 0x7f06013e;
		public static final int qhlock_color_96ff0b = 0x7f06013f;
		public static final int qhlock_color_f6f6f6 = 0x7f060140;
		public static final int qhlock_text_color_666666 = 0x7f060141;
		public static final int qhlock_text_color_999999 = 0x7f060142;
		public static final int qhlock_white = 0x7f060143;
	}

	public static final class dimen {
		public static final int qhlock_horizontal_dp_10 = 0x7f07025c;
		public static final int qhlock_horizontal_dp_15 = 0x7f07025d;
		public static final int qhlock_horizontal_dp_20 = 0x7f07025e;
		public static final int qhlock_horizontal_dp_41 = 0x7f07025f;
		public static final int qhlock_horizontal_dp_5 = 0x7f070260;
		public static final int qhlock_vertical_dp_10 = 0x7f070261;
		public static final int qhlock_vertical_dp_105 = 0x7f070262;
		public static final int qhlock_vertical_dp_18 = 0x7f070263;
		public static final int qhlock_vertical_dp_20 = 0x7f070264;
		public static final int qhlock_vertical_dp_23 = 0x7f070265;
		public static final int qhlock_vertical_dp_25 = 0x7f070266;
		public static final int qhlock_vertical_dp_250 = 0x7f070267;
		public static final int qhlock_vertical_dp_30 = 0x7f070268;
		public static final int qhlock_vertical_dp_34 = 0x7f070269;
		public static final int qhlock_vertical_dp_35 = 0x7f07026a;
		public static final int qhlock_vertical_dp_38 = 0x7f07026b;
		public static final int qhlock_vertical_dp_40 = 0x7f07026c;
		public static final int qhlock_vertical_dp_5 = 0x7f07026d;
		public static final int qhlock_vertical_dp_50 = 0x7f07026e;
		public static final int qhlock_vertical_dp_60 = 0x7f07026f;
		public static final int qhlock_vertical_dp_n_11 = 0x7f070270;
	}

	public static final class drawable {
		public static final int qhlock_ad_btn_close_bg = 0x7f0803af;
		public static final int qhlock_charging_setting = 0x7f0803b0;
		public static final int qhlock_charging_shape_lock_ad_title_back = 0x7f0803b1;
		public static final int qhlock_charging_shape_lock_btn_down = 0x7f0803b2;
		public static final int qhlock_charging_shape_lock_progress_bar = 0x7f0803b3;
		public static final int qhlock_charging_shape_lock_progress_bar_back = 0x7f0803b4;
		public static final int qhlock_charging_shape_lock_progress_bar_p = 0x7f0803b5;
		public static final int qhlock_icon_def_lock_page = 0x7f0803b6;
		public static final int qhlock_layer_ad_bg = 0x7f0803b7;
		public static final int qhlock_pic_def_lock_page = 0x7f0803b8;
		public static final int qhlock_selector_setting_checkbox = 0x7f0803b9;
		public static final int qhlock_setting_close = 0x7f0803ba;
		public static final int qhlock_setting_open = 0x7f0803bb;
		public static final int qhlock_shadow_left = 0x7f0803bc;
		public static final int qhlock_shape_lock_btn_down = 0x7f0803bd;
		public static final int qhlock_shape_lock_btn_install = 0x7f0803be;
		public static final int qhlock_shape_lock_btn_open = 0x7f0803bf;
		public static final int qhlock_shape_setting_bg = 0x7f0803c0;
	}

	public static final class string {
		public static final int qhlock_charging_desc_fast = 0x7f0f03a5;
		public static final int qhlock_setting_close = 0x7f0f03a6;
		public static final int qhlock_setting_open = 0x7f0f03a7;
		public static final int qhlock_state_cancel = 0x7f0f03a8;
		public static final int qhlock_state_dialog_cancel = 0x7f0f03a9;
		public static final int qhlock_state_dialog_down = 0x7f0f03aa;
		public static final int qhlock_state_dialog_title = 0x7f0f03ab;
		public static final int qhlock_state_download = 0x7f0f03ac;
		public static final int qhlock_state_install = 0x7f0f03ad;
		public static final int qhlock_state_open = 0x7f0f03ae;
		public static final int qhlock_unlock_btn_text = 0x7f0f03af;
	}

	public static final class style {
		public static final int dialog = 0x7f100242;
	}
}
