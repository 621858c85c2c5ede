/*
 * Holds the shared constants the app reads instead of literals: storage key texts, per-view pairs
 * of numeric limits, server script locations and file names, level codes, Handler message codes
 * and field-name texts. Nothing here computes anything, and the only changeable state is the three
 * non-final location fields at the top. Callers join values themselves, for example the base
 * script location with a script file name. Most fields are static final primitives or strings, so
 * they are compile-time constants that get inlined into the classes using them, and changing a
 * value means rebuilding those classes too.
 */
package cn.galdefen.dualsignal.php;

/**
 * Only static members are declared and there is no constructor, so the implicit public constructor
 * still allows instances, but an instance would carry no data of its own.
 */
public class PhpConst {

    //定义地址和经纬度的常量
    public static String address = "address";
    /**
     * These three fields, together with address above, lack final, so unlike every other field in
     * the class they are not compile-time constants: readers fetch the current value at run time,
     * and an assignment anywhere changes it for all readers.
     */
    public static String latitude = "latitude";
    public static String longitude = "longitude";

    //xml 中用到的键
    public static final String key_if_had_net_xml = "key38";

    /**
     * Within each key family (keyNN, keyNNNN, my_keyNNNN) every text is different; two constants
     * sharing a text would address the same entry, so a new key must take an unused text.
     */
    public static final String key_isAlreadyGudie = "key25";
    public static final String key_isAlreadyGudie3 = "key29";
    public static final String key_isAlreadyGudie4 = "key30";
    public static final String key_isAlready_register_writeinfo_to_xml = "key32";
    public static final String key_vip_type_xml = "key33";
    public static final String key_vip_available_xml = "key35";
    public static final String key_probation_level_xml = "key37";
    /**
     * Unlike its neighbours, this key uses its own name as its text rather than a keyNN form;
     * renaming the field changes nothing, but changing the text would miss any entry already
     * stored under the old text.
     */
    public static final String key_shown_vip_bar = "key_shown_vip_bar";
    public static final String key_vip_checkin_expirytime_xml = "key40";





    public static final String key_isAlreadyUp_U_Desc = "key01";
    /**
     * Here and in the pairs below, each _URL value is a complete location, so unlike the
     * PHP_URL_SUB names further down it must not be appended to PHP_URL.
     */
    public static final String key_isAlreadyUp_U_Desc_URL = "https://www.app-server.example/php/signaltest/add_signal.php";

    public static final String key_isAlreadyUp_InsertSuggest = "key23";
    public static final String key_isAlreadyUp_InsertSuggest_URL = "https://www.app-server.example/php/signaltest/insertSuggest.php";

    public static final String key_isAlreadyUp_UpdateAPK = "key24";

    public static final String key_isAlreadyUp_Ifpay = "key02";
    public static final String key_isAlreadyUp_Ifpay_URL = "https://www.app-server.example/php/signaltest/querydb.php";
    /**
     * One key stands beside three script locations; the unsuffixed, 2 and 3 variants name three
     * different files, so callers choose a script by constant.
     */
    public static final String key_isAlreadyUp_Ifpay_URL2 = "https://www.app-server.example/php/signaltest/insertifpay.php";
    public static final String key_isAlreadyUp_Ifpay_URL3 = "https://www.app-server.example/php/signaltest/modified.php";

    public static final String key_isAlreadyUp_Known = "key03";

    public static final String key_isAlreadyUp_InsertPayRequestMessage = "key22";
    public static final String key_isAlreadyUp_InsertPayRequestMessage_URL = "https://www.app-server.example/php/signaltest/insertPayRequestMessage.php";

    public static final String key_isAlreadyUp_InsertUserCount = "key26";
    public static final String key_isAlreadyUp_InsertUserCount_URL = "https://www.app-server.example/php/signaltest/insertUserCount.php";

    public static final String key_isAlreadyUp_InsertLoc = "key28";
    /**
     * The field name spells Insertloc with a lower-case l while its key constant spells InsertLoc;
     * Java names are case-sensitive, so references must match each spelling exactly.
     */
    public static final String key_isAlreadyUp_Insertloc_URL = "https://www.app-server.example/php/signaltest/insertLoc.php";


    public static final String key_isAlreadyUp_Tree = "key05";
    /**
     * key06 to key12 form a run of seven with the suffixes Y_01, Y_02, M, d, H, m, s, and the
     * saveTime keys key15 to key21 repeat the same seven suffixes in the same order, so each
     * suffix has one matching key in both sets.
     */
    public static final String key_isAlreadyUp_Y_01 = "key06";
    public static final String key_isAlreadyUp_Y_02 = "key07";

    /**
     * M and m, like d and H, differ from their neighbours only by letter case; Java treats these
     * as separate names, so choosing the wrong case reads or writes the other key's entry without
     * any error.
     */
    public static final String key_isAlreadyUp_M = "key08";
    public static final String key_isAlreadyUp_d = "key09";
    public static final String key_isAlreadyUp_H = "key10";
    public static final String key_isAlreadyUp_m = "key11";
    public static final String key_isAlreadyUp_s = "key12";

    public static final String key_isAlreadyUp_Cool = "key04";

    public static final String key_isAlreadyUp_syncIfpay = "key13";

    //更新的是（修改付费状态的数据）
    public static final String key_isAlreadyUp_modifyIfpay = "key14";

    public static final String key_isAlreadyUp_saveTime_Y_01 = "key15";
    public static final String key_isAlreadyUp_saveTime_Y_02 = "key16";
    public static final String key_isAlreadyUp_saveTime_M = "key17";
    public static final String key_isAlreadyUp_saveTime_d = "key18";
    public static final String key_isAlreadyUp_saveTime_H = "key19";
    public static final String key_isAlreadyUp_saveTime_m = "key20";
    public static final String key_isAlreadyUp_saveTime_s = "key21";


    //更新的是（获取最新的app版本）
    public static final String key_isAlreadyUp_getAppVersion_URL = "https://www.app-server.example/php/signaltest/getAppVersion.php";

    //增加 安卓id
    public static final String key_isAlreadyUp_AndroidID = "key31";

    //增加 deviceID
    public static final String key_isAlreadyUp_DeviceID = "key36";

    //增加 email 的字段
    public static final String key_email_xml = "key39";
    /**
     * Six single-character texts whose case differs (o, e and n lower, C, T and K upper), while
     * every field name uses a lower-case letter, so a field name does not show the case of its
     * value.
     */
    public static final String vv_o = "o";
    public static final String vv_c = "C";
    public static final String vv_t = "T";
    public static final String vv_e = "e";
    public static final String vv_n = "n";
    public static final String vv_k = "K";

    //增加 商店mrktid
    public static final String key_isAlreadyUp_UserDesc_marketID = "key41";

    //更新的是：（PayCount 数据表的数据）
    public static final String key_isAlreadyUp_modifyPayCount = "key27";
    /**
     * Like the other _URL pairs, this is a full location beside a key text; the key and the
     * location are independent values, so changing one does not affect the other.
     */
    public static final String key_isAlreadyUp_modifyPayCount_URL = "https://www.app-server.example/php/signaltest/modifyPayCount.php";

    //是否是谷歌的php数据库
    public static final String isGooglePoint_XML="isGooglePoint";

    /**
     * Each view block below sets a pair of ints, a view name text and an _xml key text; in every
     * pair the _1 value is the larger (15, 20 or 25 against 5 or 3).
     */
    public static final int copy_set_view_limit_2 = 5;
    public static final int copy_set_view_limit_1 = 15;
    /**
     * The view name and the _xml key are separate texts, so passing one where the other is
     * expected addresses a different entry.
     */
    public static final String copy_set_view = "copy_set_view";
    public static final String key_copy_set_view_xml = "my_key0011";


    public static final int import_set_view_limit_2 = 5;
    public static final int import_set_view_limit_1 = 15;
    public static final String import_set_view = "import_set_view";//导入设置
    public static final String key_import_set_view_xml = "my_key0007";

    public static final int export_set_view_limit_2 = 5;
    public static final int export_set_view_limit_1 = 15;
    public static final String export_set_view = "export_set_view";//导出设置
    public static final String key_export_set_view_xml = "my_key0006";

    public static final int share_set_view_limit_2 = 5;
    public static final int share_set_view_limit_1 = 15;
    public static final String share_set_view = "share_set_view";//分享设置
    public static final String key_share_set_view_xml = "my_key0005";

    public static final int run_set_view_limit_2 = 5;
    public static final int run_set_view_limit_1 = 15;
    public static final String run_set_view = "run_set_view";//运行设置
    public static final String key_run_set_view_xml = "my_key0003";

    public static final int save_toolsbar_view_limit_2 = 5;
    public static final int save_toolsbar_view_limit_1 = 15;
    public static final String save_toolsbar_view = "save_toolsbar_view";//保存工具
    public static final String key_save_toolsbar_view_xml = "my_key0004";

    public static final int copy_case_view_limit_2 = 5;
    public static final int copy_case_view_limit_1 = 15;
    public static final String copy_case_view = "copy_case_view";//复制工单
    public static final String key_copy_case_view_xml = "my_key0012";

    public static final int import_report_view_limit_2 = 5;
    public static final int import_report_view_limit_1 = 15;
    public static final String import_report_view = "import_report_view";//导入报告
    public static final String key_import_report_view_xml = "my_key0010";

    public static final int export_report_view_limit_2 = 5;
    public static final int export_report_view_limit_1 = 15;
    public static final String export_report_view = "export_report_view";//导出报告
    public static final String key_export_report_view_xml = "my_key0009";

    public static final int share_report_view_limit_2 = 5;
    public static final int share_report_view_limit_1 = 15;
    public static final String share_report_view = "share_report_view";//分享报告
    public static final String key_share_report_view_xml = "my_key0008";

    public static final int view_report_view_limit_2 = 5;
    public static final int view_report_view_limit_1 = 15;
    public static final String view_report_view = "view_report_view";//查看报告
    public static final String key_view_report_view_xml = "my_key0013";

    public static final int run_toolsbar_view_limit_2 = 5;
    public static final int run_toolsbar_view_limit_1 = 15;
    public static final String run_toolsbar_view = "run_toolsbar_view";//运行工具
    public static final String key_run_toolsbar_view_xml = "my_key0002";


    public static final int net_view_limit_viewreport_2 = 5;
    public static final int net_view_limit_viewreport_1 = 15;
    /**
     * In the fragment blocks the view texts are shortened (netfrag_view, wififrag_view,
     * gpsfrag_view) and do not equal the field names, so a comparison against a literal must use
     * the text, not the field name.
     */
    public static final String networkFragment_view = "netfrag_view";
    public static final String key_networkFragment_view_xml = "key0001";

    public static final int wifi_view_limit_wifi_2 = 5;
    public static final int wifi_view_limit_wifi_1 = 15;
    public static final String wifiFragment_view = "wififrag_view";
    public static final String key_wifiFragment_view_xml = "key0003";

    public static final int gps_view_limit_gps_2 = 5;
    public static final int gps_view_limit_gps_1 = 15;
    public static final String gpsFragment_view = "gpsfrag_view";
    public static final String key_GpsFragment_view_xml = "key0002";

    /**
     * This block has limits and a key but no view name text, and its _1 value of 25 is the largest
     * limit in the class.
     */
    public static final int frag_view_limit_2 = 5;
    public static final int frag_view_limit_1 = 25;
    public static final String key_frag_view_xml = "my_key0001";


    /**
     * The band-named limits sit in the viewreport block, and the viewreport-named limits above sit
     * in the network fragment block; nothing in the class ties a limit to a view, so the pairing
     * comes only from which constant names a caller uses.
     */
    public static final int net_view_limit_band_2 = 5;
    public static final int net_view_limit_band_1 = 20;
    public static final String viewreport_view = "viewreport_view";
    public static final String key_viewreport_view_xml = "key0004";

    /**
     * From here the data blocks use 3 as the _2 value, while the report and fragment blocks use 5;
     * all of them keep 15 as _1.
     */
    public static final int net_view_limit_viewdata_net_2 = 3;
    public static final int net_view_limit_viewdata_net_1 = 15;
    public static final String viewdata_net_view = "viewdata_net_view";
    public static final String key_viewdata_net_view_xml = "key0005";

    public static final int net_view_limit_savedata_net_2 = 3;
    public static final int net_view_limit_savedata_net_1 = 15;
    public static final String savedata_net_view = "savedata_net_view";
    public static final String key_savedata_net_view_xml = "key0006";

    public static final int net_view_limit_sharedbdata_net_2 = 3;
    public static final int net_view_limit_sharedbdata_net_1 = 15;
    public static final String sharedbdata_net_view = "sharedbdata_net_view";
    public static final String key_sharedbdata_net_view_xml = "key0007";

    public static final int net_view_limit_sharecsvdata_net_2 = 3;
    public static final int net_view_limit_sharecsvdata_net_1 = 15;
    public static final String sharecsvdata_net_view = "sharecsvdata_net_view";
    public static final String key_sharecsvdata_net_view_xml = "key0008";

    public static final int wifi_view_limit_viewreportwifi_2 = 5;
    public static final int wifi_view_limit_viewreportwifi_1 = 15;
    /**
     * The text is viewreportwifi_view, without the underscore between viewreport and wifi that the
     * field name has, and the same holds for the GPS report text below.
     */
    public static final String viewreport_wifi_view = "viewreportwifi_view";
    public static final String key_viewreportwifi_view_xml = "key0017";


    public static final int wifi_view_limit_savedata_wifi_2 = 3;
    public static final int wifi_view_limit_savedata_wifi_1 = 15;
    public static final String savedata_wifi_view = "savedata_wifi_view";
    public static final String key_savedata_wifi_view_xml = "key0018";

    public static final int wifi_view_limit_sharedbdata_wifi_2 = 3;
    public static final int wifi_view_limit_sharedbdata_wifi_1 = 15;
    public static final String sharedbdata_wifi_view = "sharedbdata_wifi_view";
    public static final String key_sharedbdata_wifi_view_xml = "key0019";


    public static final int gps_view_limit_viewreportgps_2 = 5;
    public static final int gps_view_limit_viewreportgps_1 = 15;
    public static final String viewreport_gps_view = "viewreportgps_view";
    public static final String key_viewreportgps_view_xml = "key0009";

    public static final int gps_view_limit_viewdata_gps_2 = 3;
    public static final int gps_view_limit_viewdata_gps_1 = 15;
    public static final String viewdata_gps_view = "viewdata_gps_view";
    public static final String key_viewdata_gps_view_xml = "key0010";

    public static final int gps_view_limit_savedata_gps_2 = 3;
    public static final int gps_view_limit_savedata_gps_1 = 15;
    public static final String savedata_gps_view = "savedata_gps_view";
    public static final String key_savedata_gps_view_xml = "key0011";

    public static final int gps_view_limit_sharedbdata_gps_2 = 3;
    public static final int gps_view_limit_sharedbdata_gps_1 = 15;
    public static final String sharedbdata_gps_view = "sharedbdata_gps_view";
    public static final String key_sharedbdata_gps_view_xml = "key0012";

    /**
     * In the keyNNNN family, file order does not follow number order (cep takes key0016, ping
     * key0020, speed key0025, and the CSV blocks after them take key0013 to key0015), so the
     * highest number in use must be found by value before adding a key.
     */
    public static final int inflatorbigfile_view_limit_test_inflatorbigfile_2 = 3;
    public static final int inflatorbigfile_view_limit_test_inflatorbigfile_1 = 15;
    public static final String test_inflatorbigfile_view = "test_inflatorbigfile_view";
    public static final String key_test_inflatorbigfile_view_xml = "key0021";

    public static final int qrcode_view_limit_test_qrcode_2 = 3;
    public static final int qrcode_view_limit_test_qrcode_1 = 15;
    public static final String test_qrcode_view = "test_qrcode_view";
    public static final String key_test_qrcode_view_xml = "key0022";

    public static final int inflator_view_limit_test_inflator_2 = 3;
    public static final int inflator_view_limit_test_inflator_1 = 15;
    public static final String test_inflator_view = "test_inflator_view";
    public static final String key_test_inflator_view_xml = "key0023";

    public static final int mock_view_limit_test_mock_2 = 3;
    public static final int mock_view_limit_test_mock_1 = 15;
    public static final String test_mock_view = "test_mock_view";
    public static final String key_test_mock_view_xml = "key0024";

    public static final int gps_view_limit_test_cep_2 = 3;
    public static final int gps_view_limit_test_cep_1 = 15;
    public static final String test_cep_view = "test_cep_view";
    public static final String key_test_cep_view_xml = "key0016";

    public static final int speed_view_limit_test_speed_2 = 3;
    public static final int speed_view_limit_test_speed_1 = 15;
    public static final String test_speed_view = "test_speed_view";
    public static final String key_test_speed_view_xml = "key0025";

    public static final int ping_view_limit_test_ping_2 = 3;
    public static final int ping_view_limit_test_ping_1 = 15;
    public static final String test_ping_view = "test_ping_view";
    public static final String key_test_ping_view_xml = "key0020";

    public static final int gps_view_limit_sharecsvdata_gps_2 = 3;
    public static final int gps_view_limit_sharecsvdata_gps_1 = 15;
    public static final String sharecsvdata_gps_view = "sharecsvdata_gps_view";
    public static final String key_sharecsvdata_gps_view_xml = "key0013";

    public static final int gps_view_limit_sharecsvdata_satellite_2 = 3;
    public static final int gps_view_limit_sharecsvdata_satellite_1 = 15;
    public static final String sharecsvdata_satellite_view = "sharecsvdata_satellite_view";
    public static final String key_sharecsvdata_satellite_view_xml = "key0014";

    public static final int gps_view_limit_sharecsvdata_nmea_2 = 3;
    public static final int gps_view_limit_sharecsvdata_nmea_1 = 15;
    public static final String sharecsvdata_nmea_view = "sharecsvdata_nmea_view";
    public static final String key_sharecsvdata_nmea_view_xml = "key0015";


    public static final String ifclickpay = "ifclickpay";

    /**
     * The base location ends in a slash and every PHP_URL_SUB name starts without one, so plain
     * concatenation, as in PHP_URL + PHP_URL_SUB_CHECKIN, gives exactly one separator before
     * checkin_version2_signal.php; adding a leading slash to a name would double it.
     */
    public static final String PHP_URL = "https://www.app-server.example/php/signaltest/";
    public static final String PHP_URL_SUB_GET_AD = "get_AD_signal.php";
    public static final String PHP_URL_SUB_CHECKIN = "checkin_version2_signal.php";
    public static final String PHP_URL_SUB_Check_USER = "check_user_signal.php";
    public static final String PHP_URL_SUB_UP_VIP_INFO = "up_vip_info_signal.php";
    public static final String PHP_URL_SUB_PROBATION = "probation_signal.php";
    public static final String PHP_URL_SUB_Check_IMEI = "check_imei_signal.php";
    public static final String PHP_URL_SUB_Check_Android = "check_android_signal.php";
    public static final String PHP_URL_SUB_GET_MAP_PARAM = "get_map_param_signal.php";
    public static final String PHP_URL_SUB_ADFREE = "adfree_signal.php";
    public static final String PHP_URL_SUB_DO_WITH_PARAM = "do_with_param_signal.php";
    /**
     * This names a different script file from key_isAlreadyUp_getAppVersion_URL above
     * (getAppVersion_signal.php against getAppVersion.php), so the two constants are not
     * interchangeable.
     */
    public static final String PHP_URL_SUB_GET_APP_VERSION = "getAppVersion_signal.php";
    public static final String PHP_URL_SUB_GET_SITE_DL_UL = "getSite_DL_UL_signal.php";
    public static final String PHP_URL_SUB_AD_TRACK = "ad_track_signal.php";
    public static final String PHP_URL_SUB_INSERT_SUGGEST = "insertsuggest_signal.php";
    /**
     * Unlike PHP_URL, this has no trailing slash and no script folder, so any path joined to it
     * must supply its own leading slash.
     */
    public static final String PHP_WEB_URL = "https://www.app-server.example";

    /**
     * This is a complete location of a JSON document, not a script file name, so it needs no join
     * with PHP_URL.
     */
    public static final String PHP_AD_CONFIG_URL = "https://www.app-server.example/selfad/AdConfig/ad_config_signal.json";

    //php用到的词汇
    public static final String str_in_php_checkin = "checkin";
    /**
     * Both variants start with the checkin text, so a startsWith test on checkin matches all three
     * words; only an exact comparison tells them apart.
     */
    public static final String str_in_php_checkin_updateinfo = "checkin_updateinfo";
    public static final String str_in_php_checkin_checkuser = "checkin_checkuser";


    //收费标准
    public static final int checkin_vip = -1;
    /**
     * checkin_vip sits below no_vip at -1 while vip1 to vip3 rise from 1, so a test such as
     * greater than no_vip accepts vip1 to vip3 but rejects checkin_vip.
     */
    public static final int no_vip = 0;
    public static final int vip1 = 1;
    public static final int vip2 = 2;
    public static final int vip3 = 3;
    public static final int probation_level_1 = 1;//试用1
    public static final int probation_level_2 = 2;//试用2

    /**
     * The level families reuse the same small ints (1 is vip1, probation_level_1, ava_level_1,
     * availablevip and ad_level_1), so a bare int does not identify its family; compare it only
     * against constants of the family it was read for.
     */
    public static final int ava_level_1 = 1;
    public static final int ava_level_2 = 2;
    public static final int ava_level_0 = 0;

    public static final int availablevip = 1;
    public static final int unavailablevip = 0;

    public static final int ad_level_1 = 1;
    public static final int ad_level_0 = 0;

    //Handler 消息的 what 值
    public static final int DoUpdateSW_MES_WHAT_GetVerAndUrl = 9;
    /**
     * The message codes run from 1 to 14, each value used once though not in file order; a handler
     * switching on what can tell them apart only while that holds, so a new code needs a number
     * outside 1 to 14.
     */
    public static final int DoUpdateSW_MES_WHAT_GetVerAndUrl_SUCCESS = 10;
    public static final int DoUpdateSW_MES_WHAT_GetVerAndUrl_Fail = 11;
    public static final int PhpIfpay_MES_WHAT_upIfpay = 3;
    public static final int PhpIfpay_MES_WHAT_snycIfpay = 4;
    public static final int PhpIfpay_MES_WHAT_quetyIMEIIfpay = 5;
    public static final int PhpIfpay_MES_WHAT_modifyIfpay = 6;
    public static final int PayforPay_MES_WHAT_InsertPayRequestMessage = 7;
    public static final int PhpInsertCount_MES_WHAT_UserCount = 12;
    public static final int PhpInsertCount_MES_WHAT_PayCount = 13;
    public static final int Suggest_MES_WHAT_InsertSuggest = 8;
    public static final int PhpInsertLoc_MES_WHAT_InsertLoc = 14;
    public static final int PayforPay_MES_WHAT_Payforpay = 1;
    public static final int PhpUpUDesc_MES_WHAT_upUserDesc = 2;


    //str
    public static final String emailStr = "email";
    public static final String contentStr = "content";
    /**
     * isGooglePHP and isGooglePHP2 are distinct texts, and neither equals isGooglePoint_XML, so
     * the three name separate entries.
     */
    public static final String isGooglePHP = "isGooglePHP";
    public static final String isGooglePHP2 = "isGooglePHP2";
    /**
     * The suggestion texts differ from emailStr and contentStr, so the same content stored under
     * the two sets lands under different names.
     */
    public static final String my_suggest_mail = "suggestmail";
    public static final String my_suggest_content = "suggestcontent";

    public static final String username = "username";

    public static final String ordernum = "ordernum";

    public static final String imei = "imei";
    public static final String androidid = "androidid";
    public static final String androidvs = "androidvs";
    public static final String id = "id";
    public static final String pwd = "pwd";
    public static final String etime = "etime";
    public static final String timer = "timer";
    public static final String freetype = "freetype";
    public static final String ifpay = "ifpay";
    public static final String point = "point";
    public static final String regdate = "regdate";
    public static final String etimeclickuser = "etimeclickuser";

    /**
     * This holds the same text as emailStr above, so either constant addresses the same field.
     */
    public static final String email = "email";
    public static final String country = "country";
    public static final String phonetype = "phonetype";
    public static final String viptype = "viptype";
    public static final String usetype = "usetype";
    public static final String marketid = "marketid";

    public static final String fromload = "fromload";

    public static final String action = "action";

    /**
     * vipphonenum, submitdate and myappvs are plain texts equal to their field names; nothing here
     * fixes a format for the values stored under them.
     */
    public static final String vipphonenum = "vipphonenum";
    public static final String submitdate = "submitdate";
    public static final String myappvs = "myappvs";
}
