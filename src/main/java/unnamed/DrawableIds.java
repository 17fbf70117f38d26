/*
 * Named int constants, one per drawable name, kept together in a single final class so code can
 * refer to them by name. They are compile-time constants, so Java copies their values into every
 * class that uses them, and those classes must be rebuilt if a value here changes.
 */
package unnamed;

public final class DrawableIds
{
	/**
	 * Values start here and rise by one per field in declaration order, with ic_logo_splash as the
	 * only exception.
	 */
	public static final int background = 2130837504;
	public static final int bk_body = 2130837505;
	public static final int bk_edit = 2130837506;
	public static final int bk_edit_text = 2130837507;
	public static final int bk_signature = 2130837508;
	public static final int button_colored = 2130837509;
	public static final int button_grey = 2130837510;
	public static final int checked = 2130837511;
	public static final int colored_button_drop = 2130837512;
	public static final int custom_checkbox = 2130837513;
	public static final int divider_v_dotted = 2130837514;
	public static final int footer_gradient = 2130837515;
	public static final int grey_button_drop = 2130837516;
	public static final int header_gradient = 2130837517;
	public static final int history_header_divider = 2130837518;
	public static final int ic_bluetooth_green = 2130837519;
	public static final int ic_bluetooth_yellow = 2130837520;
	public static final int ic_card_transaction = 2130837521;
	public static final int ic_circuit_mc = 2130837522;
	public static final int ic_config = 2130837523;
	public static final int ic_connection = 2130837524;
	public static final int ic_connection_check = 2130837525;
	public static final int ic_launcher = 2130837526;
	public static final int ic_logo = 2130837527;
	public static final int ic_logo_sigtab10 = 2130837528;
	public static final int ic_logo_sm = 2130837529;
	public static final int ic_logo_smart = 2130837530;
	/**
	 * The value here comes after white_circle's instead of between ic_logo_smart and
	 * ic_menu_barcode. Values therefore do not follow declaration order, so look entries up by
	 * name, never by position.
	 */
	public static final int ic_logo_splash = 2130837554;
	public static final int ic_menu_barcode = 2130837531;
	public static final int ic_menu_close = 2130837532;
	public static final int ic_menu_help = 2130837533;
	public static final int ic_menu_info_details = 2130837534;
	public static final int ic_menu_manage = 2130837535;
	public static final int ic_menu_revert = 2130837536;
	public static final int ic_pay_card = 2130837537;
	public static final int ic_report_title = 2130837538;
	public static final int ic_terminal_off = 2130837539;
	public static final int ic_title_check = 2130837540;
	public static final int ic_title_email = 2130837541;
	public static final int info_bar_background = 2130837542;
	public static final int info_bottom = 2130837543;
	public static final int ismp = 2130837544;
	public static final int loading_circle = 2130837545;
	public static final int logo_signature = 2130837546;
	public static final int logosplash = 2130837547;
	public static final int main_bg = 2130837548;
	public static final int main_pad_text_color = 2130837549;
	public static final int top_menu_button = 2130837550;
	public static final int top_menu_icon_white = 2130837551;
	public static final int unchecked = 2130837552;
	/**
	 * A new entry needs a value not used by any field here, or two names would share one id.
	 */
	public static final int white_circle = 2130837553;

}
