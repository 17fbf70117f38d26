/*
 * Holds named int constants, each a fixed identifier value, with no methods, no mutable state and
 * no call order to respect. Every value shares the upper half 0x7f0a and differs only in its low
 * 16 bits, and the number inside a name never predicts the value, so a constant has to be chosen
 * by its name. Each field is a static final int set from a literal, which makes it a compile-time
 * constant: the compiler copies the number into every class that reads it, and such reads can
 * serve as switch case labels. A changed value therefore reaches other classes only when they are
 * recompiled too.
 */
package unnamed;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so the compiler
 * supplies a public no-argument one, but an instance adds nothing because every member is static.
 * All fields share the one type int, so passing the wrong constant where another is expected still
 * compiles.
 */
public final class ResourceIds {

	/**
	 * Fields from here down to about_label follow neither name nor value order: this one holds
	 * 0x7f0a01b9 while the next holds 0x7f0a0065. Lookup is by name, so where a new entry goes in
	 * this stretch has no effect on its value.
	 */
	public static final int alert_closepreauth_01 = 0x7f0a01b9;

	public static final int alert_bt_not_available = 0x7f0a0065;

	/**
	 * alert_sto_01 and alert_sto_02 hold 0x7f0a0086 and 0x7f0a0087, but alert_sto_03 jumps to
	 * 0x7f0a008b, so the next member of a numbered family cannot be reached by adding one to a
	 * value.
	 */
	public static final int alert_sto_02 = 0x7f0a0087;

	public static final int alert_sto_01 = 0x7f0a0086;

	public static final int alert_tml_main_canc = 0x7f0a023f;

	public static final int alert_mac_main_title = 0x7f0a0218;

	public static final int txt_CTI_help = 0x7f0a0012;

	public static final int alert_mac_error2_msg = 0x7f0a021a;

	public static final int alert_CTI = 0x7f0a0016;

	/**
	 * The alert_lib_ suffixes do not map to values: alert_lib_02 is 0x7f0a0068 and alert_lib_05 is
	 * 0x7f0a0069, adjacent despite a gap of three in the suffix. Likewise alert_lib_10 at
	 * 0x7f0a006c follows alert_lib_07 at 0x7f0a006b directly, so no value can be derived from the
	 * number in a name.
	 */
	public static final int alert_lib_07 = 0x7f0a006b;

	public static final int alert_221 = 0x7f0a0062;

	public static final int txt_CU_help = 0x7f0a0011;

	public static final int alert_mac_error1_msg = 0x7f0a0219;

	public static final int txt_version_null = 0x7f0a00c5;

	public static final int alert_154 = 0x7f0a0091;

	public static final int txt_BT = 0x7f0a013e;

	public static final int alert_lib_00 = 0x7f0a0066;

	public static final int alert_lib_19 = 0x7f0a006f;

	public static final int btn_attiva_page = 0x7f0a00d9;

	public static final int alert_lib_18 = 0x7f0a006e;

	/**
	 * Among alert_pos_ fields the values do not rise with the suffix: alert_pos_102 holds
	 * 0x7f0a0079 and alert_pos_103 holds 0x7f0a007a, yet alert_pos_104 holds 0x7f0a0061 and
	 * alert_pos_105 holds 0x7f0a005d, both below their neighbours. Ranging over these by value
	 * does not visit them in suffix order.
	 */
	public static final int alert_pos_112 = 0x7f0a007e;

	/**
	 * config_step_txt_0 through config_step_txt_8 hold the consecutive values 0x7f0a00f5 to
	 * 0x7f0a00fd, though they are declared scattered across the class. config_step_txt_0_new, at
	 * 0x7f0a00ff, sits outside that run, and nothing in this class ties the run together.
	 */
	public static final int config_step_txt_0 = 0x7f0a00f5;

	public static final int btn_cancella = 0x7f0a002d;

	public static final int config_step_bt_devs_empty_new = 0x7f0a0141;

	public static final int alert_lib_06 = 0x7f0a006a;

	public static final int alert_lib_05 = 0x7f0a0069;

	public static final int alert_pay_03 = 0x7f0a0089;

	public static final int bt_devs_str = 0x7f0a0115;

	public static final int btn_pay = 0x7f0a002e;

	public static final int alert_lib_23 = 0x7f0a0071;

	public static final int btn_display_ticket = 0x7f0a0210;

	public static final int directory_libs = 0x7f0a005c;

	public static final int attivazione_connessione_str = 0x7f0a0109;

	public static final int alert_lib_10 = 0x7f0a006c;

	public static final int txt_amount = 0x7f0a00b2;

	public static final int alert_vuoti = 0x7f0a0018;

	public static final int alert_lib_02 = 0x7f0a0068;

	public static final int txt_history_loading_message = 0x7f0a00e1;

	public static final int alert_240 = 0x7f0a0096;

	public static final int app_no_connection = 0x7f0a0132;

	public static final int alert_lib_20 = 0x7f0a0070;

	public static final int txt_pay_c_number = 0x7f0a00d1;

	public static final int des_img_logo = 0x7f0a0032;

	public static final int config_step_bt_devs_list_header = 0x7f0a00fe;

	public static final int alert_101 = 0x7f0a0078;

	public static final int txt_main_info = 0x7f0a00b1;

	public static final int alert_pos_106 = 0x7f0a0075;

	/**
	 * The values 0x7f0a001f to 0x7f0a0029 form a run made of menu_ fields together with
	 * mpos_menu_help and two txt_menu_ fields, such as txt_menu_about at 0x7f0a0023. Grouping by
	 * name prefix and grouping by value therefore give different sets.
	 */
	public static final int menu_info = 0x7f0a0024;

	public static final int alert_pay_01 = 0x7f0a0085;

	public static final int alert_cert_non_disponibili = 0x7f0a0060;

	public static final int bt_dev_bonded = 0x7f0a011c;

	public static final int txt_history_subheader = 0x7f0a00dc;

	public static final int alert_pos_121 = 0x7f0a0084;

	public static final int menu_settings = 0x7f0a001f;

	public static final int tml_updates_label = 0x7f0a0110;

	public static final int alert_pos_105 = 0x7f0a005d;

	public static final int txt_wiz_send_0_checking_message = 0x7f0a0230;

	public static final int help_email_btn_label = 0x7f0a0104;

	public static final int storno_message_pop = 0x7f0a0232;

	public static final int config_step_txt_4 = 0x7f0a00f9;

	public static final int history_last_month = 0x7f0a010c;

	public static final int ticket_fields_merchant = 0x7f0a0156;

	public static final int btn_scan = 0x7f0a0057;

	public static final int txt_rev_failure = 0x7f0a0063;

	public static final int alert_connessione_non_disponibile = 0x7f0a005e;

	public static final int directory_main = 0x7f0a005b;

	public static final int none_found = 0x7f0a0054;

	public static final int btn_conferma = 0x7f0a002b;

	public static final int bt_activation_success = 0x7f0a011d;

	public static final int alert_lib_25 = 0x7f0a0073;

	/**
	 * menu_sendTrx, at 0x7f0a0229, falls outside the menu run noted above and is next in value to
	 * txt_wiz_send_0 at 0x7f0a022a.
	 */
	public static final int menu_sendTrx = 0x7f0a0229;

	public static final int alert_pos_103 = 0x7f0a007a;

	public static final int txt_storno_eseguito = 0x7f0a00a7;

	public static final int config_step_txt_1 = 0x7f0a00f6;

	public static final int attendere_prego_str = 0x7f0a0107;

	public static final int txt_main_closepreauth_amount = 0x7f0a01aa;

	public static final int btn_closepreauth = 0x7f0a01a8;

	public static final int txt_main_info_help = 0x7f0a00a1;

	public static final int help_tel_label = 0x7f0a0102;

	public static final int barcode_label = 0x7f0a010e;

	public static final int ticket_fields_oper = 0x7f0a0158;

	public static final int txt_pay_c_info = 0x7f0a00a9;

	public static final int txt_amount_pl = 0x7f0a00b3;

	public static final int none_paired = 0x7f0a0053;

	public static final int select_device = 0x7f0a0052;

	public static final int txt_wiz_send_0 = 0x7f0a022a;

	public static final int history_amount = 0x7f0a00f4;

	public static final int cd_img_divider = 0x7f0a00a4;

	public static final int btn_storno = 0x7f0a002a;

	public static final int txt_pay_c_body = 0x7f0a00b4;

	public static final int config_step_txt_0_new = 0x7f0a00ff;

	public static final int alert_lib_01 = 0x7f0a0067;

	public static final int menu_exit = 0x7f0a0021;

	public static final int connect = 0x7f0a0058;

	public static final int alert_lib_24 = 0x7f0a0072;

	public static final int txt_number = 0x7f0a00d0;

	public static final int report_dialog_message = 0x7f0a000c;

	public static final int alert_164 = 0x7f0a0094;

	public static final int txt_pay_c_info_body = 0x7f0a00a8;

	public static final int alert_lib_32 = 0x7f0a0074;

	public static final int alert_pos_109 = 0x7f0a007b;

	public static final int history_last_50_ops = 0x7f0a010d;

	public static final int history_dialgos_alert_title = 0x7f0a00e6;

	public static final int des_img_smartphone = 0x7f0a0033;

	public static final int alert_pos_107 = 0x7f0a0076;

	public static final int txt_CTI = 0x7f0a0010;

	public static final int attivazione_pcl_str = 0x7f0a010a;

	public static final int history_type = 0x7f0a00f2;

	public static final int pos_not_configured = 0x7f0a016d;

	public static final int attivazione_alert_dialog_chiudi = 0x7f0a00ef;

	public static final int alert_172 = 0x7f0a008a;

	public static final int title_other_devices = 0x7f0a0056;

	public static final int main_title_status_payment = 0x7f0a011e;

	public static final int alert_pos_102 = 0x7f0a0079;

	public static final int history_totals = 0x7f0a0105;

	public static final int alert_pos_119 = 0x7f0a0082;

	public static final int txt_pay_c_titolo = 0x7f0a005a;

	public static final int alert_120 = 0x7f0a0083;

	public static final int alert_sto_03 = 0x7f0a008b;

	public static final int txt_rev_subheader = 0x7f0a00ac;

	/**
	 * The three txt_history_subheader_category_ fields hold 0x7f0a00dd to 0x7f0a00df in suffix
	 * order. Here the number in the name and the value do rise together, although categories 2 and
	 * 3 are declared here and category 1 much further down.
	 */
	public static final int txt_history_subheader_category_3 = 0x7f0a00df;

	public static final int titolo_pop_configurazione = 0x7f0a012c;

	public static final int config_step_bt_pairing = 0x7f0a0143;

	public static final int alert_161 = 0x7f0a0093;

	public static final int mail_alert_message = 0x7f0a0136;

	public static final int history_receipt_sent_fail = 0x7f0a00e5;

	public static final int config_step_txt_title_question_2 = 0x7f0a023a;

	public static final int txt_c = 0x7f0a004f;

	public static final int alert_pos_135 = 0x7f0a00d2;

	public static final int termid_not_associated_dialog_message = 0x7f0a021c;

	public static final int help_find_pos_msg = 0x7f0a0180;

	public static final int txt_transazione_eseguita = 0x7f0a00a6;

	public static final int alert_127 = 0x7f0a009f;

	public static final int config_step_txt_2 = 0x7f0a00f7;

	public static final int termid_not_associated_dialog_title = 0x7f0a021b;

	public static final int alert_pos_110 = 0x7f0a007c;

	public static final int scanning = 0x7f0a0051;

	public static final int config_step_txt_7 = 0x7f0a00fc;

	public static final int txt_history_subheader_category_2 = 0x7f0a00de;

	public static final int txt_rev_succes = 0x7f0a0064;

	public static final int menu_merchant_profile = 0x7f0a0028;

	public static final int txt_barcode_acquisito = 0x7f0a00d4;

	public static final int txt_result_body_pay_declined = 0x7f0a020d;

	public static final int pin_wrong = 0x7f0a0189;

	public static final int mail_alert_title = 0x7f0a0134;

	public static final int firma_null = 0x7f0a0138;

	public static final int prefix_adddata = 0x7f0a018c;

	public static final int txt_transazione_refused = 0x7f0a0234;

	public static final int menu_refund = 0x7f0a01ba;

	public static final int txt_menu_about = 0x7f0a0023;

	public static final int alert_pos_116 = 0x7f0a007f;

	public static final int txt_transazione_cancelled = 0x7f0a0235;

	public static final int report_dialog_title = 0x7f0a000d;

	public static final int attendere_prego_configurazione = 0x7f0a012b;

	public static final int main_payment_preauth_dialog_text = 0x7f0a01a3;

	public static final int main_payment_privatecards_dialog_text = 0x7f0a01dd;

	public static final int alert_130 = 0x7f0a00b8;

	public static final int alert_122 = 0x7f0a009a;

	public static final int config_step_bt_devs_empty = 0x7f0a0100;

	public static final int main_payment_closepreauth_dialog_text = 0x7f0a01b5;

	public static final int txt_history_server_error_3 = 0x7f0a0118;

	public static final int help_find_pos_result_ko = 0x7f0a0182;

	public static final int storno_ticket_null = 0x7f0a0137;

	public static final int ticket_fields_amount = 0x7f0a015f;

	public static final int alert_131 = 0x7f0a00bb;

	/**
	 * Its low 16 bits are all zero, yet it is a declared entry like any other, so a low half of
	 * zero does not by itself mark an unset value among these constants.
	 */
	public static final int mobile_pos_app_name = 0x7f0a0000;

	public static final int closepreauth_alert_title = 0x7f0a01ad;

	public static final int alert_124 = 0x7f0a009d;

	public static final int menu_report = 0x7f0a0026;

	public static final int alert_tml_main_ok = 0x7f0a023d;

	/**
	 * txt_0 to txt_9 occupy the consecutive values 0x7f0a0044 to 0x7f0a004d in digit order, and
	 * txt_00 follows at 0x7f0a004e. Only txt_0 is declared in this stretch; the others appear
	 * further down with the name-ordered fields.
	 */
	public static final int txt_0 = 0x7f0a0044;

	public static final int txt_firma = 0x7f0a0031;

	public static final int updates_dialog_cancel = 0x7f0a0127;

	public static final int text_ResultBarcode = 0x7f0a00cb;

	public static final int select_profile_privatecards_dialog_text = 0x7f0a01de;

	public static final int rooted_device_message = 0x7f0a016e;

	public static final int title_pop_errore = 0x7f0a012f;

	public static final int alert_pos_111 = 0x7f0a007d;

	public static final int txt_rev_b_info = 0x7f0a00ae;

	public static final int btn_stampa = 0x7f0a00d5;

	public static final int txt_wiz_updates_0 = 0x7f0a0036;

	/**
	 * Here the message comes before the title in value, storno_dialog_message at 0x7f0a000a and
	 * this title at 0x7f0a000b. termid_not_associated_dialog_ has them the other way round, with
	 * the title at 0x7f0a021b and the message at 0x7f0a021c, so no rule links a title's value to
	 * its message's.
	 */
	public static final int storno_dialog_title = 0x7f0a000b;

	public static final int about_label = 0x7f0a010f;

	/**
	 * From here to the end the fields are declared in name order, with capitals sorting before
	 * lower case, as alert_CU20 and alert_PIVA come ahead of alert_altreinfo. Keeping that order
	 * makes a name easy to find and makes a duplicate easy to spot before one is added.
	 */
	public static final int alert_117 = 0x7f0a0080;

	public static final int alert_118 = 0x7f0a0081;

	public static final int alert_123 = 0x7f0a009c;

	public static final int alert_125 = 0x7f0a009e;

	public static final int alert_128 = 0x7f0a00b9;

	public static final int alert_132 = 0x7f0a00bc;

	public static final int alert_133 = 0x7f0a00bd;

	public static final int alert_134 = 0x7f0a00c1;

	public static final int alert_151 = 0x7f0a0088;

	public static final int alert_152 = 0x7f0a008c;

	public static final int alert_153 = 0x7f0a008d;

	public static final int alert_160 = 0x7f0a0092;

	public static final int alert_201 = 0x7f0a008e;

	public static final int alert_202 = 0x7f0a008f;

	public static final int alert_203 = 0x7f0a0090;

	public static final int alert_220 = 0x7f0a0095;

	/**
	 * alert_241 holds 0x7f0a0050, far below alert_240 at 0x7f0a0096 and alert_243 at 0x7f0a0097,
	 * another case where adjacent suffixes do not mean adjacent values.
	 */
	public static final int alert_241 = 0x7f0a0050;

	public static final int alert_243 = 0x7f0a0097;

	public static final int alert_244 = 0x7f0a009b;

	public static final int alert_CU20 = 0x7f0a00c2;

	public static final int alert_PIVA = 0x7f0a0017;

	public static final int alert_altreinfo = 0x7f0a00ce;

	public static final int alert_barcode = 0x7f0a00cd;

	public static final int alert_complete_mandatory = 0x7f0a021d;

	public static final int alert_exit = 0x7f0a005f;

	public static final int alert_lib_17 = 0x7f0a006d;

	public static final int alert_pos_104 = 0x7f0a0061;

	public static final int alert_pos_108 = 0x7f0a0077;

	public static final int alert_preauth_01 = 0x7f0a01a6;

	public static final int alert_private_01 = 0x7f0a0200;

	public static final int alert_refund_01 = 0x7f0a01ce;

	public static final int altre_funzioni_title = 0x7f0a018a;

	public static final int attivazione_alert_dialog_message = 0x7f0a00f0;

	public static final int attivazione_alert_dialog_riprova = 0x7f0a00ee;

	public static final int bt_dev_bonding = 0x7f0a011b;

	public static final int bt_dev_no_bond = 0x7f0a011a;

	/**
	 * bt_dev_unknown, bt_dev_no_bond, bt_dev_bonding and bt_dev_bonded take 0x7f0a0119 to
	 * 0x7f0a011c in that order, with bt_activation_success next at 0x7f0a011d. Their places here
	 * follow the alphabet, not their values.
	 */
	public static final int bt_dev_unknown = 0x7f0a0119;

	public static final int bt_pairing_alert_title = 0x7f0a00f1;

	public static final int btn_avanti = 0x7f0a002c;

	public static final int btn_barcode = 0x7f0a00c8;

	public static final int btn_chiudi = 0x7f0a00aa;

	public static final int btn_chiudi_app = 0x7f0a0139;

	public static final int btn_close_ticket_page = 0x7f0a0214;

	public static final int btn_go = 0x7f0a013f;

	public static final int btn_ok = 0x7f0a0030;

	public static final int btn_pay_acquisizione_firma = 0x7f0a002f;

	public static final int btn_pop_chiudi = 0x7f0a012d;

	public static final int btn_preauth = 0x7f0a0196;

	public static final int btn_private_cards = 0x7f0a01d0;

	public static final int btn_prosegui = 0x7f0a00a5;

	public static final int btn_refund = 0x7f0a01bb;

	public static final int btn_save = 0x7f0a00ab;

	public static final int btn_save_ticket = 0x7f0a0211;

	/**
	 * Each cassiere_ kind, cc, ht and lt, has a _button field plus _result_ok, _result_title and
	 * _result_ko. Within a kind the three result values run ok, title, ko, for example 0x7f0a0176,
	 * 0x7f0a0177 and 0x7f0a0178 for cc. The result trios come in value order cc, lt, ht, which is
	 * not the order they are declared in here.
	 */
	public static final int cassiere_cc_button = 0x7f0a0173;

	public static final int cassiere_cc_result_ko = 0x7f0a0178;

	public static final int cassiere_cc_result_ok = 0x7f0a0176;

	public static final int cassiere_cc_result_title = 0x7f0a0177;

	public static final int cassiere_ht_button = 0x7f0a0174;

	public static final int cassiere_ht_result_ko = 0x7f0a017e;

	public static final int cassiere_ht_result_ok = 0x7f0a017c;

	public static final int cassiere_ht_result_title = 0x7f0a017d;

	public static final int cassiere_lt_button = 0x7f0a0175;

	public static final int cassiere_lt_message = 0x7f0a0184;

	public static final int cassiere_lt_result_ko = 0x7f0a017b;

	public static final int cassiere_lt_result_ok = 0x7f0a0179;

	public static final int cassiere_lt_result_title = 0x7f0a017a;

	public static final int cassiere_lt_totali_pay = 0x7f0a0185;

	public static final int cassiere_lt_totali_ref = 0x7f0a0187;

	public static final int cassiere_lt_totali_rev = 0x7f0a0186;

	public static final int cassiere_lt_totali_tot = 0x7f0a0188;

	public static final int cd_img_progress = 0x7f0a00b0;

	/**
	 * The _error_95 to _error_99 sets for closepreauth, preauth, private and refund each take five
	 * consecutive values, here 0x7f0a01ae to 0x7f0a01b2. The suffix 95 to 99 is not part of the
	 * value: closepreauth_error_97 is 0x7f0a01b0, so it has to be selected by name.
	 */
	public static final int closepreauth_error_95 = 0x7f0a01ae;

	public static final int closepreauth_error_96 = 0x7f0a01af;

	public static final int closepreauth_error_97 = 0x7f0a01b0;

	public static final int closepreauth_error_98 = 0x7f0a01b1;

	public static final int closepreauth_error_99 = 0x7f0a01b2;

	public static final int config_step_bt_found_new = 0x7f0a0142;

	public static final int config_step_find_bt_devs = 0x7f0a0101;

	public static final int config_step_txt_3 = 0x7f0a00f8;

	public static final int config_step_txt_5 = 0x7f0a00fa;

	public static final int config_step_txt_6 = 0x7f0a00fb;

	public static final int config_step_txt_8 = 0x7f0a00fd;

	public static final int config_step_txt_title_1 = 0x7f0a023b;

	public static final int config_step_txt_title_2 = 0x7f0a023c;

	public static final int config_step_txt_title_question = 0x7f0a0239;

	public static final int default_int_prefix = 0x7f0a0108;

	public static final int dialog_title_config_aborted = 0x7f0a0147;

	public static final int dialog_title_config_aborted_message = 0x7f0a0148;

	public static final int dialog_title_payment_aborted = 0x7f0a0146;

	public static final int dialog_title_reversal_loading = 0x7f0a0149;

	public static final int dialog_title_reversal_loading_message = 0x7f0a014a;

	public static final int error_lastpaymentinfo_not_allowed = 0x7f0a0236;

	/**
	 * The error_sdk_ fields fill 0x7f0a014b to 0x7f0a0154 without a gap, yet their suffixes skip.
	 * error_sdk_start_terminal_conf_1 at 0x7f0a0150 is followed directly by
	 * error_sdk_start_terminal_conf_3 at 0x7f0a0151.
	 */
	public static final int error_sdk_complete_transaction_1 = 0x7f0a0152;

	public static final int error_sdk_complete_transaction_2 = 0x7f0a0153;

	public static final int error_sdk_complete_transaction_3 = 0x7f0a0154;

	public static final int error_sdk_generic_9 = 0x7f0a014b;

	public static final int error_sdk_reversal_not_allowed = 0x7f0a014c;

	public static final int error_sdk_set_terminal_1 = 0x7f0a014d;

	public static final int error_sdk_set_terminal_2 = 0x7f0a014e;

	public static final int error_sdk_set_terminal_3 = 0x7f0a014f;

	public static final int error_sdk_start_terminal_conf_1 = 0x7f0a0150;

	public static final int error_sdk_start_terminal_conf_3 = 0x7f0a0151;

	/**
	 * eur_symbol and replace_eur_symbol hold the neighbouring values 0x7f0a0144 and 0x7f0a0145.
	 */
	public static final int eur_symbol = 0x7f0a0144;

	public static final int fattura = 0x7f0a018e;

	public static final int fattura_changed_name = 0x7f0a018f;

	/**
	 * The font_text_ fields are plain int identifiers like the rest, holding 0x7f0a001a to
	 * 0x7f0a001e in the order info, info_value, info_help, body, title. Nothing in their type
	 * separates them from the text entries.
	 */
	public static final int font_text_body = 0x7f0a001d;

	public static final int font_text_info = 0x7f0a001a;

	public static final int font_text_info_help = 0x7f0a001c;

	public static final int font_text_info_value = 0x7f0a001b;

	public static final int font_text_title = 0x7f0a001e;

	public static final int general_settings_geolocalizzazione_label = 0x7f0a016f;

	public static final int general_settings_title = 0x7f0a0170;

	public static final int help_btn_find_pos = 0x7f0a017f;

	public static final int help_email_label = 0x7f0a0103;

	public static final int help_email_subject = 0x7f0a00ed;

	public static final int help_email_to = 0x7f0a00ec;

	public static final int help_find_pos_result_ok = 0x7f0a0181;

	public static final int history_date_time = 0x7f0a00f3;

	public static final int history_last_day = 0x7f0a0238;

	public static final int history_last_week = 0x7f0a010b;

	public static final int history_receipt_sent_success = 0x7f0a00e4;

	public static final int informazioni_aggiuntive_title = 0x7f0a018b;

	public static final int int_prefix_static = 0x7f0a0114;

	public static final int itle_recovery_closepreauth_ok = 0x7f0a0224;

	public static final int main_payment_dialog_text = 0x7f0a0120;

	public static final int main_payment_dialog_text_payactivity = 0x7f0a0121;

	public static final int main_title_status_disconnected = 0x7f0a011f;

	public static final int menu_cassiere_title = 0x7f0a0172;

	public static final int menu_closepreauth = 0x7f0a01a7;

	public static final int menu_link = 0x7f0a0027;

	public static final int menu_preauth = 0x7f0a0195;

	public static final int menu_private_cards = 0x7f0a01cf;

	public static final int menu_storno = 0x7f0a0020;

	public static final int menu_terms = 0x7f0a0025;

	public static final int merchant_profile_facebook_label = 0x7f0a00e9;

	public static final int merchant_profile_memo_mail_label = 0x7f0a00e8;

	public static final int merchant_profile_message = 0x7f0a00eb;

	public static final int merchant_profile_title = 0x7f0a00e7;

	public static final int merchant_profile_twitter_label = 0x7f0a00ea;

	public static final int message_closepreauth_amount_empty = 0x7f0a01ab;

	public static final int message_closepreauth_amount_larger = 0x7f0a01b6;

	public static final int message_closepreauth_amount_wrong = 0x7f0a01ac;

	public static final int message_preauth_amount_empty = 0x7f0a0199;

	public static final int message_preauth_amount_wrong = 0x7f0a019a;

	public static final int message_private_amount_empty = 0x7f0a01d3;

	public static final int message_private_amount_wrong = 0x7f0a01d4;

	public static final int message_refund_amount_empty = 0x7f0a01bf;

	public static final int message_refund_amount_larger = 0x7f0a01c2;

	public static final int message_refund_amount_wrong = 0x7f0a01c0;

	public static final int message_refund_rrn_empty = 0x7f0a01c1;

	public static final int message_wait = 0x7f0a0228;

	public static final int message_wait_closepreauth = 0x7f0a01b4;

	public static final int message_wait_preauth = 0x7f0a01a2;

	public static final int message_wait_private = 0x7f0a01dc;

	public static final int message_wait_refund = 0x7f0a01ca;

	public static final int messaggio_attenzione = 0x7f0a0129;

	public static final int messaggio_errore = 0x7f0a012a;

	public static final int messaggio_importo = 0x7f0a0133;

	public static final int messaggio_title_adddata_empty = 0x7f0a018d;

	public static final int mpos_menu_help = 0x7f0a0022;

	/**
	 * The name_account_ values interleave with title_private_. title_private_1 at 0x7f0a01e4 comes
	 * just before name_account_1_1 to 1_3 at 0x7f0a01e5 to 0x7f0a01e7, then title_private_2 at
	 * 0x7f0a01e8 comes before the 2_ run. No name_account_3_ or _4_ fields are declared, and
	 * title_private_3 and title_private_4 take 0x7f0a01ef and 0x7f0a01f0.
	 */
	public static final int name_account_1_1 = 0x7f0a01e5;

	public static final int name_account_1_2 = 0x7f0a01e6;

	public static final int name_account_1_3 = 0x7f0a01e7;

	public static final int name_account_2_1 = 0x7f0a01e9;

	public static final int name_account_2_2 = 0x7f0a01ea;

	public static final int name_account_2_3 = 0x7f0a01eb;

	public static final int name_account_2_4 = 0x7f0a01ec;

	public static final int name_account_2_5 = 0x7f0a01ed;

	public static final int name_account_2_6 = 0x7f0a01ee;

	public static final int name_account_5_1 = 0x7f0a01f2;

	public static final int name_account_5_2 = 0x7f0a01f3;

	public static final int name_account_5_3 = 0x7f0a01f4;

	public static final int name_account_5_4 = 0x7f0a01f5;

	public static final int name_account_5_5 = 0x7f0a01f6;

	public static final int name_account_5_6 = 0x7f0a01f7;

	public static final int name_account_6_1 = 0x7f0a01fa;

	public static final int name_account_6_2 = 0x7f0a01fb;

	public static final int name_account_6_3 = 0x7f0a01fc;

	public static final int numero_versione_help = 0x7f0a000e;

	public static final int op1 = 0x7f0a0192;

	public static final int op2 = 0x7f0a0193;

	public static final int op3 = 0x7f0a0194;

	public static final int ordine = 0x7f0a0191;

	public static final int other_functions = 0x7f0a0171;

	public static final int pay_activity_message = 0x7f0a0106;

	public static final int pay_mail_back = 0x7f0a0126;

	public static final int pay_mail_continua = 0x7f0a0125;

	public static final int pay_mail_tel_length_error = 0x7f0a0183;

	/**
	 * Each _alert_title comes just before its five error values: preauth_alert_title at 0x7f0a019b
	 * is followed by preauth_error_95 to 99 at 0x7f0a019c to 0x7f0a01a0, and the closepreauth,
	 * refund and private titles follow the same pattern at 0x7f0a01ad, 0x7f0a01c3 and 0x7f0a01d5.
	 */
	public static final int preauth_alert_title = 0x7f0a019b;

	public static final int preauth_error_95 = 0x7f0a019c;

	public static final int preauth_error_96 = 0x7f0a019d;

	public static final int preauth_error_97 = 0x7f0a019e;

	public static final int preauth_error_98 = 0x7f0a019f;

	public static final int preauth_error_99 = 0x7f0a01a0;

	public static final int private_alert_title = 0x7f0a01d5;

	public static final int private_error_95 = 0x7f0a01d6;

	public static final int private_error_96 = 0x7f0a01d7;

	public static final int private_error_97 = 0x7f0a01d8;

	public static final int private_error_98 = 0x7f0a01d9;

	public static final int private_error_99 = 0x7f0a01da;

	public static final int read_bin_error_1 = 0x7f0a01e1;

	public static final int read_bin_error_2 = 0x7f0a01e2;

	public static final int read_bin_error_3 = 0x7f0a01e3;

	public static final int refund_alert_title = 0x7f0a01c3;

	public static final int refund_error_95 = 0x7f0a01c4;

	public static final int refund_error_96 = 0x7f0a01c5;

	public static final int refund_error_97 = 0x7f0a01c6;

	public static final int refund_error_98 = 0x7f0a01c7;

	public static final int refund_error_99 = 0x7f0a01c8;

	public static final int replace_eur_symbol = 0x7f0a0145;

	public static final int ricevuta = 0x7f0a0190;

	public static final int send_dialog_message = 0x7f0a0231;

	public static final int signature_amount = 0x7f0a0124;

	public static final int signature_date = 0x7f0a0122;

	public static final int signature_hour = 0x7f0a0123;

	public static final int storno_alert_title = 0x7f0a0135;

	public static final int storno_dialog_message = 0x7f0a000a;

	public static final int text_BarcodeContents = 0x7f0a00ca;

	public static final int text_BarcodeFormat = 0x7f0a00c9;

	public static final int text_ContattiHelp = 0x7f0a0006;

	public static final int text_DefaultBarcodePay = 0x7f0a00cf;

	public static final int text_InfoBarcode = 0x7f0a00cc;

	public static final int text_InfoHelp = 0x7f0a0013;

	public static final int text_barcode = 0x7f0a00c6;

	public static final int text_barra = 0x7f0a0007;

	public static final int text_descr_terms = 0x7f0a0019;

	public static final int text_help_email = 0x7f0a0005;

	public static final int text_help_num_telefono = 0x7f0a0004;

	public static final int text_pagamento = 0x7f0a0140;

	public static final int text_title_help_customer = 0x7f0a00d7;

	public static final int text_title_history = 0x7f0a00d8;

	public static final int text_wiz_terms = 0x7f0a00d6;

	/**
	 * The ticket_fields_ values run 0x7f0a0155 to 0x7f0a0160, and the ticket_report_fields_ values
	 * continue from 0x7f0a0161 to 0x7f0a016c. Within each set the value order, which starts with
	 * date and then merchant for ticket_fields_, is not the name order used here.
	 */
	public static final int ticket_fields_aaiic = 0x7f0a0157;

	public static final int ticket_fields_aut = 0x7f0a015d;

	public static final int ticket_fields_date = 0x7f0a0155;

	public static final int ticket_fields_exp = 0x7f0a015b;

	public static final int ticket_fields_ic = 0x7f0a015e;

	public static final int ticket_fields_pan = 0x7f0a015a;

	public static final int ticket_fields_pan_report = 0x7f0a0160;

	public static final int ticket_fields_stan = 0x7f0a015c;

	public static final int ticket_fields_tml = 0x7f0a0159;

	public static final int ticket_report_fields_acquirer = 0x7f0a0166;

	public static final int ticket_report_fields_amount = 0x7f0a0164;

	public static final int ticket_report_fields_auth_num = 0x7f0a016c;

	public static final int ticket_report_fields_card_type = 0x7f0a0169;

	public static final int ticket_report_fields_date = 0x7f0a0162;

	public static final int ticket_report_fields_op_num = 0x7f0a016b;

	public static final int ticket_report_fields_operation = 0x7f0a0167;

	public static final int ticket_report_fields_preauthcode = 0x7f0a0168;

	public static final int ticket_report_fields_result = 0x7f0a0165;

	public static final int ticket_report_fields_sign = 0x7f0a016a;

	public static final int ticket_report_fields_time = 0x7f0a0163;

	public static final int ticket_report_fields_tml = 0x7f0a0161;

	public static final int title_barcode = 0x7f0a00c7;

	public static final int title_error_confpcl = 0x7f0a0130;

	public static final int title_error_pclwiz2 = 0x7f0a0131;

	public static final int title_paired_devices = 0x7f0a0055;

	public static final int title_pop_messaggio = 0x7f0a012e;

	public static final int title_private_1 = 0x7f0a01e4;

	public static final int title_private_2 = 0x7f0a01e8;

	public static final int title_private_3 = 0x7f0a01ef;

	public static final int title_private_4 = 0x7f0a01f0;

	public static final int title_private_5_1 = 0x7f0a01f1;

	public static final int title_private_5_2 = 0x7f0a01f8;

	public static final int title_private_6 = 0x7f0a01f9;

	public static final int title_private_7 = 0x7f0a01fd;

	/**
	 * The title_recovery_ ok and ko pairs sit side by side in value with ok first: trx at
	 * 0x7f0a021e and 0x7f0a021f, then rvl and refund. title_recovery_closepreauth_ok holds
	 * 0x7f0a023e, far from this ko value at 0x7f0a0225, so the pattern cannot be assumed for every
	 * pair.
	 */
	public static final int title_recovery_closepreauth_ko = 0x7f0a0225;

	public static final int title_recovery_closepreauth_ok = 0x7f0a023e;

	public static final int title_recovery_preauth_ko = 0x7f0a0227;

	public static final int title_recovery_preauth_ok = 0x7f0a0226;

	public static final int title_recovery_refund_ko = 0x7f0a0223;

	public static final int title_recovery_refund_ok = 0x7f0a0222;

	public static final int title_recovery_rvl_ko = 0x7f0a0221;

	public static final int title_recovery_rvl_ok = 0x7f0a0220;

	public static final int title_recovery_trx_ko = 0x7f0a021f;

	public static final int title_recovery_trx_ok = 0x7f0a021e;

	public static final int txt_00 = 0x7f0a004e;

	public static final int txt_1 = 0x7f0a0045;

	public static final int txt_2 = 0x7f0a0046;

	public static final int txt_3 = 0x7f0a0047;

	public static final int txt_4 = 0x7f0a0048;

	public static final int txt_5 = 0x7f0a0049;

	public static final int txt_6 = 0x7f0a004a;

	public static final int txt_7 = 0x7f0a004b;

	public static final int txt_8 = 0x7f0a004c;

	public static final int txt_9 = 0x7f0a004d;

	public static final int txt_CU = 0x7f0a000f;

	public static final int txt_barcode_non_acquisito = 0x7f0a00d3;

	public static final int txt_closepreauth_title = 0x7f0a01a9;

	public static final int txt_des_img_logo = 0x7f0a00a0;

	public static final int txt_email = 0x7f0a0099;

	public static final int txt_email_failed = 0x7f0a0202;

	public static final int txt_email_success = 0x7f0a0201;

	public static final int txt_help_assistenza_ingenico = 0x7f0a00bf;

	public static final int txt_help_assistenza_ingenico_callcenter = 0x7f0a00c0;

	public static final int txt_help_assistenza_problematiche = 0x7f0a00be;

	public static final int txt_help_cellulare = 0x7f0a0003;

	public static final int txt_help_version = 0x7f0a00ba;

	public static final int txt_history_details_help = 0x7f0a00e0;

	public static final int txt_history_details_title = 0x7f0a00da;

	public static final int txt_history_details_title2 = 0x7f0a00db;

	public static final int txt_history_no_receipts_message = 0x7f0a00e2;

	public static final int txt_history_no_totals_message = 0x7f0a00e3;

	public static final int txt_history_server_error_1 = 0x7f0a0116;

	public static final int txt_history_server_error_2 = 0x7f0a0117;

	public static final int txt_history_subheader_category_1 = 0x7f0a00dd;

	public static final int txt_main_info_help_barcode_mandatory = 0x7f0a00a2;

	public static final int txt_main_preauth_amount = 0x7f0a0198;

	public static final int txt_main_private_amount = 0x7f0a01d2;

	public static final int txt_main_refund_amount = 0x7f0a01bd;

	public static final int txt_main_refund_rrn = 0x7f0a01be;

	public static final int txt_menu_Menu = 0x7f0a0029;

	public static final int txt_pay_a_info = 0x7f0a00a3;

	public static final int txt_pay_d_body_failed = 0x7f0a0233;

	public static final int txt_pay_d_body_success = 0x7f0a0059;

	public static final int txt_pay_d_info = 0x7f0a00b5;

	public static final int txt_pay_d_titolo = 0x7f0a00b6;

	public static final int txt_piva = 0x7f0a0098;

	public static final int txt_powered_main = 0x7f0a00c3;

	public static final int txt_preauth_title = 0x7f0a0197;

	public static final int txt_private_select_accounts = 0x7f0a01e0;

	public static final int txt_private_select_program = 0x7f0a01df;

	public static final int txt_private_title = 0x7f0a01d1;

	public static final int txt_refund_rejected = 0x7f0a01cb;

	public static final int txt_refund_title = 0x7f0a01bc;

	public static final int txt_result__title_display_ticket = 0x7f0a0212;

	/**
	 * Each txt_result_body_ success and declined pair holds adjacent values with success first, as
	 * 0x7f0a01b7 and 0x7f0a01b8 for closepreauth. The pay pair, 0x7f0a020c and 0x7f0a020d, is
	 * declared far apart, with txt_result_body_pay_declined near the top of the class.
	 */
	public static final int txt_result_body_closepreauth_declined = 0x7f0a01b8;

	public static final int txt_result_body_closepreauth_success = 0x7f0a01b7;

	public static final int txt_result_body_pay_success = 0x7f0a020c;

	public static final int txt_result_body_preauth_declined = 0x7f0a01a5;

	public static final int txt_result_body_preauth_success = 0x7f0a01a4;

	public static final int txt_result_body_private_declined = 0x7f0a01ff;

	public static final int txt_result_body_private_success = 0x7f0a01fe;

	public static final int txt_result_body_refund_declined = 0x7f0a01cd;

	public static final int txt_result_body_refund_success = 0x7f0a01cc;

	public static final int txt_result_body_reversal_declined = 0x7f0a020f;

	public static final int txt_result_body_reversal_success = 0x7f0a020e;

	public static final int txt_result_body_ticket = 0x7f0a0213;

	/**
	 * txt_result_title_email at 0x7f0a0203 is followed in value by the email success fields for
	 * pay, reversal, refund, preauth and closepreauth at 0x7f0a0204 to 0x7f0a0208, then by
	 * txt_result_email_failed at 0x7f0a0209. No private email success field is declared.
	 */
	public static final int txt_result_email_closepreauth_success = 0x7f0a0208;

	public static final int txt_result_email_failed = 0x7f0a0209;

	public static final int txt_result_email_pay_success = 0x7f0a0204;

	public static final int txt_result_email_preauth_success = 0x7f0a0207;

	public static final int txt_result_email_refund_success = 0x7f0a0206;

	public static final int txt_result_email_reversal_success = 0x7f0a0205;

	public static final int txt_result_save_ticket = 0x7f0a0217;

	public static final int txt_result_save_ticket_failed = 0x7f0a0216;

	public static final int txt_result_save_ticket_success = 0x7f0a0215;

	public static final int txt_result_title_closepreauth = 0x7f0a01b3;

	public static final int txt_result_title_email = 0x7f0a0203;

	public static final int txt_result_title_pay = 0x7f0a020a;

	public static final int txt_result_title_preauth = 0x7f0a01a1;

	public static final int txt_result_title_private = 0x7f0a01db;

	public static final int txt_result_title_refund = 0x7f0a01c9;

	public static final int txt_result_title_reversal = 0x7f0a020b;

	public static final int txt_rev_a_titolo = 0x7f0a00ad;

	public static final int txt_rev_b_titolo = 0x7f0a00b7;

	public static final int txt_rev_result = 0x7f0a013a;

	public static final int txt_spl_pos = 0x7f0a0001;

	public static final int txt_spl_postemobile = 0x7f0a0034;

	public static final int txt_timeout = 0x7f0a013d;

	public static final int txt_title_null = 0x7f0a00c4;

	public static final int txt_transazione_annullata = 0x7f0a013b;

	public static final int txt_transazione_negata = 0x7f0a013c;

	public static final int txt_transazione_payret_worng = 0x7f0a0237;

	/**
	 * Step numbers in these names do not order their values: txt_wiz_desc_step_1 is 0x7f0a0015
	 * while txt_wiz_desc_step_2 is 0x7f0a0014, and step_0 is 0x7f0a0002.
	 */
	public static final int txt_wiz_desc_step_0 = 0x7f0a0002;

	public static final int txt_wiz_desc_step_1 = 0x7f0a0015;

	public static final int txt_wiz_desc_step_2 = 0x7f0a0014;

	public static final int txt_wiz_desc_step_3 = 0x7f0a0041;

	public static final int txt_wiz_desc_step_4 = 0x7f0a0043;

	public static final int txt_wiz_info_0 = 0x7f0a0035;

	public static final int txt_wiz_info_4 = 0x7f0a00af;

	public static final int txt_wiz_send_0_text_1_not_trx = 0x7f0a022c;

	public static final int txt_wiz_send_0_text_1_trx_present = 0x7f0a022d;

	public static final int txt_wiz_send_1_text_1_done = 0x7f0a022e;

	public static final int txt_wiz_send_1_text_2_error = 0x7f0a022f;

	public static final int txt_wiz_titolo_step_1 = 0x7f0a003e;

	public static final int txt_wiz_titolo_step_2 = 0x7f0a003f;

	public static final int txt_wiz_titolo_step_3 = 0x7f0a0040;

	public static final int txt_wiz_titolo_step_4 = 0x7f0a0042;

	public static final int txt_wiz_trx_send_btn = 0x7f0a022b;

	/**
	 * The txt_wiz_updates_ fields span 0x7f0a0036 to 0x7f0a003d. The value order runs
	 * not_available, available, done, error, checking_title, checking_message, go_btn, which
	 * differs from their order in this name-sorted stretch.
	 */
	public static final int txt_wiz_updates_0_checking_message = 0x7f0a003c;

	public static final int txt_wiz_updates_0_checking_title = 0x7f0a003b;

	public static final int txt_wiz_updates_0_text_1_available = 0x7f0a0038;

	public static final int txt_wiz_updates_0_text_1_not_available = 0x7f0a0037;

	public static final int txt_wiz_updates_1_text_1_done = 0x7f0a0039;

	public static final int txt_wiz_updates_1_text_2_error = 0x7f0a003a;

	public static final int txt_wiz_updates_go_btn = 0x7f0a003d;

	public static final int updates_dialog_message = 0x7f0a0128;

	/**
	 * url_dll and url_wsAuth are int identifiers like every other field, holding 0x7f0a0008 and
	 * 0x7f0a0009. No text is stored for them in this class.
	 */
	public static final int url_dll = 0x7f0a0008;

	public static final int url_wsAuth = 0x7f0a0009;

	/**
	 * The welcome_step_txt_ fields close the class with the consecutive values 0x7f0a0111 to
	 * 0x7f0a0113. int_prefix_static, declared much earlier, takes the next value, 0x7f0a0114.
	 */
	public static final int welcome_step_txt_1 = 0x7f0a0111;

	public static final int welcome_step_txt_2 = 0x7f0a0112;

	public static final int welcome_step_txt_3 = 0x7f0a0113;
}
