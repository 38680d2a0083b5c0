package androidx.core;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int alpha = 2130837504; // 0x7f020000
		public static final int font = 2130837506; // 0x7f020002
		public static final int fontProviderAuthority = 2130837507; // 0x7f020003
		public static final int fontProviderCerts = 2130837508; // 0x7f020004
		public static final int fontProviderFetchStrategy = 2130837509; // 0x7f020005
		public static final int fontProviderFetchTimeout = 2130837510; // 0x7f020006
		public static final int fontProviderPackage = 2130837511; // 0x7f020007
		public static final int fontProviderQuery = 2130837512; // 0x7f020008
		public static final int fontStyle = 2130837513; // 0x7f020009
		public static final int fontVariationSettings = 2130837514; // 0x7f02000a
		public static final int fontWeight = 2130837515; // 0x7f02000b
		public static final int ttcIndex = 2130837524; // 0x7f020014

		private attr() {
		}
	}

	public static final class color {
		public static final int notification_action_color_filter = 2130903042; // 0x7f030002
		public static final int notification_icon_bg_color = 2130903043; // 0x7f030003
		public static final int ripple_material_light = 2130903047; // 0x7f030007
		public static final int secondary_text_default_material_light = 2130903049; // 0x7f030009

		private color() {
		}
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2130968579; // 0x7f040003
		public static final int compat_button_inset_vertical_material = 2130968580; // 0x7f040004
		public static final int compat_button_padding_horizontal_material = 2130968581; // 0x7f040005
		public static final int compat_button_padding_vertical_material = 2130968582; // 0x7f040006
		public static final int compat_control_corner_material = 2130968583; // 0x7f040007
		public static final int compat_notification_large_icon_max_height = 2130968584; // 0x7f040008
		public static final int compat_notification_large_icon_max_width = 2130968585; // 0x7f040009
		public static final int notification_action_icon_size = 2130968586; // 0x7f04000a
		public static final int notification_action_text_size = 2130968587; // 0x7f04000b
		public static final int notification_big_circle_margin = 2130968588; // 0x7f04000c
		public static final int notification_content_margin_start = 2130968589; // 0x7f04000d
		public static final int notification_large_icon_height = 2130968590; // 0x7f04000e
		public static final int notification_large_icon_width = 2130968591; // 0x7f04000f
		public static final int notification_main_column_padding_top = 2130968592; // 0x7f040010
		public static final int notification_media_narrow_margin = 2130968593; // 0x7f040011
		public static final int notification_right_icon_size = 2130968594; // 0x7f040012
		public static final int notification_right_side_padding_top = 2130968595; // 0x7f040013
		public static final int notification_small_icon_background_padding = 2130968596; // 0x7f040014
		public static final int notification_small_icon_size_as_large = 2130968597; // 0x7f040015
		public static final int notification_subtext_size = 2130968598; // 0x7f040016
		public static final int notification_top_pad = 2130968599; // 0x7f040017
		public static final int notification_top_pad_large_text = 2130968600; // 0x7f040018

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int notification_action_background = 2131034122; // 0x7f05000a
		public static final int notification_bg = 2131034123; // 0x7f05000b
		public static final int notification_bg_low = 2131034124; // 0x7f05000c
		public static final int notification_bg_low_normal = 2131034125; // 0x7f05000d
		public static final int notification_bg_low_pressed = 2131034126; // 0x7f05000e
		public static final int notification_bg_normal = 2131034127; // 0x7f05000f
		public static final int notification_bg_normal_pressed = 2131034128; // 0x7f050010
		public static final int notification_icon_background = 2131034129; // 0x7f050011
		public static final int notification_template_icon_bg = 2131034130; // 0x7f050012
		public static final int notification_template_icon_low_bg = 2131034131; // 0x7f050013
		public static final int notification_tile_bg = 2131034132; // 0x7f050014
		public static final int notify_panel_notification_icon_bg = 2131034133; // 0x7f050015

		private drawable() {
		}
	}

	public static final class id {
		public static final int action_container = 2131099659; // 0x7f06000b
		public static final int action_divider = 2131099660; // 0x7f06000c
		public static final int action_image = 2131099661; // 0x7f06000d
		public static final int action_text = 2131099662; // 0x7f06000e
		public static final int actions = 2131099663; // 0x7f06000f
		public static final int async = 2131099665; // 0x7f060011
		public static final int blocking = 2131099669; // 0x7f060015
		public static final int chronometer = 2131099676; // 0x7f06001c
		public static final int forever = 2131099690; // 0x7f06002a
		public static final int icon = 2131099693; // 0x7f06002d
		public static final int icon_group = 2131099694; // 0x7f06002e
		public static final int info = 2131099695; // 0x7f06002f
		public static final int italic = 2131099700; // 0x7f060034
		public static final int line1 = 2131099704; // 0x7f060038
		public static final int line3 = 2131099705; // 0x7f060039
		public static final int normal = 2131099724; // 0x7f06004c
		public static final int notification_background = 2131099725; // 0x7f06004d
		public static final int notification_main_column = 2131099726; // 0x7f06004e
		public static final int notification_main_column_container = 2131099727; // 0x7f06004f
		public static final int right_icon = 2131099735; // 0x7f060057
		public static final int right_side = 2131099736; // 0x7f060058
		public static final int tag_transition_group = 2131099747; // 0x7f060063
		public static final int tag_unhandled_key_event_manager = 2131099748; // 0x7f060064
		public static final int tag_unhandled_key_listeners = 2131099749; // 0x7f060065
		public static final int text = 2131099750; // 0x7f060066
		public static final int text2 = 2131099751; // 0x7f060067
		public static final int time = 2131099755; // 0x7f06006b
		public static final int title = 2131099756; // 0x7f06006c

		private id() {
		}
	}

	public static final class integer {
		public static final int status_bar_notification_info_maxnum = 2131165185; // 0x7f070001

		private integer() {
		}
	}

	public static final class layout {
		public static final int notification_action = 2131230728; // 0x7f080008
		public static final int notification_action_tombstone = 2131230729; // 0x7f080009
		public static final int notification_template_custom_big = 2131230736; // 0x7f080010
		public static final int notification_template_icon_group = 2131230737; // 0x7f080011
		public static final int notification_template_part_chronometer = 2131230741; // 0x7f080015
		public static final int notification_template_part_time = 2131230742; // 0x7f080016

		private layout() {
		}
	}

	public static final class string {
		public static final int status_bar_notification_info_overflow = 2131361883; // 0x7f0a005b

		private string() {
		}
	}

	public static final class style {
		public static final int TextAppearance_Compat_Notification = 2131427330; // 0x7f0b0002
		public static final int TextAppearance_Compat_Notification_Info = 2131427331; // 0x7f0b0003
		public static final int TextAppearance_Compat_Notification_Line2 = 2131427333; // 0x7f0b0005
		public static final int TextAppearance_Compat_Notification_Time = 2131427336; // 0x7f0b0008
		public static final int TextAppearance_Compat_Notification_Title = 2131427338; // 0x7f0b000a
		public static final int Widget_Compat_NotificationActionContainer = 2131427340; // 0x7f0b000c
		public static final int Widget_Compat_NotificationActionText = 2131427341; // 0x7f0b000d

		private style() {
		}
	}

	public static final class styleable {
		public static final int[] ColorStateListItem = { 16843173, 16843551, 2130837504 };
		public static final int ColorStateListItem_alpha = 2; // 0x00000002
		public static final int ColorStateListItem_android_alpha = 1; // 0x00000001
		public static final int ColorStateListItem_android_color = 0; // 0x00000000
		public static final int[] FontFamily = { 2130837507, 2130837508, 2130837509, 2130837510, 2130837511, 2130837512 };
		public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130837506, 2130837513, 2130837514, 2130837515, 2130837524 };
		public static final int FontFamilyFont_android_font = 0; // 0x00000000
		public static final int FontFamilyFont_android_fontStyle = 2; // 0x00000002
		public static final int FontFamilyFont_android_fontVariationSettings = 4; // 0x00000004
		public static final int FontFamilyFont_android_fontWeight = 1; // 0x00000001
		public static final int FontFamilyFont_android_ttcIndex = 3; // 0x00000003
		public static final int FontFamilyFont_font = 5; // 0x00000005
		public static final int FontFamilyFont_fontStyle = 6; // 0x00000006
		public static final int FontFamilyFont_fontVariationSettings = 7; // 0x00000007
		public static final int FontFamilyFont_fontWeight = 8; // 0x00000008
		public static final int FontFamilyFont_ttcIndex = 9; // 0x00000009
		public static final int FontFamily_fontProviderAuthority = 0; // 0x00000000
		public static final int FontFamily_fontProviderCerts = 1; // 0x00000001
		public static final int FontFamily_fontProviderFetchStrategy = 2; // 0x00000002
		public static final int FontFamily_fontProviderFetchTimeout = 3; // 0x00000003
		public static final int FontFamily_fontProviderPackage = 4; // 0x00000004
		public static final int FontFamily_fontProviderQuery = 5; // 0x00000005
		public static final int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
		public static final int[] GradientColorItem = { 16843173, 16844052 };
		public static final int GradientColorItem_android_color = 0; // 0x00000000
		public static final int GradientColorItem_android_offset = 1; // 0x00000001
		public static final int GradientColor_android_centerColor = 7; // 0x00000007
		public static final int GradientColor_android_centerX = 3; // 0x00000003
		public static final int GradientColor_android_centerY = 4; // 0x00000004
		public static final int GradientColor_android_endColor = 1; // 0x00000001
		public static final int GradientColor_android_endX = 10; // 0x0000000a
		public static final int GradientColor_android_endY = 11; // 0x0000000b
		public static final int GradientColor_android_gradientRadius = 5; // 0x00000005
		public static final int GradientColor_android_startColor = 0; // 0x00000000
		public static final int GradientColor_android_startX = 8; // 0x00000008
		public static final int GradientColor_android_startY = 9; // 0x00000009
		public static final int GradientColor_android_tileMode = 6; // 0x00000006
		public static final int GradientColor_android_type = 2; // 0x00000002

		private styleable() {
		}
	}
}
