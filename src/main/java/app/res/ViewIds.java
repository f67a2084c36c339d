/*
 * Holds integer view-identifier constants that other code refers to by name; the class has only
 * static final int fields and no methods. Most fields are set from integer literals. The rest copy
 * the field of the same name in the generated R.id class, so they follow whatever values that
 * class holds. The literal values rise strictly from top to bottom, with gaps, and the names are
 * listed in character-code order, so the two orders agree.
 */
package app.res;

import com.norrira.cellcomvisualvoicemail.R;

/**
 * The class is final and has only static fields, so it acts as a namespace. Instances carry no
 * state, and no field can be reassigned once the class is loaded.
 */
public final class ViewIds {

    /**
     * Fields set from a literal are compile-time constants, so Java copies their values into any
     * class that reads them when that class is compiled. A changed number here reaches such a
     * class only after it is compiled again. These fields can also serve as switch case labels.
     */
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    /**
     * The values are not contiguous. BOTTOM_START is 2131296258 and the next constant, NO_DEBUG,
     * is 2131296262, so adding an offset to one constant does not in general give another constant
     * of this class.
     */
    public static final int NO_DEBUG = 2131296262;
    public static final int SHOW_ALL = 2131296264;
    public static final int SHOW_PATH = 2131296265;
    public static final int SHOW_PROGRESS = 2131296266;
    public static final int TOP_END = 2131296268;
    public static final int TOP_START = 2131296269;
    /**
     * accelerate follows TOP_START because every upper-case letter has a lower character code than
     * any lower-case letter. New names belong wherever that ordering puts them, so the list stays
     * in one order.
     */
    public static final int accelerate = 2131296270;
    public static final int accessibility_action_clickable_span = 2131296272;
    /**
     * The numbered entries sort as text, not as numbers: _0, _1, _10 through _19, then _2, and so
     * on. The values follow that text order, so _1 is 2131296274 and _10 is 2131296275, one above
     * it.
     */
    public static final int accessibility_custom_action_0 = 2131296273;
    public static final int accessibility_custom_action_1 = 2131296274;
    public static final int accessibility_custom_action_10 = 2131296275;
    public static final int accessibility_custom_action_11 = 2131296276;
    public static final int accessibility_custom_action_12 = 2131296277;
    public static final int accessibility_custom_action_13 = 2131296278;
    public static final int accessibility_custom_action_14 = 2131296279;
    public static final int accessibility_custom_action_15 = 2131296280;
    public static final int accessibility_custom_action_16 = 2131296281;
    public static final int accessibility_custom_action_17 = 2131296282;
    public static final int accessibility_custom_action_18 = 2131296283;
    public static final int accessibility_custom_action_19 = 2131296284;
    /**
     * _2 comes after _19 and holds 2131296285, one more than _19's 2131296284. The digit in a name
     * therefore cannot be turned into a value by adding it to _0.
     */
    public static final int accessibility_custom_action_2 = 2131296285;
    public static final int accessibility_custom_action_20 = 2131296286;
    public static final int accessibility_custom_action_21 = 2131296287;
    public static final int accessibility_custom_action_22 = 2131296288;
    public static final int accessibility_custom_action_23 = 2131296289;
    public static final int accessibility_custom_action_24 = 2131296290;
    public static final int accessibility_custom_action_25 = 2131296291;
    public static final int accessibility_custom_action_26 = 2131296292;
    public static final int accessibility_custom_action_27 = 2131296293;
    public static final int accessibility_custom_action_28 = 2131296294;
    public static final int accessibility_custom_action_29 = 2131296295;
    public static final int accessibility_custom_action_3 = 2131296296;
    public static final int accessibility_custom_action_30 = 2131296297;
    public static final int accessibility_custom_action_31 = 2131296298;
    /**
     * _4 to _9 close the run at 2131296299 to 2131296304. The 32 names _0 to _31 fill 2131296273
     * to 2131296304 with no gap.
     */
    public static final int accessibility_custom_action_4 = 2131296299;
    public static final int accessibility_custom_action_5 = 2131296300;
    public static final int accessibility_custom_action_6 = 2131296301;
    public static final int accessibility_custom_action_7 = 2131296302;
    public static final int accessibility_custom_action_8 = 2131296303;
    public static final int accessibility_custom_action_9 = 2131296304;
    /**
     * action_bar follows accessibility_custom_action_9 because "acce" sorts before "acti". The
     * skipped value 2131296305 between them belongs to no constant here.
     */
    public static final int action_bar = 2131296306;
    public static final int action_bar_activity_content = 2131296307;
    public static final int action_bar_container = 2131296308;
    public static final int action_bar_root = 2131296309;
    public static final int action_bar_spinner = 2131296310;
    public static final int action_bar_subtitle = 2131296311;
    public static final int action_bar_title = 2131296312;
    public static final int action_container = 2131296313;
    public static final int action_context_bar = 2131296314;
    public static final int action_divider = 2131296315;
    public static final int action_image = 2131296316;
    public static final int action_menu_divider = 2131296317;
    public static final int action_menu_presenter = 2131296318;
    public static final int action_mode_bar = 2131296319;
    public static final int action_mode_bar_stub = 2131296320;
    public static final int action_mode_close_button = 2131296321;
    public static final int action_text = 2131296322;
    /**
     * actions comes after action_text because the underscore, code 95, sorts before the letter s.
     */
    public static final int actions = 2131296324;
    public static final int activity_chooser_view_content = 2131296325;
    public static final int add = 2131296326;
    public static final int alertTitle = 2131296329;
    public static final int aligned = 2131296330;
    public static final int animateToEnd = 2131296333;
    public static final int animateToStart = 2131296334;
    public static final int arc = 2131296335;
    public static final int asConfigured = 2131296336;
    public static final int async = 2131296337;
    public static final int auto = 2131296341;
    public static final int autoComplete = 2131296342;
    public static final int autoCompleteToEnd = 2131296343;
    public static final int autoCompleteToStart = 2131296344;
    public static final int barrier = 2131296345;
    public static final int baseline = 2131296346;
    public static final int blocking = 2131296349;
    public static final int bottom = 2131296350;
    public static final int bounce = 2131296352;
    public static final int buttonPanel = 2131296353;
    /**
     * cancel_button is the first entry that copies R.id instead of holding a literal. Its value is
     * whatever the generated class assigns, and whether it is a compile-time constant depends on
     * how that field is declared there.
     */
    public static final int cancel_button = R.id.cancel_button;
    public static final int center = 2131296359;
    public static final int chain = 2131296362;
    public static final int checkbox = 2131296366;
    public static final int checked = 2131296367;
    public static final int chip = 2131296368;
    /**
     * chip1 through chip3 come before chip_group because digits have lower character codes than
     * the underscore.
     */
    public static final int chip1 = 2131296369;
    public static final int chip2 = 2131296370;
    public static final int chip3 = 2131296371;
    public static final int chip_group = 2131296372;
    public static final int chronometer = 2131296373;
    public static final int circle_center = R.id.circle_center;
    public static final int clear_text = 2131296375;
    public static final int clockwise = 2131296378;
    public static final int compress = 2131296380;
    public static final int confirm_button = R.id.confirm_button;
    public static final int container = 2131296384;
    public static final int content = 2131296386;
    public static final int contentPanel = 2131296387;
    public static final int contiguous = 2131296388;
    public static final int coordinator = 2131296390;
    public static final int cos = 2131296391;
    public static final int counterclockwise = 2131296392;
    public static final int custom = 2131296393;
    public static final int customPanel = 2131296394;
    public static final int cut = 2131296395;
    public static final int date_picker_actions = 2131296398;
    public static final int decelerate = 2131296399;
    public static final int decelerateAndComplete = 2131296400;
    public static final int decor_content_parent = 2131296401;
    public static final int default_activity_button = 2131296402;
    public static final int deltaRelative = 2131296405;
    public static final int design_bottom_sheet = 2131296406;
    public static final int design_menu_item_action_area = 2131296407;
    /**
     * These two design_menu_item entries copy R.id, while design_menu_item_action_area just above
     * holds a literal. One name prefix can mix both kinds, so check each field before assuming how
     * its value is set.
     */
    public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
    public static final int design_menu_item_text = R.id.design_menu_item_text;
    public static final int design_navigation_view = 2131296410;
    public static final int dialog_button = 2131296411;
    public static final int disjoint = 2131296417;
    public static final int dragDown = 2131296419;
    public static final int dragEnd = 2131296420;
    public static final int dragLeft = 2131296421;
    public static final int dragRight = 2131296422;
    public static final int dragStart = 2131296423;
    public static final int dragUp = 2131296424;
    public static final int dropdown_menu = 2131296425;
    public static final int easeIn = 2131296426;
    public static final int easeInOut = 2131296427;
    public static final int easeOut = 2131296428;
    public static final int edit_query = 2131296429;
    public static final int elastic = 2131296431;
    public static final int end = 2131296434;
    public static final int endToStart = 2131296435;
    public static final int expand_activities_button = 2131296440;
    public static final int expanded_menu = 2131296441;
    public static final int fade = 2131296442;
    public static final int fill = 2131296445;
    public static final int filled = 2131296448;
    public static final int fixed = 2131296450;
    public static final int flip = 2131296451;
    public static final int floating = 2131296452;
    public static final int forever = 2131296453;
    public static final int ghost_view = 2131296456;
    public static final int ghost_view_holder = 2131296457;
    public static final int gone = 2131296459;
    public static final int group_divider = 2131296468;
    public static final int guideline = 2131296470;
    public static final int header_title = 2131296471;
    public static final int home = 2131296473;
    public static final int honorRequest = 2131296475;
    public static final int icon = 2131296476;
    public static final int icon_group = 2131296477;
    public static final int ignore = 2131296480;
    public static final int ignoreRequest = 2131296482;
    public static final int image = 2131296483;
    public static final int info = 2131296485;
    public static final int invisible = 2131296486;
    public static final int inward = 2131296487;
    public static final int italic = 2131296488;
    public static final int item_touch_helper_previous_elevation = 2131296493;
    public static final int jumpToEnd = 2131296494;
    public static final int jumpToStart = 2131296495;
    public static final int labeled = 2131296496;
    public static final int layout = 2131296497;
    public static final int left = 2131296498;
    public static final int leftToRight = 2131296499;
    /**
     * line1 and line3 come before linear because digits sort before letters. There is no line2 in
     * this class.
     */
    public static final int line1 = 2131296501;
    public static final int line3 = 2131296502;
    public static final int linear = 2131296503;
    /**
     * listMode comes before list_item because the upper-case M sorts before the underscore.
     */
    public static final int listMode = 2131296505;
    public static final int list_item = 2131296507;
    public static final int masked = 2131296514;
    /**
     * Among the material_clock entries, only material_clock_period_am_button holds a literal,
     * 2131296518. Its pm counterpart and the display, face, hand and toggle entries take their
     * values from R.id.
     */
    public static final int material_clock_display = R.id.material_clock_display;
    public static final int material_clock_face = R.id.material_clock_face;
    public static final int material_clock_hand = R.id.material_clock_hand;
    public static final int material_clock_period_am_button = 2131296518;
    public static final int material_clock_period_pm_button = R.id.material_clock_period_pm_button;
    public static final int material_clock_period_toggle = R.id.material_clock_period_toggle;
    public static final int material_hour_text_input = 2131296521;
    public static final int material_hour_tv = R.id.material_hour_tv;
    public static final int material_label = R.id.material_label;
    public static final int material_minute_text_input = 2131296524;
    public static final int material_minute_tv = R.id.material_minute_tv;
    /**
     * The material_timepicker entries form an unbroken run of literals, 2131296526 to 2131296532,
     * for seven names starting with material_textinput_timepicker.
     */
    public static final int material_textinput_timepicker = 2131296526;
    public static final int material_timepicker_cancel_button = 2131296527;
    public static final int material_timepicker_container = 2131296528;
    public static final int material_timepicker_edit_text = 2131296529;
    public static final int material_timepicker_mode_button = 2131296530;
    public static final int material_timepicker_ok_button = 2131296531;
    public static final int material_timepicker_view = 2131296532;
    public static final int material_value_index = R.id.material_value_index;
    public static final int message = 2131296536;
    public static final int middle = 2131296538;
    public static final int mini = 2131296539;
    /**
     * Of the month_ entries, only month_navigation_bar holds a literal. The grid, fragment toggle,
     * next, previous and title entries copy R.id.
     */
    public static final int month_grid = R.id.month_grid;
    public static final int month_navigation_bar = 2131296541;
    public static final int month_navigation_fragment_toggle = R.id.month_navigation_fragment_toggle;
    public static final int month_navigation_next = R.id.month_navigation_next;
    public static final int month_navigation_previous = R.id.month_navigation_previous;
    public static final int month_title = R.id.month_title;
    public static final int motion_base = 2131296546;
    public static final int mtrl_anchor_parent = 2131296547;
    /**
     * The mtrl_calendar entries mix both kinds. The day selector, days of week, frame, main pane,
     * months and year selector copy R.id, while the selection and text-input frames hold
     * 2131296553 and 2131296554.
     */
    public static final int mtrl_calendar_day_selector_frame = R.id.mtrl_calendar_day_selector_frame;
    public static final int mtrl_calendar_days_of_week = R.id.mtrl_calendar_days_of_week;
    public static final int mtrl_calendar_frame = R.id.mtrl_calendar_frame;
    public static final int mtrl_calendar_main_pane = R.id.mtrl_calendar_main_pane;
    public static final int mtrl_calendar_months = R.id.mtrl_calendar_months;
    public static final int mtrl_calendar_selection_frame = 2131296553;
    public static final int mtrl_calendar_text_input_frame = 2131296554;
    public static final int mtrl_calendar_year_selector_frame = R.id.mtrl_calendar_year_selector_frame;
    public static final int mtrl_card_checked_layer_id = 2131296556;
    public static final int mtrl_child_content_container = R.id.mtrl_child_content_container;
    public static final int mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;
    public static final int mtrl_motion_snapshot_view = 2131296559;
    public static final int mtrl_picker_fullscreen = 2131296560;
    public static final int mtrl_picker_header = 2131296561;
    public static final int mtrl_picker_header_selection_text = R.id.mtrl_picker_header_selection_text;
    public static final int mtrl_picker_header_title_and_selection = 2131296563;
    public static final int mtrl_picker_header_toggle = R.id.mtrl_picker_header_toggle;
    public static final int mtrl_picker_text_input_date = 2131296565;
    public static final int mtrl_picker_text_input_range_end = 2131296566;
    public static final int mtrl_picker_text_input_range_start = 2131296567;
    public static final int mtrl_picker_title_text = R.id.mtrl_picker_title_text;
    public static final int mtrl_view_tag_bottom_padding = 2131296569;
    public static final int multiply = 2131296570;
    /**
     * The six navigation_bar_item entries fill 2131296573 to 2131296578 without a gap, and
     * navigation_header_container takes the next value, 2131296579.
     */
    public static final int navigation_bar_item_active_indicator_view = 2131296573;
    public static final int navigation_bar_item_icon_container = 2131296574;
    public static final int navigation_bar_item_icon_view = 2131296575;
    public static final int navigation_bar_item_labels_group = 2131296576;
    public static final int navigation_bar_item_large_label_view = 2131296577;
    public static final int navigation_bar_item_small_label_view = 2131296578;
    public static final int navigation_header_container = 2131296579;
    public static final int none = 2131296587;
    public static final int normal = 2131296588;
    public static final int notification_background = 2131296589;
    public static final int notification_main_column = 2131296590;
    public static final int notification_main_column_container = 2131296591;
    public static final int off = 2131296594;
    public static final int on = 2131296596;
    public static final int outline = 2131296598;
    public static final int outward = 2131296599;
    public static final int packed = 2131296600;
    public static final int parallax = 2131296601;
    public static final int parent = 2131296602;
    public static final int parentPanel = 2131296603;
    public static final int parentRelative = 2131296604;
    /**
     * parent_matrix comes after parentRelative because the upper-case R, code 82, sorts before the
     * underscore, code 95.
     */
    public static final int parent_matrix = 2131296605;
    public static final int password_toggle = 2131296606;
    public static final int path = 2131296607;
    public static final int pathRelative = 2131296608;
    public static final int percent = 2131296611;
    public static final int pin = 2131296613;
    public static final int position = 2131296615;
    public static final int postLayout = 2131296616;
    public static final int progress_circular = 2131296619;
    public static final int progress_horizontal = 2131296620;
    public static final int radio = 2131296622;
    public static final int rectangles = 2131296628;
    public static final int reverseSawtooth = 2131296631;
    public static final int right = 2131296633;
    public static final int rightToLeft = 2131296634;
    public static final int right_icon = 2131296635;
    public static final int right_side = 2131296636;
    public static final int rounded = 2131296637;
    public static final int row_index_key = R.id.row_index_key;
    public static final int save_non_transition_alpha = 2131296641;
    public static final int save_overlay_view = 2131296642;
    public static final int sawtooth = 2131296643;
    public static final int scale = 2131296644;
    public static final int screen = 2131296645;
    public static final int scrollIndicatorDown = 2131296647;
    public static final int scrollIndicatorUp = 2131296648;
    /**
     * scrollView comes before scrollable because the upper-case V sorts before the lower-case a.
     */
    public static final int scrollView = 2131296649;
    public static final int scrollable = 2131296650;
    /**
     * The ten search_ entries hold consecutive literals from 2131296651 to 2131296660.
     */
    public static final int search_badge = 2131296651;
    public static final int search_bar = 2131296652;
    public static final int search_button = 2131296653;
    public static final int search_close_btn = 2131296654;
    public static final int search_edit_frame = 2131296655;
    public static final int search_go_btn = 2131296656;
    public static final int search_mag_icon = 2131296657;
    public static final int search_plate = 2131296658;
    public static final int search_src_text = 2131296659;
    public static final int search_voice_btn = 2131296660;
    public static final int select_dialog_listview = 2131296662;
    public static final int selected = 2131296663;
    public static final int selection_type = R.id.selection_type;
    public static final int shortcut = 2131296668;
    public static final int sin = 2131296672;
    public static final int slide = 2131296675;
    public static final int snackbar_action = R.id.snackbar_action;
    public static final int snackbar_text = R.id.snackbar_text;
    public static final int spacer = 2131296681;
    public static final int spline = 2131296685;
    public static final int split_action_bar = 2131296686;
    public static final int spread = 2131296687;
    public static final int spread_inside = 2131296688;
    public static final int square = 2131296689;
    public static final int src_atop = 2131296690;
    public static final int src_in = 2131296691;
    public static final int src_over = 2131296692;
    public static final int standard = 2131296693;
    public static final int start = 2131296694;
    public static final int startHorizontal = 2131296695;
    public static final int startToEnd = 2131296696;
    public static final int startVertical = 2131296697;
    public static final int staticLayout = 2131296698;
    public static final int staticPostLayout = 2131296699;
    public static final int stop = 2131296701;
    public static final int stretch = 2131296703;
    public static final int submenuarrow = 2131296704;
    public static final int submit_area = 2131296705;
    public static final int tabMode = 2131296708;
    /**
     * The thirteen tag_ entries hold consecutive literals from 2131296709 to 2131296721, and the
     * four test_ entries below them run from 2131296724 to 2131296727.
     */
    public static final int tag_accessibility_actions = 2131296709;
    public static final int tag_accessibility_clickable_spans = 2131296710;
    public static final int tag_accessibility_heading = 2131296711;
    public static final int tag_accessibility_pane_title = 2131296712;
    public static final int tag_on_apply_window_listener = 2131296713;
    public static final int tag_on_receive_content_listener = 2131296714;
    public static final int tag_on_receive_content_mime_types = 2131296715;
    public static final int tag_screen_reader_focusable = 2131296716;
    public static final int tag_state_description = 2131296717;
    public static final int tag_transition_group = 2131296718;
    public static final int tag_unhandled_key_event_manager = 2131296719;
    public static final int tag_unhandled_key_listeners = 2131296720;
    public static final int tag_window_insets_animation_callback = 2131296721;
    public static final int test_checkbox_android_button_tint = 2131296724;
    public static final int test_checkbox_app_button_tint = 2131296725;
    public static final int test_radiobutton_android_button_tint = 2131296726;
    public static final int test_radiobutton_app_button_tint = 2131296727;
    public static final int text = 2131296728;
    public static final int text2 = 2131296729;
    public static final int textSpacerNoButtons = 2131296732;
    public static final int textSpacerNoTitle = 2131296733;
    /**
     * text_input_end_icon and text_input_start_icon hold literals, while text_input_error_icon
     * between them and every textinput_ entry copy R.id. The two prefixes differ only by the
     * underscore, which puts text_input_ ahead of textinput_.
     */
    public static final int text_input_end_icon = 2131296737;
    public static final int text_input_error_icon = R.id.text_input_error_icon;
    public static final int text_input_start_icon = 2131296739;
    public static final int textinput_counter = R.id.textinput_counter;
    public static final int textinput_error = R.id.textinput_error;
    public static final int textinput_helper_text = R.id.textinput_helper_text;
    public static final int textinput_placeholder = R.id.textinput_placeholder;
    public static final int textinput_prefix_text = R.id.textinput_prefix_text;
    public static final int textinput_suffix_text = R.id.textinput_suffix_text;
    public static final int time = 2131296746;
    public static final int title = 2131296749;
    public static final int titleDividerNoCustom = 2131296750;
    public static final int title_template = 2131296752;
    public static final int top = 2131296756;
    public static final int topPanel = 2131296758;
    public static final int touch_outside = 2131296760;
    /**
     * The five transition_ entries hold consecutive literals from 2131296763 to 2131296767.
     */
    public static final int transition_current_scene = 2131296763;
    public static final int transition_layout_save = 2131296764;
    public static final int transition_position = 2131296765;
    public static final int transition_scene_layoutid_cache = 2131296766;
    public static final int transition_transform = 2131296767;
    public static final int triangle = 2131296768;
    public static final int unchecked = 2131296769;
    public static final int uniform = 2131296770;
    public static final int unlabeled = 2131296771;
    public static final int up = 2131296772;
    public static final int view_offset_helper = 2131296776;
    public static final int visible = 2131296780;
    public static final int withinBounds = 2131296786;
    public static final int wrap = 2131296787;
    public static final int wrap_content = 2131296788;
    /**
     * zero_corner_chip, at 2131296790, holds the highest literal in the class and closes the
     * ordering by name.
     */
    public static final int zero_corner_chip = 2131296790;
}
