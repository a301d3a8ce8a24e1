/*
 * Maps names to fixed int values, one public static final field per name, with no methods and no
 * state that changes, so other code only reads these fields. Every value here has the upper half
 * 0x7f07 and differs only in its low 16 bits. The values rise strictly from the first field to the
 * last, so no two names share a number. They come in contiguous runs broken by gaps, so a value
 * cannot be worked out from a neighbour by adding an offset across a gap.
 */
package app.resources;

/**
 * Final, with only static members, so no subclass can add or shadow fields, and callers read
 * values through the class name, such as Dimens.abc_switch_padding, without an instance.
 */
public final class Dimens {
  /**
   * Each field is a static final int set from a literal, which makes it a compile-time constant.
   * Code that reads it has the number copied in when it is compiled, so a changed value here
   * reaches other classes only once they are recompiled too. Such constants can also serve as case
   * labels in a switch. This first run goes without a break from 0x7f070054 here to 0x7f0700a1 at
   * abc_text_size_title_material_toolbar: 78 values for 78 fields.
   */
  public static final int abc_action_bar_content_inset_material = 0x7f070054;
  public static final int abc_action_bar_content_inset_with_nav = 0x7f070055;
  public static final int abc_action_bar_default_height_material = 0x7f070056;
  public static final int abc_action_bar_default_padding_end_material = 0x7f070057;
  public static final int abc_action_bar_default_padding_start_material = 0x7f070058;
  public static final int abc_action_bar_elevation_material = 0x7f070059;
  public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07005a;
  public static final int abc_action_bar_overflow_padding_end_material = 0x7f07005b;
  public static final int abc_action_bar_overflow_padding_start_material = 0x7f07005c;
  public static final int abc_action_bar_stacked_max_height = 0x7f07005d;
  public static final int abc_action_bar_stacked_tab_max_width = 0x7f07005e;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07005f;
  public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070060;
  public static final int abc_action_button_min_height_material = 0x7f070061;
  public static final int abc_action_button_min_width_material = 0x7f070062;
  public static final int abc_action_button_min_width_overflow_material = 0x7f070063;
  public static final int abc_alert_dialog_button_bar_height = 0x7f070064;
  public static final int abc_alert_dialog_button_dimen = 0x7f070065;
  public static final int abc_button_inset_horizontal_material = 0x7f070066;
  public static final int abc_button_inset_vertical_material = 0x7f070067;
  public static final int abc_button_padding_horizontal_material = 0x7f070068;
  public static final int abc_button_padding_vertical_material = 0x7f070069;
  public static final int abc_cascading_menus_min_smallest_width = 0x7f07006a;
  public static final int abc_config_prefDialogWidth = 0x7f07006b;
  public static final int abc_control_corner_material = 0x7f07006c;
  public static final int abc_control_inset_material = 0x7f07006d;
  public static final int abc_control_padding_material = 0x7f07006e;
  public static final int abc_dialog_corner_radius_material = 0x7f07006f;
  public static final int abc_dialog_fixed_height_major = 0x7f070070;
  public static final int abc_dialog_fixed_height_minor = 0x7f070071;
  public static final int abc_dialog_fixed_width_major = 0x7f070072;
  public static final int abc_dialog_fixed_width_minor = 0x7f070073;
  public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070074;
  public static final int abc_dialog_list_padding_top_no_title = 0x7f070075;
  public static final int abc_dialog_min_width_major = 0x7f070076;
  public static final int abc_dialog_min_width_minor = 0x7f070077;
  public static final int abc_dialog_padding_material = 0x7f070078;
  public static final int abc_dialog_padding_top_material = 0x7f070079;
  public static final int abc_dialog_title_divider_material = 0x7f07007a;
  public static final int abc_disabled_alpha_material_dark = 0x7f07007b;
  public static final int abc_disabled_alpha_material_light = 0x7f07007c;
  public static final int abc_dropdownitem_icon_width = 0x7f07007d;
  public static final int abc_dropdownitem_text_padding_left = 0x7f07007e;
  public static final int abc_dropdownitem_text_padding_right = 0x7f07007f;
  public static final int abc_edit_text_inset_bottom_material = 0x7f070080;
  public static final int abc_edit_text_inset_horizontal_material = 0x7f070081;
  public static final int abc_edit_text_inset_top_material = 0x7f070082;
  public static final int abc_floating_window_z = 0x7f070083;
  public static final int abc_list_item_height_large_material = 0x7f070084;
  public static final int abc_list_item_height_material = 0x7f070085;
  public static final int abc_list_item_height_small_material = 0x7f070086;
  public static final int abc_list_item_padding_horizontal_material = 0x7f070087;
  public static final int abc_panel_menu_list_width = 0x7f070088;
  public static final int abc_progress_bar_height_material = 0x7f070089;
  public static final int abc_search_view_preferred_height = 0x7f07008a;
  public static final int abc_search_view_preferred_width = 0x7f07008b;
  public static final int abc_seekbar_track_background_height_material = 0x7f07008c;
  public static final int abc_seekbar_track_progress_height_material = 0x7f07008d;
  public static final int abc_select_dialog_padding_start_material = 0x7f07008e;
  public static final int abc_switch_padding = 0x7f07008f;
  /**
   * The text-size fields take consecutive numbers, 0x7f070090 through 0x7f0700a1, so each value
   * here is the one above plus one; that holds only inside this run.
   */
  public static final int abc_text_size_body_1_material = 0x7f070090;
  public static final int abc_text_size_body_2_material = 0x7f070091;
  public static final int abc_text_size_button_material = 0x7f070092;
  public static final int abc_text_size_caption_material = 0x7f070093;
  public static final int abc_text_size_display_1_material = 0x7f070094;
  public static final int abc_text_size_display_2_material = 0x7f070095;
  public static final int abc_text_size_display_3_material = 0x7f070096;
  public static final int abc_text_size_display_4_material = 0x7f070097;
  public static final int abc_text_size_headline_material = 0x7f070098;
  public static final int abc_text_size_large_material = 0x7f070099;
  public static final int abc_text_size_medium_material = 0x7f07009a;
  public static final int abc_text_size_menu_header_material = 0x7f07009b;
  public static final int abc_text_size_menu_material = 0x7f07009c;
  public static final int abc_text_size_small_material = 0x7f07009d;
  public static final int abc_text_size_subhead_material = 0x7f07009e;
  public static final int abc_text_size_subtitle_material_toolbar = 0x7f07009f;
  public static final int abc_text_size_title_material = 0x7f0700a0;
  public static final int abc_text_size_title_material_toolbar = 0x7f0700a1;
  /**
   * The values jump from 0x7f0700a1 on the line above to 0x7f0700af here, a step of 14, so the 13
   * numbers in between belong to no field in this class. This run of seven ends at 0x7f0700b5.
   */
  public static final int compat_button_inset_horizontal_material = 0x7f0700af;
  public static final int compat_button_inset_vertical_material = 0x7f0700b0;
  public static final int compat_button_padding_horizontal_material = 0x7f0700b1;
  public static final int compat_button_padding_vertical_material = 0x7f0700b2;
  public static final int compat_control_corner_material = 0x7f0700b3;
  public static final int compat_notification_large_icon_max_height = 0x7f0700b4;
  public static final int compat_notification_large_icon_max_width = 0x7f0700b5;
  /**
   * Another gap: 0x7f0700ea minus 0x7f0700b5 is 0x35, or 53, so counting up by one from the
   * previous run never lands here. This run holds only two values.
   */
  public static final int disabled_alpha_material_dark = 0x7f0700ea;
  public static final int disabled_alpha_material_light = 0x7f0700eb;
  /**
   * The gap above is 8 from 0x7f0700eb, and seven consecutive values follow, 0x7f0700f3 to
   * 0x7f0700f9.
   */
  public static final int highlight_alpha_material_colored = 0x7f0700f3;
  public static final int highlight_alpha_material_dark = 0x7f0700f4;
  public static final int highlight_alpha_material_light = 0x7f0700f5;
  public static final int hint_alpha_material_dark = 0x7f0700f6;
  public static final int hint_alpha_material_light = 0x7f0700f7;
  public static final int hint_pressed_alpha_material_dark = 0x7f0700f8;
  public static final int hint_pressed_alpha_material_light = 0x7f0700f9;
  /**
   * This is the widest gap in the class: from 0x7f0700f9 to 0x7f0701a2 is 0xa9, or 169. The
   * fifteen notification fields then run without a break to 0x7f0701b0.
   */
  public static final int notification_action_icon_size = 0x7f0701a2;
  public static final int notification_action_text_size = 0x7f0701a3;
  public static final int notification_big_circle_margin = 0x7f0701a4;
  public static final int notification_content_margin_start = 0x7f0701a5;
  public static final int notification_large_icon_height = 0x7f0701a6;
  public static final int notification_large_icon_width = 0x7f0701a7;
  public static final int notification_main_column_padding_top = 0x7f0701a8;
  public static final int notification_media_narrow_margin = 0x7f0701a9;
  public static final int notification_right_icon_size = 0x7f0701aa;
  public static final int notification_right_side_padding_top = 0x7f0701ab;
  public static final int notification_small_icon_background_padding = 0x7f0701ac;
  public static final int notification_small_icon_size_as_large = 0x7f0701ad;
  public static final int notification_subtext_size = 0x7f0701ae;
  public static final int notification_top_pad = 0x7f0701af;
  public static final int notification_top_pad_large_text = 0x7f0701b0;
  /**
   * The last run starts 16 past 0x7f0701b0 and covers eight tooltip fields, 0x7f0701c0 through
   * 0x7f0701c7.
   */
  public static final int tooltip_corner_radius = 0x7f0701c0;
  public static final int tooltip_horizontal_padding = 0x7f0701c1;
  public static final int tooltip_margin = 0x7f0701c2;
  public static final int tooltip_precise_anchor_extra_offset = 0x7f0701c3;
  public static final int tooltip_precise_anchor_threshold = 0x7f0701c4;
  public static final int tooltip_vertical_padding = 0x7f0701c5;
  public static final int tooltip_y_offset_non_touch = 0x7f0701c6;
  /**
   * This is the highest value in the class. From 0x7f070054 to 0x7f0701c7 the difference is 0x173,
   * so a check that a number lies between the first and last constants accepts 372 numbers, while
   * only 117 fields exist; passing that check does not prove a number names a field here.
   */
  public static final int tooltip_y_offset_touch = 0x7f0701c7;
}
