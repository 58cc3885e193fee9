/*
 * Integer view ids passed to findViewById, as RateDialog does for its container, rating bar and
 * cancel image. Each constant has to equal the id the inflated layout gives that view; if it does
 * not, findViewById returns null or some other view.
 */
package app.ui;

/**
 * Holds only static final int literals, nothing computed. The values rise in declaration order
 * with gaps and no repeats, so each name maps to a distinct id.
 */
public final class ViewIds {
    public static final int action_bar = 2131230764;
    public static final int action_bar_activity_content = 2131230765;
    public static final int action_bar_container = 2131230766;
    public static final int action_bar_root = 2131230767;
    public static final int action_bar_spinner = 2131230768;
    public static final int action_bar_subtitle = 2131230769;
    public static final int action_bar_title = 2131230770;
    public static final int action_container = 2131230771;
    public static final int action_context_bar = 2131230772;
    public static final int action_divider = 2131230773;
    public static final int action_image = 2131230774;
    public static final int action_menu_divider = 2131230775;
    public static final int action_menu_presenter = 2131230776;
    public static final int action_mode_bar = 2131230777;
    public static final int action_mode_bar_stub = 2131230778;
    public static final int action_mode_close_button = 2131230779;
    public static final int action_text = 2131230780;
    public static final int actions = 2131230781;
    public static final int activity_chooser_view_content = 2131230782;
    public static final int add = 2131230787;
    public static final int alertTitle = 2131230790;
    public static final int async = 2131230793;
    public static final int blocking = 2131230798;
    public static final int bottom = 2131230799;
    public static final int buttonPanel = 2131230807;
    public static final int checkbox = 2131230814;
    public static final int chronometer = 2131230818;
    public static final int content = 2131230837;
    public static final int contentPanel = 2131230838;
    public static final int custom = 2131230840;
    public static final int customPanel = 2131230841;
    public static final int decor_content_parent = 2131230845;
    public static final int default_activity_button = 2131230846;
    public static final int edit_query = 2131230858;
    public static final int end = 2131230859;
    public static final int expand_activities_button = 2131230888;
    public static final int expanded_menu = 2131230889;
    public static final int forever = 2131230901;
    public static final int group_divider = 2131230905;
    public static final int home = 2131230912;
    public static final int icon = 2131230914;
    public static final int icon_group = 2131230915;
    public static final int image = 2131230918;
    /**
     * RateDialog finds this view and sets a click listener on it that cancels the dialog, so
     * dialog_rate must contain a view with this id.
     */
    public static final int img_cancel = 2131230919;
    public static final int info = 2131230922;
    public static final int italic = 2131230925;
    /**
     * A view id, not a Gravity value; DualImageView clips with Gravity.START and Gravity.END, not
     * with left, right, start or end from here.
     */
    public static final int left = 2131230930;
    public static final int line1 = 2131230932;
    public static final int line3 = 2131230933;
    public static final int listMode = 2131230934;
    public static final int list_item = 2131230935;
    /**
     * RateDialog gives the view with this id new layout params at 95% of the screen width, so it
     * must be present in dialog_rate.
     */
    public static final int ll_rate_dialog = 2131230939;
    public static final int message = 2131230943;
    public static final int multiply = 2131230972;
    public static final int none = 2131230985;
    public static final int normal = 2131230986;
    public static final int notification_background = 2131230987;
    public static final int notification_main_column = 2131230988;
    public static final int notification_main_column_container = 2131230989;
    public static final int parentPanel = 2131230999;
    public static final int progress_circular = 2131231006;
    public static final int progress_horizontal = 2131231007;
    public static final int radio = 2131231008;
    /**
     * RateDialog assigns the view with this id straight to a com.applib.ratedialog.RatingBar field
     * through findViewById's generic return, so the view must be of that type.
     */
    public static final int rating_bar = 2131231009;
    public static final int right = 2131231011;
    public static final int right_icon = 2131231012;
    public static final int right_side = 2131231013;
    public static final int screen = 2131231019;
    public static final int scrollIndicatorDown = 2131231021;
    public static final int scrollIndicatorUp = 2131231022;
    public static final int scrollView = 2131231023;
    public static final int search_badge = 2131231025;
    public static final int search_bar = 2131231026;
    public static final int search_button = 2131231027;
    public static final int search_close_btn = 2131231028;
    public static final int search_edit_frame = 2131231029;
    public static final int search_go_btn = 2131231030;
    public static final int search_mag_icon = 2131231031;
    public static final int search_plate = 2131231032;
    public static final int search_src_text = 2131231033;
    public static final int search_voice_btn = 2131231034;
    public static final int select_dialog_listview = 2131231035;
    public static final int shortcut = 2131231037;
    public static final int spacer = 2131231049;
    public static final int split_action_bar = 2131231051;
    public static final int src_atop = 2131231054;
    public static final int src_in = 2131231055;
    public static final int src_over = 2131231056;
    public static final int start = 2131231058;
    public static final int submenuarrow = 2131231061;
    public static final int submit_area = 2131231062;
    public static final int tabMode = 2131231064;
    public static final int tag_transition_group = 2131231070;
    public static final int tag_unhandled_key_event_manager = 2131231071;
    public static final int tag_unhandled_key_listeners = 2131231072;
    public static final int text = 2131231075;
    public static final int text2 = 2131231076;
    public static final int textSpacerNoButtons = 2131231078;
    public static final int textSpacerNoTitle = 2131231079;
    public static final int time = 2131231087;
    public static final int title = 2131231088;
    public static final int titleDividerNoCustom = 2131231089;
    public static final int title_template = 2131231090;
    public static final int top = 2131231091;
    public static final int topPanel = 2131231092;
    public static final int uniform = 2131231107;
    public static final int up = 2131231110;
    /**
     * An id constant, unrelated to LayoutParams.WRAP_CONTENT, which DualImageView and RateDialog
     * use for sizing; the two are not interchangeable.
     */
    public static final int wrap_content = 2131231119;
}
