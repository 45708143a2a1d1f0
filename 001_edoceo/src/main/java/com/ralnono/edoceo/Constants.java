/*
 * Gathers the application's shared constants in one stateless class without methods: dotted key
 * strings for messages, role labels and e-mail templates, integer numbers for pages, commands,
 * list comparators, comparator groups and import columns, and a few JavaScript snippets. Each
 * field is a compile-time constant that Java copies into every class reading it, so a changed
 * value reaches those classes only when they are recompiled. The same property lets the integers
 * serve as switch case labels, where two equal labels do not compile. Numbers within a family are
 * not declared in ascending order, so a new one must be checked against the whole family.
 */
package com.ralnono.edoceo;

//-----------------------------------------------------------------------------

/** Konstanty aplikace */
public class Constants
{
//-----------------------------------------------------------------------------

	// Konstanty specificke pro aplikaci ------------------------------------------------
	public static final String appName                      = "Edoceo";         // název aplikace

	/**
	 * The only field here in lower camel case; its value starts with the same "edoceo." prefix as
	 * the two system keys below, so all three stay distinct from any key that lacks that prefix.
	 */
	public static final String userSession                  = "edoceo.UserSession";

	/**
	 * Differs from SYSTEM_DOMAIN only in its last dotted segment, "connection" against "domain",
	 * so a lookup by either key must compare the whole string; matching on the shared
	 * "edoceo.system." prefix would not tell them apart.
	 */
	public static final String SYSTEM_CONNECTION            = "edoceo.system.connection";
	public static final String SYSTEM_DOMAIN                = "edoceo.system.domain";
	/**
	 * The trailing slash lets a name be appended directly: "edoceo/" + "course1" gives
	 * "edoceo/course1", while appending "/course1" would give "edoceo//course1".
	 */
	public static final String APP_WORK_DIRECTOR            = "edoceo/";

	// systémové stránky
	public static final String SYSTEM_PARAM_PAGE_ID         = "SYSTEM_PAGE_ID";
	/**
	 * Page numbers start here at 0 with five system pages, 0 to 4. Since 0 is also the default of
	 * an int field, a page-number field that was never assigned holds the same value as
	 * PAGE_SYSTEM_BAD_REQUEST.
	 */
	public static final int PAGE_SYSTEM_BAD_REQUEST         =  0;
	public static final int PAGE_SYSTEM_BAD_MODULE          =  1;
	public static final int PAGE_LOGED_USERS_LIST           =  2;
	public static final int PAGE_INFO_MESSAGES_LIST         =  3;
	public static final int PAGE_CONNECTION_FAILED          =  4;

	// administrace systému
	public static final int PAGE_SYS_EMAIL_LIST             =  5;

	/**
	 * The admin user list and edit pages take 6 and 7; 8 is not used by any page, and the
	 * numbering resumes at 9 with the course-set pages.
	 */
	public static final int PAGE_ADMIN_USERS_LIST           =  6;
	public static final int PAGE_ADMIN_USER_EDIT            =  7;


	/**
	 * The course-set pair uses 9 and 10; 11 and 12 belong to no page, and the course study pages
	 * start at 13.
	 */
	public static final int PAGE_SET_COURSES                =  9;
	public static final int PAGE_SET_COURSES_EDIT           = 10;

	// stránky pro studium kurzu
	public static final int PAGE_COURSE_OPEN_NEW            = 13;
	/**
	 * The study pages from PAGE_COURSE_OPEN_NEW (13) to PAGE_COURSE_TEST (21) form one unbroken
	 * run, so the range 13 to 21 holds exactly these nine pages and no other page number.
	 */
	public static final int PAGE_COURSE_OPEN                = 14;
	public static final int PAGE_CONDITION_ERROR            = 15;  // stránka pro chybu na podmínce
	public static final int PAGE_COURSE_GROUP_LIST          = 16;
	public static final int PAGE_LEARN_WORKSPACE            = 17;
	public static final int PAGE_COURSE_EPILOG              = 18;
	public static final int PAGE_COURSE_TOC                 = 19;  // obsah kurzu
	public static final int PAGE_COURSE_TEST_RESULT         = 20;  // výsledek testu
	public static final int PAGE_COURSE_TEST                = 21;

	public static final int PAGE_OPEN_LOGIN                 = 22;
	/**
	 * After 22 the numbers jump to 26; 23, 24 and 25 are unused page numbers, so the page family
	 * cannot be treated as contiguous.
	 */
	public static final int PAGE_COURSE_GROUP_USERS         = 26;
	public static final int PAGE_COURSE_LIST                = 27;

	/**
	 * Profile, help and chat pages take 28 to 34; 35 is skipped before the login pages 36 to 38.
	 */
	public static final int PAGE_USER_FAQ                   = 28;
	public static final int PAGE_HELP_MENU                  = 29;
	public static final int PAGE_USER_PROPERTIES            = 30;
	public static final int PAGE_CHANGE_USER                = 31;
	public static final int PAGE_CHANGE_PASSWORD            = 32;
	public static final int PAGE_CHAT_LIST                  = 33;
	public static final int PAGE_CHAT_MESSAGE               = 34;
	/**
	 * Three login states get neighbouring numbers 36, 37 and 38; the further login page
	 * PAGE_LOGIN_FIRST_PWD sits far away at 80, and the HTML variant of PAGE_LOGIN_OK at 398.
	 */
	public static final int PAGE_LOGIN_FIRST                = 36;
	public static final int PAGE_LOGIN_EXPIRY               = 37;
	public static final int PAGE_LOGIN_OK                   = 38;
	/**
	 * 39 is unused; 40 to 42 cover the password sending and user group pages, and 43 and 44 are
	 * unused before PAGE_CHOOSE_ZIP at 45.
	 */
	public static final int PAGE_SEND_PASSWORD              = 40;
	public static final int PAGE_USER_GROUP_USERS           = 41;   //seznam uzivatelu ve skupine
	public static final int PAGE_USER_GROUP_LIST            = 42;
	public static final int PAGE_CHOOSE_ZIP                 = 45;
	public static final int PAGE_ADM_COURSE_LIST            = 46;
	public static final int PAGE_MAN_USERS_LIST             = 48;
	public static final int PAGE_MAN_CGROUPS                = 49;
	public static final int PAGE_MAN_UGROUPS                = 50;
	public static final int PAGE_MAN_MEMBERS                = 51;
	public static final int PAGE_MAN_PERSON                 = 52;
	public static final int PAGE_MAN_COURSES                = 53;
	public static final int PAGE_HIS_CGROUPS                = 54;
	public static final int PAGE_INFO_MESSAGES_EDIT         = 55;
	public static final int PAGE_COURSE_CHAT_LIST           = 56;
	public static final int PAGE_ADM_COURSE_EDIT            = 57;
	public static final int PAGE_FAQ_LIST                   = 58;
	public static final int PAGE_ADM_FAQ_EDIT               = 59;
	public static final int PAGE_ADM_CHAT_LIST              = 60;
	public static final int PAGE_ADM_CHAT_MESSAGE           = 61;
	public static final int PAGE_ADM_CHAT_EDIT              = 62;
	public static final int PAGE_COURSE_INFO                = 63;
	/**
	 * These two general course pages hold 333 and 334 although they are declared between 63 and
	 * 64, so the neighbouring lines give no hint of the next free number; it has to be found by
	 * searching the whole page family.
	 */
	public static final int PAGE_COURSE_GENERAL_INFO        = 333;
	public static final int PAGE_COURSE_GENERAL_MENU        = 334;
	/**
	 * Declaration order resumes at 64 here, directly after the out-of-place 333 and 334.
	 */
	public static final int PAGE_MAN_CHAT                   = 64;
	public static final int PAGE_MAN_CHAT_MESSAGE           = 65;
	public static final int PAGE_FAQ_VIEW                   = 66;
	public static final int PAGE_CONDITIONS_LIST            = 67;
	public static final int PAGE_MAN_DETAIL                 = 68;
	/**
	 * 71 follows 68; 69 and 70 are not page numbers, and 72, 73 and 76 are skipped in the same way
	 * before 74, 75 and 77.
	 */
	public static final int PAGE_MAN_STAT                   = 71;
	public static final int PAGE_CONDITION_BELONGS          = 74;
	public static final int PAGE_MAN_STAT_GROUP             = 75;
	public static final int PAGE_MAN_STAT_COURSE            = 77;
	public static final int PAGE_MAN_CATALOGUE              = 78;
	public static final int PAGE_MAN_TEST                   = 79;
	/**
	 * Belongs to the login flow but carries 80, far from 36 to 38; 81 is unused and PAGE_FEEDBACK
	 * takes 82.
	 */
	public static final int PAGE_LOGIN_FIRST_PWD            = 80;
	public static final int PAGE_FEEDBACK                   = 82;
	public static final int PAGE_LECTOR_CHAT                = 83;
	public static final int PAGE_STAT_USER_COURSES          = 84;
	public static final int PAGE_STAT_USER_GROUP_USERS      = 85;
	public static final int PAGE_STAT_COURSE_USERS          = 86;
	public static final int PAGE_STAT_COURSE_GROUP_COURSES  = 87;
	public static final int PAGE_LECTOR_CHAT_MESSAGE        = 88;
	public static final int PAGE_LECTOR_COM                 = 89;
	/**
	 * 90 to 92 are unused between PAGE_LECTOR_COM (89) and this 93; later 97, 98, 102, 104 and 106
	 * are skipped as well.
	 */
	public static final int PAGE_KRIZE                      = 93;
	public static final int PAGE_ADM_USER_ROLES             = 94;
	public static final int PAGE_SHOW_ALL_ROLES             = 95;
	public static final int PAGE_USER_MAIL                  = 96;
	public static final int PAGE_CHOOSE_NEW_USER            = 99;
	public static final int PAGE_ADM_SHOW_FAQ               = 100;
	public static final int PAGE_ADM_SYS_ROLES              = 101;
	public static final int PAGE_USER_AUTO_REGISTRATION     = 103;
	public static final int PAGE_ADM_NEW_ROLE               = 105;
	public static final int PAGE_ADM_ROLE_OBJECT            = 107;
	public static final int PAGE_ADM_FAQ_NEW                = 108;
	public static final int PAGE_ADM_CHAT_NEW               = 109;
	public static final int PAGE_SYSTEM_MESSAGE             = 110;
	public static final int PAGE_ADM_CGROUP_EDIT            = 111;
	public static final int PAGE_ADM_CGROUP_NEW             = 112;
	public static final int PAGE_ADM_UGROUP_EDIT            = 113;
	public static final int PAGE_ADM_UGROUP_NEW             = 114;
	public static final int PAGE_ROLE_USERS_LIST            = 115;
	public static final int PAGE_MAN_CHAT_NEW               = 116;
	public static final int PAGE_SEND_CONTACT_SUPPORT       = 117;
	/**
	 * Declared beside the support-contact page (117) but numbered 148, while the next declaration
	 * continues at 118; 148 is therefore taken even though the surrounding run looks like 117,
	 * 118, 119.
	 */
	public static final int PAGE_SEND_CONTACT_TUTOR         = 148;
	public static final int PAGE_LECTOR_CHAT_NEW            = 118;
	public static final int PAGE_USER_CHAT_NEW              = 119;
	public static final int PAGE_TUT_COURSE_LIST            = 120;
	public static final int PAGE_TUT_COURSE_FEEDBACK        = 121;
	public static final int PAGE_ADM_CREDIT_HISTORY         = 122;
	public static final int PAGE_USER_CREDIT                = 123;
	public static final int PAGE_HELP_EXIT                  = 124;
	public static final int PAGE_HELP_DELETE_FAQ            = 125;
	public static final int PAGE_USER_INFO                  = 126;
	public static final int PAGE_USER_GROUPS                = 127;
	public static final int PAGE_USER_ONE_GROUP             = 128;
	public static final int PAGE_USER_MAIL_COLLEAGUE        = 129;
	public static final int PAGE_TUT_USER_COURSE_LIST       = 130;
	public static final int PAGE_TUT_USERS_LIST             = 131;
	public static final int PAGE_TUT_USER_TEST              = 132;
	public static final int PAGE_TUT_USER_TEST_DETAIL       = 133;
	public static final int PAGE_SELECT_USER_TYPE           = 134;
	public static final int PAGE_MAN_KRIZE_PROPADLE         = 135;
	/**
	 * The numbers jump from 135 to 146 here; 136 to 145 are assigned to no page.
	 */
	public static final int PAGE_COURSE_CHAT_MESSAGE        = 146;
	public static final int PAGE_COURSE_EXTERNAL            = 147;
	public static final int PAGE_CHAT_VIEW                  = 149;
	public static final int PAGE_ADM_CHAT_VIEW              = 150;
	public static final int PAGE_ADM_SETCOURSE_NEW          = 151;
	public static final int PAGE_MAN_CHAT_VIEW              = 152;
	public static final int PAGE_TUT_CHAT_VIEW              = 153;
	/**
	 * PAGE_LOGED_USERS_MANAGEMENT (154) and PAGE_LOGED_USERS_LIST (2) share a stem but are two
	 * pages with unrelated numbers.
	 */
	public static final int PAGE_LOGED_USERS_MANAGEMENT     = 154;
	public static final int PAGE_MAN_COURSE_USERS           = 155;
	public static final int PAGE_ADM_CHOOSE_NEW_UGROUP      = 157;
	public static final int PAGE_ADM_USER_IMPORT_UGROUPS    = 158;
	public static final int PAGE_ADM_USER_IMPORT_DEFAULTS   = 159;
	public static final int PAGE_ADM_USER_IMPORT_FORM       = 160;
	public static final int PAGE_ADM_USER_IMPORT_RESULTS    = 161;
	public static final int PAGE_MAN_USERS_EXPORT           = 163;
	public static final int PAGE_SAP_EXPORT                 = 164;
	/**
	 * The admin export page takes 167 after the SAP export at 164; 165 and 166 are unused.
	 */
	public static final int PAGE_ADM_USERS_EXPORT           = 167;  //  stránka pro administrátorský export
	public static final int PAGE_ADMIN_TESTS_LIST           = 168;  //  stránka pro administrátorský výpis otázek testů
	public static final int PAGE_ADM_TEST_EDIT              = 169;    //  stránka pro administrátorský edit otázek testů
	public static final int PAGE_ADM_DB_DEFAULT             = 170;   //  stránka pro databázové nastroje
	public static final int PAGE_MAN_USERS_COURSE_TREE      = 171;
	public static final int PAGE_ADM_ENROLLMENTS_LIST       = 173;
	public static final int PAGE_TUT_COURSE_STDS            = 174;
	public static final int PAGE_ADM_TESTS_CONTENT          = 175;  //  stránka pro editaci testů jako celku
	public static final int PAGE_ADM_COURSE_MANIFEST        = 176;  //  stránka pro manuální editaci manifestu kurzu
	public static final int PAGE_ADM_COURSE_DEFAULT         = 177;  //  stránka pro nastroje týkající se kurzů
	public static final int PAGE_ADM_COURSE_COND            = 178;  //  stránka upravu podminek kurzu
	/**
	 * 181 follows 178, leaving 179 and 180 unused, and 184 is skipped between the export help page
	 * (183) and the user result export (185).
	 */
	public static final int PAGE_ADM_ENROLLMENTS_DETAIL     = 181;
	public static final int PAGE_ADM_CPACK_EDIT             = 182;  //  stránka pro administrátorskou editaci cpack
	public static final int PAGE_MAN_USER_EXPORT_HELP       = 183;
	public static final int PAGE_MAN_USERRESULT_EXPORT      = 185;
	public static final int PAGE_MAN_COM                    = 186;
	public static final int PAGE_ADM_COURSE_MANIFEST_PAGES  = 187;  //  stránka administratorskou editaci stranek v manifestu
	public static final int PAGE_MAN_CMI_DETAIL             = 188;
	public static final int PAGE_MAN_CMI_OTHER_DETAIL       = 189;
	public static final int PAGE_MAN_CMI_TRY_DETAIL         = 190;
	public static final int PAGE_MAN_CMI_COMMENT_DETAIL     = 191;
	public static final int PAGE_ADM_ENROLLMENTS_EDIT       = 192;
	public static final int PAGE_ADM_USER_EXPORT_HELP       = 193;
	public static final int PAGE_ADM_UGROUP_DEL             = 194;
	/**
	 * Admin test and manifest pages interleave here: question and answer pages use 195, 196 and
	 * 199, the manifest page screens 197, 198, 200 and 201.
	 */
	public static final int PAGE_ADM_TESTS_NEW_QUESTION     = 195;
	public static final int PAGE_ADM_TESTS_NEW_ANSWER       = 196;  // stranka pridani odpovedi
	public static final int PAGE_ADM_COURSE_MANIFEST_NEW_PAGES = 197;  //  stránka administratorske pridani dalsich stranek v manifestu kurzu
	public static final int PAGE_ADM_COURSE_MANIFEST_DELETE_PAGE= 198;  //  stránka potvrzeni mazani stranky v manifestu kurzu
	public static final int PAGE_ADM_TESTS_DEL_QUESTION     = 199;   //stranka pro potvrzeni mazani otazky
	public static final int PAGE_ADM_COURSE_MANIFEST_ADD_ELEM = 200;   // stránka  parametry pro novy pridavany element do manifestu kurzu
	public static final int PAGE_ADM_COURSE_MANIFEST_EDIT_ELEM = 201;   // stránka  parametry pro editovany element manifestu kurzu
	public static final int PAGE_ADM_COURSE_CONDITION_END   = 202;   //  stránka pro stanoveni koncovych bodu v kurzu
	public static final int PAGE_ADM_NOTLOGGED_USERS        = 203;   // stranka pro zobrazeni seznamu uzivatelu kteri se neprihlasili do systemu
	/**
	 * The heartbeat page has its own page number 204, separate from CMD_SEC_REFRESH_ACTIVITY (349)
	 * in the command family; 205 is unused.
	 */
	public static final int PAGE_ALL_REFRESH_ACTIVITY       = 204;   // cislo stranky pro obnoveni heartbeatu
	public static final int PAGE_ADM_TESTS_OTHER_POS        = 206;
	public static final int PAGE_ADM_TESTS_NEW_ANSWER1      = 207;
	public static final int PAGE_MAN_COURSE_USERS_EML       = 209;  // stranka zobrazující žáky kurzu včetně emailů
	public static final int PAGE_ADM_TESTS_NEW_ANSWER_IMAGE = 210;
	/**
	 * The applet page (211) sits between the image-answer pages 210 and 213, and 212 is unused.
	 */
	public static final int PAGE_ADM_TESTS_NEW_ANS_IMG_APPLET = 211; // stranka applet pro pridani obrázku jako odpovedi
	public static final int PAGE_ADM_TESTS_NEW_ANSWER_IMAGE1= 213;
	/**
	 * The test frameset takes 215; 214 is unused.
	 */
	public static final int PAGE_ADM_TEST_FRAME_SET         = 215;  // frameset testu
	public static final int PAGE_CHAT_LIST_FILTER           = 216;  // stranka "Chat" + filtr
	public static final int PAGE_MAN_CATALOGUE_ALL          = 217;
	public static final int PAGE_MAN_CHAT_FILTER            = 218;  // stranka pro nastavení filtru na diskusi
	public static final int PAGE_LECTOR_CHAT_FILTER         = 219;  // stranka pro nastavení filtru na diskusi
	public static final int PAGE_ADM_CHAT_FILTER            = 220;  // stranka pro nastavení filtru na diskusi
	public static final int PAGE_TUT_CATALOGUE_ALL          = 222;
	public static final int PAGE_STAT_USER_COURSES_ABS      = 223;  // stranka Stat user courses pro absolventy
	public static final int PAGE_ADM_FAQ_IMPORT_SELECT      = 224;  // stranka pro výběr souboru k importu FAQ
	public static final int PAGE_MAN_PERSON_ABS             = 226;
	public static final int PAGE_COURSE_CHAT_FILTER         = 227;
	public static final int PAGE_COURSE_CHAT_NEW            = 228;
	/**
	 * The SAP import page holds 229, far from the SAP export page at 164, so the two SAP pages
	 * cannot be found by adjacency.
	 */
	public static final int PAGE_SAP_IMPORT                 = 229;  //  stránka pro SAP Import kurzu
	public static final int PAGE_ADM_SELLCOURSE_NEW         = 230;
	public static final int PAGE_CONDITIONS_NEW_TYPE        = 231;
	public static final int PAGE_CONDITIONS_NEW_OBJECT      = 232;
	public static final int PAGE_CONDITIONS_NEW_TEXT        = 233;
	public static final int PAGE_CONDITIONS_SET_TEXT        = 234;
	/**
	 * The date condition page is numbered 332 while declared among 231 to 235, so the
	 * condition-creation pages are not one numeric run.
	 */
	public static final int PAGE_CONDITIONS_NEW_DATE        = 332;
	public static final int PAGE_ADM_CONDITIONS_DETAIL      = 235;
	/**
	 * ENDTEST, ENDCOURSE, ENDCOND and ENDPAGE share one description but take distinct numbers 236
	 * to 239, so only the number tells which end-point page is meant.
	 */
	public static final int PAGE_ADM_COURSE_COND_ENDTEST    = 236;  // stránka pro stanoveni koncovych bodu v kurzu
	public static final int PAGE_ADM_COURSE_COND_ENDCOURSE  = 237;  // stránka pro stanoveni koncovych bodu v kurzu
	public static final int PAGE_ADM_COURSE_COND_ENDCOND    = 238;  // stránka pro stanoveni koncovych bodu v kurzu
	public static final int PAGE_ADM_COURSE_COND_ENDPAGE    = 239;  // stránka pro stanoveni koncovych bodu v kurzu

	/**
	 * Tutor test list and question take 240 and 241; the PDG pages with the same suffixes are
	 * PAGE_PDG_TEST_LIST (258) and PAGE_PDG_TEST_QUEST (259).
	 */
	public static final int PAGE_TUT_TEST_LIST              = 240;
	public static final int PAGE_TUT_TEST_QUEST             = 241;
	public static final int PAGE_COURSE_RESULTS_IMPORT      = 242;
	public static final int PAGE_COURSE_RESULTS_SELECT      = 243;
	/**
	 * From 244 the PDG pages repeat earlier MAN_ and TUT_ pages under a new prefix with new
	 * numbers, and no fixed offset links a pair: PAGE_MAN_CMI_DETAIL 188 to PAGE_PDG_CMI_DETAIL
	 * 251 is +63, PAGE_MAN_CMI_OTHER_DETAIL 189 to 252 is also +63, but PAGE_MAN_TEST 79 to
	 * PAGE_PDG_TEST 250 is +171.
	 */
	public static final int PAGE_PDG_USERS_LIST             = 244;  // zobrazeni seznamu Žáků
	public static final int PAGE_PDG_STAT_USER_COURSES      = 245;  // výsledky jednoho žáka u lektora
	public static final int PAGE_PDG_STAT_USER_COURSES_ABS  = 246;  // detail výsledků jednoho žáka u lektora
	public static final int PAGE_PDG_DETAIL                 = 247;
	public static final int PAGE_PDG_USERS_COURSE_TREE      = 248;
	public static final int PAGE_PDG_COURSE_USERS           = 249;  // zobrazeni seznamu žáků u jednoho kurzu lektora
	public static final int PAGE_PDG_TEST                   = 250;
	public static final int PAGE_PDG_CMI_DETAIL             = 251;
	public static final int PAGE_PDG_CMI_OTHER_DETAIL       = 252;
	public static final int PAGE_PDG_CMI_TRY_DETAIL         = 253;
	public static final int PAGE_PDG_CMI_COMMENT_DETAIL     = 254;
	public static final int PAGE_PDG_CATALOGUE              = 255;  // zobrazeni informaci o kurzu



	/**
	 * 256 closes the first PDG run; 257 is unused and the PDG test pages resume at 258.
	 */
	public static final int PAGE_PDG_STAT_COURSE_USERS     = 256;
	public static final int PAGE_PDG_TEST_LIST              = 258;
	public static final int PAGE_PDG_TEST_QUEST             = 259;  // zobrazeni jedne otázky testu
	public static final int PAGE_PDG_COURSE_FEEDBACK        = 260;
	public static final int PAGE_PDG_CHOOSE_ZIP             = 261;  // výběr cílového kurzu k importu
	public static final int PAGE_PDG_COURSE_EDIT            = 262;  // editace kurzu
	public static final int PAGE_PDG_COURSES_MANAGE         = 263;  // pridavani, editace kurzu
	public static final int PAGE_PDG_CGROUPS                = 264;  // seznam skupin kurzu lektora
	public static final int PAGE_PDG_GROUP_MEMBERS          = 265;  // spravovani clenu skupiny lektora
	public static final int PAGE_PDG_GROUP_COURSES          = 266;  // zobrazeni informaci o kurzu pro lektora
	public static final int PAGE_PDG_STAT_COURSE_GROUP_COURSES = 267;
	public static final int PAGE_PDG_CGROUP_NEW             = 268;
	public static final int PAGE_PDG_CGROUP_MANAGE          = 269;
	public static final int PAGE_PDG_CGROUP_MANAGE_USERS    = 270;
	public static final int PAGE_PDG_CHOOSE_NEW_USER        = 271;
	public static final int PAGE_PDG_CHOOSE_NEW_UGROUP      = 272;
	public static final int PAGE_PDG_CGROUP_DEL_UGROUP      = 273;
	public static final int PAGE_PDG_SET_COURSES            = 274;
	public static final int PAGE_PDG_SET_COURSES_EDIT       = 275;
	public static final int PAGE_PDG_SELLCOURSE_NEW         = 276;
	public static final int PAGE_PDG_CGROUP_EDIT            = 278;
	public static final int PAGE_PDG_UGROUPS                = 279;
	public static final int PAGE_PDG_STAT_USER_GROUP_USERS  = 280;
	public static final int PAGE_PDG_USER_MAIL              = 281;
	public static final int PAGE_PDG_KRIZE                  = 282;
	public static final int PAGE_PDG_KRIZE_PROPADLE         = 283;
	public static final int PAGE_PDG_COURSE_USERS_EML       = 284;
	public static final int PAGE_PDG_COM                    = 285;
	public static final int PAGE_PDG_CHAT_MESSAGE           = 286;
	public static final int PAGE_PDG_CHAT                   = 287;
	public static final int PAGE_PDG_CHAT_VIEW              = 288;
	public static final int PAGE_PDG_CHAT_NEW               = 289;
	public static final int PAGE_PDG_CHAT_FILTER            = 290;
	public static final int PAGE_PDG_ROLE_USERS_LIST        = 291;
	public static final int PAGE_PDG_CGROUP_SETCOURSE_NEW   = 292;
	public static final int PAGE_PDG_COURSE_XML_EDIT        = 293;   // editace XML kurzu
	public static final int PAGE_PDG_COURSE_MANIFEST        = 294;  //  stránka pro manuální editaci manifestu kurzu
	/**
	 * This edit-element page is numbered 395 while its neighbours run 294, 296 to 299, so 295 is
	 * unused in the page family.
	 */
	public static final int PAGE_PDG_COURSE_MANIFEST_EDIT_ELEM = 395;   // stránka  parametry pro editovany element manifestu kurzu
	public static final int PAGE_PDG_COURSE_MANIFEST_PAGES  = 296;  //  stránka pro editaci stranek v manifestu
	public static final int PAGE_PDG_COURSE_MANIFEST_NEW_PAGES = 297;  //  stránka pro pridani dalsich stranek v manifestu kurzu
	public static final int PAGE_PDG_COURSE_MANIFEST_DELETE_PAGE= 298;  //  stránka potvrzeni mazani stranky v manifestu kurzu
	public static final int PAGE_PDG_COURSE_MANIFEST_ADD_ELEM = 299;   // stránka  parametry pro novy pridavany element do manifestu kurzu
	/**
	 * 300 is followed by 302; 301 is unused.
	 */
	public static final int PAGE_PDG_TEST_EDIT              = 300;    //  stránka pro tutorskou kompletni editaci testu
	public static final int PAGE_PDG_TESTS_OTHER_POS        = 302;
	public static final int PAGE_PDG_TESTS_NEW_ANSWER1      = 303;
	public static final int PAGE_PDG_TESTS_NEW_ANS_IMG_APPLET = 304; // stranka applet pro pridani obrázku jako odpovedi
	public static final int PAGE_PDG_TESTS_NEW_ANSWER_IMAGE1= 305;
	/**
	 * The VSE import pages are numbered in the order students 306, pedagogs 307, roles 308,
	 * assigns 309, classes 310, finish 311, whereas the matching commands further down put assigns
	 * (497) before roles (498).
	 */
	public static final int PAGE_ADM_VSE_IMPORT_STUDENTS    = 306;
	public static final int PAGE_ADM_VSE_IMPORT_PEDAGOGS    = 307;
	public static final int PAGE_ADM_VSE_IMPORT_ROLES       = 308;
	public static final int PAGE_ADM_VSE_IMPORT_ASSIGNS     = 309;
	public static final int PAGE_ADM_VSE_IMPORT_CLASSES     = 310;
	public static final int PAGE_ADM_VSE_IMPORT_FINISH      = 311;
	/**
	 * The PDG upgrade and add-page screens (312, 313) and the ADM add-page screen (314) are
	 * declared together, with the help page for upgrading a page at 315.
	 */
	public static final int PAGE_PDG_COURSE_MANIFEST_PAGES_UPGRADE = 312;  // stranka pro zmenu stranky v manifestu
	public static final int PAGE_PDG_COURSE_MANIFEST_PAGES_ADDPAGE = 313;  // stranka pro pridani nove stranky do manifestu
	public static final int PAGE_ADM_COURSE_MANIFEST_PAGES_ADDPAGE = 314;  // stranka pro pridani nove stranky do manifestu
	public static final int PAGE_HELP_UPGRADE_PAGE          = 315;  // stranka pro zobrazeni napovedy k aktualizaci stranky v kurzu
	public static final int PAGE_PDG_ENROLLMENTS_LIST       = 316;
	public static final int PAGE_PDG_ENROLLMENTS_EDIT       = 317;
	public static final int PAGE_PDG_ENROLLMENTS_DETAIL     = 318;
	/**
	 * ADM and PDG picture pages take consecutive numbers 319 and 320, as do the mail tool pages
	 * 321 and 322.
	 */
	public static final int PAGE_ADM_TESTS_PICTURES         = 319;  // stránka pro správu obrázků a MP3 souborů k testům
	public static final int PAGE_PDG_TESTS_PICTURES         = 320;  // stránka pro správu obrázků a MP3 souborů k testům
	public static final int PAGE_ADM_MAIL_DBTOOL            = 321;
	public static final int PAGE_PDG_MAIL_DBTOOL            = 322;
	/**
	 * Admin and PDG random-test pages are parallel with an offset of 3: edit 323 to 326, add 324
	 * to 327, attempt 325 to 328.
	 */
	public static final int PAGE_ADM_EDIT_RANDOM            = 323;  // stránka pro editaci řízeného testu
	public static final int PAGE_ADM_ADD_RANDOM             = 324;  // stránka pro přidávání řízeného testu
	public static final int PAGE_ADM_EDIT_ATTEMPT           = 325;  // stránka pro editaci atributů pokusu
	public static final int PAGE_PDG_EDIT_RANDOM            = 326;  // stránka pro editaci řízeného testu
	public static final int PAGE_PDG_ADD_RANDOM             = 327;  // stránka pro přidávání řízeného testu
	public static final int PAGE_PDG_EDIT_ATTEMPT           = 328;  // stránka pro editaci atributů pokusu
	public static final int PAGE_ADM_USER_EXPORT_COLUMNS    = 329;  // stránka s nastavením sloupců exportu uživatelů
	/**
	 * Term list and term edit for ADM take 330 and 331; the PDG term list and term edit are 375
	 * and 381.
	 */
	public static final int PAGE_ADM_COURSE_TERMS_LIST      = 330;  // list of course dates
	public static final int PAGE_ADM_COURSE_TERM_EDIT       = 331;  // edit values of date

	/**
	 * The nomination pages fill 335 to 353 without gaps: user pages at 335 to 338 and 353, manager
	 * pages at 339 to 352.
	 */
	public static final int PAGE_USER_SELECT_NOMINATION_COURSE = 335;
	public static final int PAGE_USER_NOMINATION_DETAIL      = 336;

	public static final int PAGE_USER_NOMINATION_COURSES     = 337; // nominations courses
	public static final int PAGE_USER_NOMINATION_TERMS       = 338; // nomination terms for courses
	public static final int PAGE_MAN_NOMINATED_USERS         = 339; // manager - nominations
	public static final int PAGE_MAN_USER_NOMINATIONS        = 340; // manager - nominations - user
	public static final int PAGE_MAN_ASSENT_USER             = 341; // manager - nominations - user - assent
	public static final int PAGE_MAN_REJECT_USER             = 342; // manager - nominations - user - reject
	public static final int PAGE_MAN_TERM_USERS              = 343; // manager - term requests
	public static final int PAGE_MAN_TERMS_USER              = 344; // manager - term requests - user
	public static final int PAGE_MAN_ASSENTREJEST_TERM       = 345; // manager - term requests - assent/reject
	public static final int PAGE_MAN_NOMINATED_COURSES       = 346; // manager - nominations - courses
	public static final int PAGE_MAN_NOMINATED_CHOSE_USERS   = 347;
	public static final int PAGE_MAN_NOMINATED_ASSENT_RESULT = 348;
	public static final int PAGE_MAN_NOMINATED_REJECT_RESULT = 349;
	public static final int PAGE_MAN_NOM_ALL_COURSES         = 350; // manager - nominations - courses list
	public static final int PAGE_MAN_NOM_ALL_PER_COURSE      = 351; // manager - nominations - all users for course
	public static final int PAGE_MAN_NOM_DELETE_REASON       = 352; // manager - nominations - reason for deleting nomination
	public static final int PAGE_USER_NOM_CHOOSE_TERM_MANAGER= 353; // user - nomination - choose term registration manager

	/**
	 * Demo, certificate, certificate print and order take 354 to 357; their commands are 585, 584,
	 * 588 and 586, declared in a different order from these pages.
	 */
	public static final int PAGE_COURSE_DEMO                 = 354; // course - Demo
	public static final int PAGE_COURSE_CERTIFICATE          = 355; // closed course - certificate
	public static final int PAGE_COURSE_CERTIFICATE_PRINT    = 356;
	public static final int PAGE_COURSE_ORDER                = 357; // course - order

	/**
	 * Nomination export pages take 358 and 359; the waiting-list export pages are 376 and 377.
	 */
	public static final int PAGE_MAN_EXPORT_NOMINATIONS_DATE = 358;
	public static final int PAGE_MAN_EXPORT_NOMINATIONS      = 359;
	public static final int PAGE_ADM_AGENTS_CONFIG           = 360;
	/**
	 * Help-about, top frame and course info frame occupy 361 to 363.
	 */
	public static final int PAGE_HELP_ABOUT                  = 361;
	public static final int PAGE_TOP_FRAME                   = 362;
	public static final int PAGE_COURSE_INFO_FRAME           = 363;

	public static final int PAGE_MAN_ALL_NOMINATIONS         = 364; // manager - nominations - all nominations

	/**
	 * Page notes and page control take 365 and 366; 364 is the all-nominations page declared
	 * above, and 367 is unused.
	 */
	public static final int PAGE_COURSE_PAGE_NOTES           = 365; // poznamky na strankach
	public static final int PAGE_COURSE_PAGE_CONTROL         = 366; // kontrola stranky

	/**
	 * 368 is the manager's registration-delete reason, a sibling of PAGE_MAN_NOM_DELETE_REASON at
	 * 352.
	 */
	public static final int PAGE_MAN_REGISTRATION_DELETE_REASON = 368; // manager - reason for deleting registration

	public static final int PAGE_DETAIL_PERSON               = 369;
	public static final int PAGE_USER_TERM_DETAIL            = 370; // course - Term information

	/**
	 * PAGE_MENU (371) and PAGE_HELP_MENU (29) are separate pages with unrelated numbers.
	 */
	public static final int PAGE_MENU                        = 371;

	/**
	 * PDG flash, MVR and picture views take 372 to 374; the admin views of the same kinds take 378
	 * to 380, an offset of 6.
	 */
	public static final int PAGE_PDG_FLASH_VIEW              = 372; // tutor flashview
	public static final int PAGE_PDG_MVR_VIEW                = 373; // tutor MVR view
	public static final int PAGE_PDG_PICTURE_VIEW            = 374; // tutor Picture view
	public static final int PAGE_PDG_COURSE_TERMS_LIST       = 375; // seznam termínů pro kurz
	public static final int PAGE_MAN_EXPORT_NOMINATIONS_WAITINGLIST_DATE = 376;
	public static final int PAGE_MAN_EXPORT_NOMINATIONS_WAITINGLIST = 377;
	public static final int PAGE_ADM_FLASH_VIEW              = 378; // admin flashview
	public static final int PAGE_ADM_MVR_VIEW                = 379; // admin MVR view
	public static final int PAGE_ADM_PICTURE_VIEW            = 380; // admin Picture view
	public static final int PAGE_PDG_COURSE_TERM_EDIT        = 381; // edit values of date

	public static final int PAGE_MAN_NOM_WAITINGLIST_COURSES = 382; // manager - nominations - courses to waiting list
	public static final int PAGE_MAN_NOM_WAITINGLIST_TERMS   = 383; // manager - waitinglist - term requests

	/**
	 * Qualification pages run 384 to 389: three admin pages for list, edit and assignment change,
	 * then three manager pages.
	 */
	public static final int PAGE_ADM_QUALIFICATION_LIST      = 384;
	public static final int PAGE_ADM_QUALIFICATION_EDIT      = 385;
	public static final int PAGE_ADM_QUALIFICATION_CHANGE_ASSIGN_LIST      = 386;
	public static final int PAGE_MAN_QUALIFICATION_LIST      = 387;
	public static final int PAGE_MAN_STAT_QUALIFICATION      = 388;
	public static final int PAGE_MAN_USERS_BY_QUALIFICATION  = 389;
	
	/**
	 * Role passing uses three consecutive pages, 390 to 392: users to pass from, role types, users
	 * to pass to.
	 */
	public static final int PAGE_ROLE_PASS_FROM_USERS_LIST   = 390;
	public static final int PAGE_ROLE_PASS_ROLETYPE_LIST     = 391;
	public static final int PAGE_ROLE_PASS_TO_USERS_LIST     = 392;

	/**
	 * The tutor export selects courses (393) before the export page (394), matching the command
	 * order CMD_TUT_EXPORT_SELECT_COURSES (651) before CMD_TUT_USER_EXPORT_PROCESS (654).
	 */
	public static final int PAGE_TUT_EXPORT_SELECT_COURSES   = 393;
	public static final int PAGE_TUT_USERS_EXPORT            = 394;
	public static final int PAGE_TUT_USER_EXPORT_HELP        = 395;	
	
	/**
	 * The four _HTML pages, 396 to 399, are variants with their own numbers of earlier pages: info
	 * list 3, info edit 55, login OK 38 and user info 126.
	 */
	public static final int PAGE_INFO_MESSAGES_LIST_HTML     = 396;
	public static final int PAGE_INFO_MESSAGES_EDIT_HTML     = 397;
	public static final int PAGE_LOGIN_OK_HTML               = 398;
	public static final int PAGE_USER_INFO_HTML              = 399;
	

	// Konstanty chybových, informačních a dalších zpráv ------------------------------------------------
	public static final String MSG_UPDATE_USER_FAILED               = "msg.update.user.failed";
	/**
	 * From here on most constants hold dotted lowercase keys rather than display text. Only the
	 * string value reaches callers, so renaming a constant changes Java code alone, while editing
	 * a string changes the key every caller passes on.
	 */
	public static final String MSG_INSERT_USER_FAILED               = "msg.insert.user.failed";
	public static final String MSG_DELETE_USER_FAILED               = "msg.delete.user.failed";
	/**
	 * The key extends that of MSG_DELETE_USER_FAILED with ".approved.nominations", so a prefix
	 * match on "msg.delete.user.failed" catches both.
	 */
	public static final String MSG_DELETE_USER_FAILED_APPROVED_NOMINATIONS = "msg.delete.user.failed.approved.nominations";
	public static final String MSG_LICENCE_LIMIT_EXCEEDED           = "msg.licence.limit.exceeded";

	/**
	 * Most MSG_CAN_ keys start with "msg.can.", but MSG_CAN_DELETE_CONDITION shortens its key to
	 * "msg.can.del.cond" and MSG_CAN_USER_DELETE_ALL uses "msg.adm.delete.all", so names and keys
	 * cannot be converted into each other mechanically.
	 */
	public static final String MSG_CAN_USER_DELETE                  = "msg.can.user.delete";
	public static final String MSG_CAN_DELETE_USER_ASSIGN           = "msg.can.delete.user.assign";
	public static final String MSG_CAN_DELETE_GROUP_ASSIGN          = "msg.can.delete.group.assign";
	public static final String MSG_CAN_DELETE_USERGROUP             = "msg.can.delete.usergroup";
	public static final String MSG_CAN_DELETE_COURSEGROUP           = "msg.can.delete.coursegroup";
	public static final String MSG_CAN_DELETE_FAQ                   = "msg.can.delete.faq";
	public static final String MSG_CAN_DELETE_USER_FROM_COURSEGOUP  = "msg.can.delete.user.from.coursegroup";
	public static final String MSG_COURSE_INVALID                   = "msg.course.invalid";
	public static final String MSG_COURSE_OPEN_FAILED               = "msg.course.open.failed";
	public static final String MSG_CONDITION_FAILED                 = "msg.condition.failed";
	public static final String MSG_PAGE_OPEN_ERROR                  = "msg.page.open.error";
	public static final String MSG_COURSE_ABSOLVED                  = "msg.course.absolved";
	public static final String MSG_ODBOR_SEND_OK                    = "msg.odbor.send.ok";
	public static final String MSG_ODBOR_SEND_FAILED                = "msg.odbor.send.failed";
	public static final String MSG_SUPPORT_SEND_OK                  = "msg.support.send.ok";
	public static final String MSG_SUPPORT_SEND_FAILED              = "msg.support.send.failed";
	public static final String MSG_BAD_PARAMS                       = "msg.bad.params";


	/**
	 * The password keys cover bad characters, bad length, a failed update, two new entries that
	 * differ, a new password equal to the old one, and change failure or success;
	 * MSG_BAD_PWD_INTEGRITY, further down, uses an underscore in "msg.bad_pwd.integrity" instead
	 * of a dot.
	 */
	public static final String MSG_BAD_PWD_CHARS                    = "msg.bad.pwd.chars";
	public static final String MSG_BAD_PWD_LENGTH                   = "msg.bad.pwd.length";
	public static final String MSG_BAD_PWD_UPDATE                   = "msg.bad.pwd.update";
	public static final String MSG_NEW_PWD_ARE_DIFFERENT            = "msg.new.pwd.are.different";
	public static final String MSG_NEW_PWD_IS_SAME                  = "msg.new.pwd.is.same";
	public static final String MSG_PWD_CHANGE_FAILED                = "msg.pwd.change.failed";
	public static final String MSG_PWD_CHANGE_OK                    = "msg.pwd.change.ok";
	/**
	 * Lost-password keys come as one message plus a send OK and send failed pair, the same OK and
	 * failed pairing used by the support, lector, tutor and pedagog send keys.
	 */
	public static final String MSG_LOST_PWD_MESSAGE                 = "msg.lost.pwd.message";
	public static final String MSG_LOST_PWD_SEND_OK                 = "msg.lost.pwd.send.ok";
	public static final String MSG_LOST_PWD_SEND_FAILED             = "msg.lost.pwd.send.failed";
	public static final String MSG_SEND_TO_LECTOR_OK                = "msg.send.to.lector.ok";
	public static final String MSG_SEND_TO_LECTOR_FAILED            = "msg.send.to.lector.failed";
	public static final String MSG_LOGIN_FAIED                      = "msg.login.failed";
	/**
	 * Login problems come as a message key and a ".note" extension of it, as the bad user name key
	 * and its note show.
	 */
	public static final String MSG_LOGIN_BAD_USER_NAME              = "msg.login.bad.user.name";
	public static final String MSG_LOGIN_BAD_USER_NAME_NOTE         = "msg.login.bad.user.name.note";
	public static final String MSG_LOGIN_BAD_USER_TYPE              = "msg.login.bad.user.type";
	public static final String MSG_LOGIN_INIT_FAILED                = "msg.login.init.failed";
	public static final String MSG_EXIT_OK                          = "msg.exit.ok";
	public static final String MSG_OLD_USER_EXIST                   = "msg.old.user.exist";
	public static final String MSG_CANT_DEL_USERGROUP               = "msg.cant.del.usergroup";
	public static final String MSG_CANT_DEL_POPULATED_USERGROUP     = "msg.cant.del.populated.usergroup";
	public static final String MSG_CANT_DEL_COURSEGROUP             = "msg.cant.del.coursegroup";
	public static final String MSG_CANT_DEL_POPULATED_COURSEGROUP   = "msg.cant.del.populated.coursegroup";

	/**
	 * The page status keys share the "msg.page.status." stem; the chat and info members of that
	 * family are declared further down.
	 */
	public static final String MSG_PAGE_STATUS_CONTENT              = "msg.page.status.content";
	public static final String MSG_PAGE_STATUS_EPILOG               = "msg.page.status.epilog";
	public static final String MSG_PAGE_STATUS_PAGE                 = "msg.page.status.page";


	public static final String MSG_DELETE_EX_COURSE                 = "msg.delete.ex.course";
	public static final String MSG_USERMAIL_SEND_FAILED             = "msg.usermail.send.failed";

	public static final String MSG_PAGE_STATUS_CHAT                 = "msg.page.status.chat";
	public static final String MSG_TUTOR_NOT_DEFINED                = "msg.tutor.not.defined";
	public static final String MSG_TUTOR_SEND_OK                    = "msg.tutor.send.ok";
	public static final String MSG_TUTOR_SEND_FAILED                = "msg.tutor.send.failed";

	public static final String MSG_PEDAGOG_SEND_OK                  = "msg.pedagog.send.ok";
	public static final String MSG_PEDAGOG_SEND_FAILED              = "msg.pedagog.send.failed";
	public static final String MSG_USER_CAN_REMOVE_COURSE           = "msg.user.can.remove.course";
	public static final String MSG_PAGE_STATUS_INFO                 = "msg.page.status.info";
	public static final String MSG_IMPORT_COURSE_EXISTS             = "msg.import.course.exists";
	public static final String MSG_IMPORT_IO_ERRORS                 = "msg.import.io.errors";
	public static final String MSG_DEL_COURSE_LINKED                = "msg.del.course.linked";

	/**
	 * Three keys refuse a course deletion: in general, because of a condition and because of a
	 * test; the last two use the suffixes "condC" and "condT" on one stem rather than "cond" and
	 * "test".
	 */
	public static final String MSG_CANT_DELETE_COURSE               = "msg.cant.delete.course";
	public static final String MSG_CANT_DELETE_COURSE_COND          = "msg.cant.delete.course.condC";
	public static final String MSG_CANT_DELETE_COURSE_TEST          = "msg.cant.delete.course.condT";

	public static final String MSG_DIR_ALREADY_EXISTS               = "msg.dir.already.exists";
	public static final String MSG_COURSE_DELETE_CONFIRMATION       = "msg.course.delete.confiramtion";
	public static final String MSG_COURSES_BAD_COURSE               = "msg.courses.bad.course";
	public static final String MSG_SQL_ERROR                        = "msg.sql.error";
	public static final String MSG_BAD_DATE_FORMAT                  = "msg.bad.date.format";
	public static final String MSG_IMPORT_SOME_ERRORS               = "msg.import.some.errors";
	public static final String MSG_IMPORT_BAD_FORMAT                = "msg.import.bad.format";
	public static final String MSG_IMPORT_BAD_FORMAT_PAGE           = "msg.import.bad.format.page";
	public static final String MSG_IMPORT_BAD_FORMAT_PAGE_COM       = "msg.import.bad.format.page.comment";
	public static final String MSG_IMPORT_PAGE_OK                   = "msg.import.page.ok";

	/**
	 * Two chat deletion keys, one ending in "chat" and one in "chat.node".
	 */
	public static final String MSG_CAN_DELETE_CHAT                  = "msg.can.delete.chat";
	public static final String MSG_CAN_DELETE_CHAT_NODE             = "msg.can.delete.chat.node";
	public static final String MSG_LOGIN_DISABLED                   = "msg.login.disabled";

	/**
	 * Exceeding the number of logged-in users has its own key, separate from MSG_LOGIN_DISABLED
	 * above.
	 */
	public static final String MSG_NUM_LOGIN_USERS_EXCEED           = "msg.num.login.users.exceed";
	public static final String MSG_CAN_DELETE_CONDITION             = "msg.can.del.cond";
	public static final String MSG_COND_BELONGS_TO_COURSE           = "msg.cond.belongs";

	/**
	 * The four roles keys report a bad role parameter, a bad action parameter, an undefined user
	 * and an undefined object.
	 */
	public static final String MSG_ROLES_ROLE_PARAMETER_ERROR       = "msg.roles.role.parameter.error";
	public static final String MSG_ROLES_ACTION_PARAMETER_ERROR     = "msg.roles.action.parameter.error";
	public static final String MSG_ROLES_USER_NON_DEFINED           = "msg.roles.user.non.defined";
	public static final String MSG_ROLES_OBJECT_NON_DEFINED         = "msg.roles.object.non.defined";

	/**
	 * Course group and user group deletions each have a success key; refusals for populated groups
	 * are MSG_CANT_DEL_POPULATED_COURSEGROUP and MSG_CANT_DEL_POPULATED_USERGROUP above.
	 */
	public static final String MSG_CGROUP_DELETED                   = "msg.cgroup.deleted";

	public static final String MSG_UGROUP_DELETED                   = "msg.ugroup.deleted";

	/**
	 * A failed auto registration and the subject of a password e-mail, both under "msg.".
	 */
	public static final String MSG_AUTO_REG_FAILED                  = "msg.auto.reg.failed";
	public static final String MSG_PWD_SEND_SUBJECT                 = "msg.pwd.send.subject";

	// role a objekty roli
	public static final String INF_ROLE_ADMIN                       = "inf.role.admin";
	/**
	 * Role labels use the "inf.role." prefix instead of "msg.", so a search by the "msg." prefix
	 * does not find them.
	 */
	public static final String INF_ROLE_LECTOR                      = "inf.role.lector";
	public static final String INF_ROLE_MANAGER                     = "inf.role.manager";
	public static final String INF_ROLE_ODBOR                       = "inf.role.odbor";
	/**
	 * INF_ROLE_UNKNOWN maps to "inf.role.default", not "inf.role.unknown"; INF_ROLE_OBJECT_DEFAULT
	 * uses the same ".default" ending for objects.
	 */
	public static final String INF_ROLE_UNKNOWN                     = "inf.role.default";
	public static final String INF_ROLE_OBJECT_COURSE               = "inf.role.object.course";
	public static final String INF_ROLE_OBJECT_COURSE_GROUP         = "inf.role.object.course.group";
	public static final String INF_ROLE_OBJECT_USER                 = "inf.role.object.user";
	public static final String INF_ROLE_OBJECT_USER_GROUP           = "inf.role.object.user.group";
	public static final String INF_ROLE_OBJECT_DEFAULT              = "inf.role.object.default";
	// stringy specificke pro aplikaci ------------------------------------------------------------------------------------------
	public static final String MSG_LOGOUT_HEADING                   = "msg.logout.heading";
	/**
	 * The logout keys share the "msg.logout." stem and differ only in heading, question and note.
	 */
	public static final String MSG_LOGOUT_QUESTION                  = "msg.logout.question";
	public static final String MSG_LOGOUT_NOTE                      = "msg.logout.note";


	// jednoduche definice nazvu tlacitek
	public static final String MSG_BUTTON_NAME_UKONCIT              = "msg.button_name.close";
	/**
	 * Button keys live under "msg.button_name." with an underscore; the close-window and
	 * new-password buttons use the same stem, while MSG_BUTTON_NAME_NOVE_PRIHLASENI does not.
	 */
	public static final String MSG_BUTTON_NAME_ZPET                 = "msg.button_name.back";
	public static final String MSG_BUTTON_NAME_ZRUSIT               = "msg.button_name.break";

	public static final String MSG_ROLES_DELETE_QUESTION            = "msg.roles.delete.question";

	public static final String MSG_LRN_COURSE_NO_CREDIT             = "msg.lrn.course.no.credit";
	public static final String MSG_TITLE_LOGIN_FAILED               = "msg.title.login.failed";

	/**
	 * MSG_BUTTON_NAME_NOVE_PRIHLASENI holds the identical string, so the two constants are equal
	 * by equals and, as compile-time constant literals, also by ==.
	 */
	public static final String MSG_NAME_LOGIN_RETRY                 = "msg.name.login.retry";     

	public static final String MSG_COLLEAGUE_SEND_OK                = "msg.mail.colleague.ok";
	public static final String MSG_COLLEAGUE_SEND_FAILED            = "msg.mail.colleague.failed";

	/**
	 * Bad-password login has its own message and note keys, apart from the bad user name pair.
	 */
	public static final String MSG_LOGIN_BADPSW_MESSAGE             = "msg.login.badpsw.message";
	public static final String MSG_LOGIN_BADPSW_NOTE                = "msg.login.badpsw.note";

	public static final String MSG_BAD_PWD_INTEGRITY                = "msg.bad_pwd.integrity";


	/**
	 * Enrollment deletion has a confirmation key ahead of the OK and failed outcomes.
	 */
	public static final String MSG_ENROL_DELETE_CONFIRMATION        = "msg.enrol.delete.confirmation";
	public static final String MSG_ENROL_DELETE_OK                  = "msg.enrol.delete.ok";
	public static final String MSG_ENROL_DELETE_FAILED              = "msg.enrol.delete.failed";

	public static final String MSG_FEEDBACK_SEND_OK                 = "msg.feedback.send.ok";
	public static final String MSG_FEEDBACK_SEND_FAILED             = "msg.feedback.send.failed";

	/**
	 * Deleting an info message uses a key plus a ".note" extension, the same pairing as the login
	 * keys.
	 */
	public static final String MSG_ADM_INFO_DELETE                  = "msg.adm.info.delete";
	public static final String MSG_ADM_INFO_DELETE_NOTE             = "msg.adm.info.delete.note";

	public static final String MSG_CAN_USER_DELETE_ALL              = "msg.adm.delete.all";

	/**
	 * Course order failure is split into sending, showing and creating.
	 */
	public static final String MSG_ORDER_SEND_OK                    = "msg.order.send.ok";
	public static final String MSG_ORDER_SEND_FAILED                = "msg.order.send.failed";
	public static final String MSG_ORDER_SHOW_FAILED                = "msg.order.show.failed";
	public static final String MSG_ORDER_CREATE_FAILED              = "msg.order.create.failed";
	
	/**
	 * Carries the same key as MSG_NAME_LOGIN_RETRY; editing one string without the other would
	 * separate the two.
	 */
	public static final String MSG_BUTTON_NAME_NOVE_PRIHLASENI      = "msg.name.login.retry";   
	public static final String MSG_BUTTON_NAME_NOVE_HESLO           = "msg.button_name.newpsw";   
	
	// ---------------------------- registrace a potvrzeni ---------------------------------------
	public static final String MSG_REGISTER_TEXT                    = "msg.register.text"; 
	/**
	 * Registration and confirmation each have a text key and a subject key.
	 */
	public static final String MSG_REGISTER_SUBJECT                 = "msg.register.subject";
	
	public static final String MSG_CONFIRM_TEXT                     = "msg.confirm.text"; 
	public static final String MSG_CONFIRM_SUBJECT                  = "msg.confirm.subject";
	
	// behem importu uzivatelu
	public static final String MSG_NO_FILE                          = "msg.adm.user.imp.nofile";
	/**
	 * User import keys live under "msg.adm.user." even where the constant name does not say so, as
	 * with MSG_NO_FILE and MSG_UGROUP_EXISTS; parse and I/O errors have user and FAQ variants side
	 * by side.
	 */
	public static final String MSG_UGROUP_EXISTS                    = "msg.adm.user.group.exists";
	public static final String MSG_ADM_USR_IMPORT_PARSEERROR        = "msg.adm.user.import.parseerror";
	public static final String MSG_ADM_FAQ_IMPORT_PARSEERROR        = "msg.adm.faq.import.parseerror";
	public static final String MSG_ADM_USR_IMPORT_IOERROR           = "msg.adm.user.import.ioerror";
	public static final String MSG_ADM_FAQ_IMPORT_IOERROR           = "msg.adm.faq.import.ioerror";
	public static final String MSG_ADM_USR_IMPORT_FAILED            = "msg.adm.user.import.failed";
	public static final String MSG_ADM_USR_IMPORT_NOUSERS           = "msg.adm.user.import.nousers";

	// napovedy k e-mailu
	public static final String MSG_EMAIL_HINT_NORMAL                = "msg.email.hint.normal";
	/**
	 * Four e-mail hint keys with the suffixes normal, komprim, subject and navod.
	 */
	public static final String MSG_EMAIL_HINT_KOMPRIM               = "msg.email.hint.komprim";
	public static final String MSG_EMAIL_HINT_SUBJECT               = "msg.email.hint.subject";
	public static final String MSG_EMAIL_HINT_NAVOD                 = "msg.email.hint.navod";

	// hlaseni o odesilani e-mailu
	public static final String MSG_MAILER_MAIL_SENT_TO_ALL_SUCCESFULLY = "msg.mailer.mail.sent.to.all.succesfully";  //mail odeslan bez chyby
	public static final String MSG_MAILER_MAIL_NOT_SENT_NO_RECEPIENT = "msg.mailer.mail.not.sent.no.recepient "; //mail neodeslan protoze prijemci nejsou zadani
	public static final String MSG_MAILER_MAIL_NOT_SENT_NO_SMTP     = "msg.mailer.mail.not.sent.no.smtp"; //mail neodeslan protoze neni nastaveni smtp
	public static final String MSG_MAILER_MAIL_NOT_SENT_NO_SENDER_ADDRESS = "msg.mailer.mail.not.sent.no.sender.address"; // mail neodeslan protoze adresa odesilatele neni v poradku
	public static final String MSG_MAILER_MAIL_NOT_SENT_TO_SOMEONE = "msg.mailer.mail.not.sent.to.someone"; //mail odeslan, ale nekterym prijemcum ne
	public static final String MSG_MAILER_MAIL_NOT_SENT             = "msg.mailer.mail.not.sent"; // mail neodeslan
	public static final String MSG_MAILER_MAIL_NO_BODY              = "msg.mailer.mail.no.body"; //text mailu neni uveden
	public static final String MSG_MAILER_MAIL_BAD_SMTP             = "msg.mailer.mail.bad.smtp"; //chybne nastaveni smtp
	public static final String MSG_MAILER_MAIL_ADDRESS_BAD_FORMAT    = "msg.mailer.mail.address.bad.format"; //mailova adresa ma spatny format

	//logovani u importu a exportu uzivatelu
	public static final String MSG_LOG_EXPORT_FIRST                  = "msg.log.export.first";
	/**
	 * Export and import logging each use a "first" and a "last" key.
	 */
	public static final String MSG_LOG_EXPORT_LAST                   = "msg.log.export.last";
	public static final String MSG_LOG_IMPORT_FIRST                  = "msg.log.import.first";
	public static final String MSG_LOG_IMPORT_LAST                   = "msg.log.import.last";

	//zpravy k exportu uzivatelu
	public static final String MSG_USER_EXPORT_WARNING              = "msg.user.export.warning";
	/**
	 * The user export warning, the study export variant and the bad address format share only the
	 * "msg.user." start.
	 */
	public static final String MSG_USER_STUDY_EXPORT_WARNING        = "msg.user.study.export.warning";
	public static final String MSG_USER_BAD_ADDRESS_FORMAT          = "msg.user.bad.address.format";

	//zpravy k exportu do SAP
	public static final String MSG_SAP_EXPORT_WARNING               = "msg.sap.export.warning";
	/**
	 * SAP export keys report a warning, a missing course, a missing user and the
	 * user-absolved-course case.
	 */
	public static final String MSG_SAP_EXPORT_COURSE_NOT_EXIST      = "msg.sap.export.course.not.exist";
	public static final String MSG_SAP_EXPORT_USER_NOT_EXIST        = "msg.sap.export.user.not.exist";
	public static final String MSG_SAP_EXPORT_USER_ABSOLVED_COURSE  = "msg.sap.export.user.absolved.course";

	//zpravy k importu ze SAP
	public static final String MSG_SAP_IMPORT_WARNING              = "msg.sap.import.warning";
	/**
	 * SAP import has warning, failure and process keys, comparable to the caption, process and
	 * failure keys of the exports below.
	 */
	public static final String MSG_SAP_IMPORT_FAILD                = "msg.sap.import.faild";
	public static final String MSG_SAP_IMPORT_PROCESS              = "msg.sap.import.process";



	/**
	 * The SAP import progress keys are declared in the sequence: opening the course, users and
	 * enrolment files, read done, user group and its title, user, course group and its title,
	 * course or enrollment not imported, user added, course updated, course added.
	 */
	public static final String MSG_SAP_IMPORT_FILE_COURSE         = "msg.sap.import.open.file.course";
	public static final String MSG_SAP_IMPORT_FILE_USERS          = "msg.sap.import.open.file.users";
	public static final String MSG_SAP_IMPORT_FILE_ENROLMENT      = "msg.sap.import.open.file.enrolment";
	public static final String MSG_SAP_IMPORT_READ_DONE           = "msg.sap.import.read.done";
	public static final String MSG_SAP_IMPORT_CREATE_USER_GROUP   = "msg.sap.import.create.user.group";
	public static final String MSG_SAP_IMPORT_CREATE_USER_GROUP_TITLE = "msg.sap.import.create.user.group.title";
	public static final String MSG_SAP_IMPORT_CREATE_USER         = "msg.sap.import.create.user";
	public static final String MSG_SAP_IMPORT_CREATE_COURSE_GROUP = "msg.sap.import.course.group";
	public static final String MSG_SAP_IMPORT_CREATE_COURSE_GROUP_TITLE = "msg.sap.import.course.group.title";
	public static final String MSG_SAP_IMPORT_COURSE_NOT_IMPORTED = "msg.sap.import.course.not.imported";
	public static final String MSG_SAP_ENROLL_COURSE_NOT_IMPORTED = "msg.sap.import.enroll.not.imported";
	public static final String MSG_SAP_IMPORT_USER_ADD            = "msg.sap.import.user.add";
	public static final String MSG_SAP_IMPORT_COURSE_UPDATE       = "msg.sap.import.course.update";
	public static final String MSG_SAP_IMPORT_COURSE_ADD          = "msg.sap.import.course.add";
	//zpravy k exportu uzivatelu
	public static final String MSG_USER_EXPORT_LITLE                 = "msg.user.export.litle";
	/**
	 * User export has a short-notice key and a failure key; caption and process follow further
	 * down.
	 */
	public static final String MSG_USER_EXPORT_FAILD                 = "msg.user.export.faild";

	/**
	 * Admin export keys use the "msg.admin." stem although the constant names say ADM.
	 */
	public static final String MSG_ADM_EXPORT_FAILD                   = "msg.admin.export.faild";
	public static final String MSG_ADM_EXPORT_CAPTION                 = "msg.admin.export.caption";
	public static final String MSG_ADM_EXPORT_PROCESS                 = "msg.admin.export.process";
	public static final String MSG_ADM_EXPORT_LITLE                   = "msg.admin.export.litle";


	// zpravy k zpracovani exportu uzivatelu
	public static final String MSG_USER_EXPORT_CAPTION              = "msg.user.export.caption";
	/**
	 * The process note extends the process key, the same extension the nomination export uses.
	 */
	public static final String MSG_USER_EXPORT_PROCESS              = "msg.user.export.process";
	public static final String MSG_USER_EXPORT_PROCESS_NOTE         = "msg.user.export.process.note";


	public static final String MSG_LOADING_PLUGIN                  = "msg.loading.plugin";
	public static final String MSG_TUT_USER_EXPORT_CAPTION         = "msg.tut.user.export.caption";

	/**
	 * Results import has one success key and nine failure keys: a generic one plus file error,
	 * zero length, security error, unknown user, bad password, no course, wrong course and
	 * disabled course.
	 */
	public static final String MSG_RESULTS_IMPORT_FAILED           = "msg.results.import.failed";
	public static final String MSG_RESULTS_IMPORT_FAILED_FILE_ERROR= "msg.results.import.file.error";
	public static final String MSG_RESULTS_IMPORT_FAILED_ZERO_LENGTH="msg.results.import.zero.length";
	public static final String MSG_RESULTS_IMPORT_FAILED_SECURITY_ERROR="msg.results.import.security.error";
	public static final String MSG_RESULTS_IMPORT_FAILED_UKNONWN_USER = "msg.results.import.unknown.user";
	public static final String MSG_RESULTS_IMPORT_FAILED_BAD_PASSWORD = "msg.results.import.bad.password";
	public static final String MSG_RESULTS_IMPORT_FAILED_NO_COURSE    = "msg.results.import.no.course";
	public static final String MSG_RESULTS_IMPORT_FAILED_WRONG_COURSE = "msg.results.import.wrong.course";
	public static final String MSG_RESULTS_IMPORT_FAILED_DISABLED_COURSE = "msg.results.import.disabled.course";
	public static final String MSG_RESULTS_IMPORT_OK                     = "msg.results.import.ok";
	
	/**
	 * Seven nomination status keys: accept, deleted, refusal, registered, request, request for any
	 * term and HR request.
	 */
	public static final String MSG_NOMINATION_STATUS_ACCEPT          = "msg.nomination.status.accept";
	public static final String MSG_NOMINATION_STATUS_DELETED         = "msg.nomination.status.deleted";
	public static final String MSG_NOMINATION_STATUS_REFUSAL         = "msg.nomination.status.refusal";
	public static final String MSG_NOMINATION_STATUS_REGISTERED      = "msg.nomination.status.registered";
	public static final String MSG_NOMINATION_STATUS_REQUEST         = "msg.nomination.status.request";
	public static final String MSG_NOMINATION_STATUS_REQUEST_ANY_TERM= "msg.nomination.status.requestanyterm";
	public static final String MSG_NOMINATION_STATUS_REQUEST_HR      = "msg.nomination.status.requesthr";
	
	/**
	 * Nomination export keys for log, caption, process, process note and failure; the waiting-list
	 * export below repeats the set without a process note.
	 */
	public static final String MSG_NOMINATION_EXPORT_LOG             = "msg.nomination.export.log";
	public static final String MSG_NOMINATION_EXPORT_CAPTION         = "msg.nomination.export.caption";
	public static final String MSG_NOMINATION_EXPORT_PROCESS         = "msg.nomination.export.process";
	public static final String MSG_NOMINATION_EXPORT_PROCESS_NOTE    = "msg.nomination.export.process.note";
	public static final String MSG_NOMINATION_EXPORT_FAILED          = "msg.nomination.export.failed";
	
	public static final String MSG_NOMINATION_WAITINGLIST_EXPORT_LOG    = "msg.nomination.waitinglist.export.log";
	public static final String MSG_NOMINATION_WAITINGLIST_EXPORT_CAPTION = "msg.nomination.waitinglist.export.caption";
	public static final String MSG_NOMINATION_WAITINGLIST_EXPORT_PROCESS = "msg.nomination.waitinglist.export.process";
	public static final String MSG_NOMINATION_WAITINGLIST_EXPORT_FAILED  = "msg.nomination.waitinglist.export.failed";

	/**
	 * Success key for the profile settings update; the matching command is
	 * CMD_PROFILE_SETTINGS_UPDATE (650).
	 */
	public static final String MSG_PROFILE_SETTINGS_UPDATE_OK          = "msg.profile.settings.update.ok";
	
	// craf users import error messages
	public static final String MSG_CRAF_USER_IMPORT_ERROR_FILE_NOT_FOUND = "msg.craf.user.import.error.file.not.found";
	/**
	 * Besides file-level errors, three keys report a user not imported: empty user name, empty
	 * user group and a general error.
	 */
	public static final String MSG_CRAF_USER_IMPORT_ERROR_FILE_IO_ERROR = "msg.craf.user.import.error.file.io.error";
	public static final String MSG_CRAF_USER_IMPORT_ERROR_USER_NOT_IMPORETED_USERNAME_IS_EMPTY = "msg.craf.user.import.error.user.not.imported.username.is.empty";
	public static final String MSG_CRAF_USER_IMPORT_ERROR_USER_NOT_IMPORETED_USERGROUP_IS_EMPTY = "msg.craf.user.import.error.user.not.imported.usergroup.is.empty";
	public static final String MSG_CRAF_USER_IMPORT_ERROR_USER_NOT_IMPORETED_GENERAL_ERROR = "msg.craf.user.import.error.user.not.imported.general.error";
	/**
	 * Two keys report a user group that was not changed and one the user was not assigned to.
	 */
	public static final String MSG_USER_UGROUP_NOT_CHANGED = "msg.user.ugroup.not.changed";
	public static final String MSG_USER_UGROUP_NOT_ASSIGNED_TO = "msg.user.ugroup.not.assigned.to";

	
	// JavaScript prikazy pro navrat ze stranek
	public static final String COMMAND_GO_BACK              = "location.back();";
	/**
	 * Carries the "JavaScript:" prefix, so it works as a link target, and inside an event handler
	 * attribute the prefix parses as a statement label; the go-back command above is a bare
	 * statement without it. The course-close command after it calls opener.refresh() only when an
	 * opener exists with a form named check whose refresh field equals 'true', then closes its own
	 * window in every case: with refresh set to 'false' only the course window closes.
	 */
	public static final String COMMAND_CLOSE_WINDOW         = "JavaScript:window.close();";
	// obnovi okno, ktere kurz otevrelo, a zavre okno kurzu
	public static final String COMMAND_RFRSH_COURSE_CLOSE = "JavaScript: if( opener && opener.document && opener.document.check && opener.document.check.refresh && opener.document.check.refresh.value == 'true') opener.refresh(); window.close(); ";  

 //-----------------------------------------------------------------------------------------------

	public static final String HLASENI_AKTUALNI_FRAME      = "document";
	/**
	 * "document" and "top" are JavaScript names: a script built with the first addresses only the
	 * current frame's document, with the second the topmost window that contains every frame.
	 */
	public static final String HLASENI_CELE_AKTUALNI_OKNO  = "top";

	public static final String HLASENI_IKONA_DOTAZ   = "dotaz";
	/**
	 * Icon identifiers are short lowercase single words, one per kind of message.
	 */
	public static final String HLASENI_IKONA_VAROVANI= "varovani";
	public static final String HLASENI_IKONA_STOP    = "stop";
	public static final String HLASENI_IKONA_INFO    = "info";
	public static final String HLASENI_IKONA_ZADNA   = "";

    /**
     * Separator of space, hyphen, space: joined between "A" and "B" it gives "A - B", and
     * splitting such text back needs the full three-character separator, since a hyphen alone may
     * occur inside either part.
     */
    public static final String CREDIT_ODDELENI_IDKURZ_OD_TITLE = " - ";

	/**
	 * Miscellaneous keys continue here without grouping comments: the import group title, the
	 * duplicate user insert and a run of mail subjects.
	 */
	public static final String MSG_ADMIN_IMPORT_USER_GROUP_TITLE    = "msg.admin.import.user.group.title";
	public static final String MSG_INSERT_USER_DUPLICIT             = "msg.insert.user.duplicit";
	/**
	 * Mail subject keys share "msg.mail.subject." with one suffix per recipient kind;
	 * MSG_MAIL_SUBJECT itself holds the bare stem.
	 */
	public static final String MSG_MAIL_SUBJECT_TUTOR_INFO          = "msg.mail.subject.tutor.info";
	public static final String MSG_MAIL_SUBJECT_PEDAGOG_INFO        = "msg.mail.subject.pedagog.info";
	public static final String MSG_MAIL_SUBJECT_TUTOR_SUPPORT       = "msg.mail.subject.tutor.support";
	public static final String MSG_MAIL_SUBJECT_ODBOR               = "msg.mail.subject.odbor ";
	public static final String MSG_MAIL_SUBJECT_ADMIN               = "msg.mail.subject.admin";
	public static final String MSG_MAIL_SUBJECT_MANAGER             = "msg.mail.subject.manager";
	public static final String MSG_MAIL_SUBJECT_COLLEAGUE           = "msg.mail.subject.colleague";
	public static final String MSG_MAIL_SUBJECT_PEDAGOG             = "msg.mail.subject.pedagog";
	public static final String MSG_MAIL_SUBJECT                     = "msg.mail.subject";
	public static final String MSG_MAIL_SUBJECT_COURSE              = "msg.mail.subject.course";
	/**
	 * Eleven user export course-status keys under "msg.user.export.curse.", one per suffix: new,
	 * nattempted, browsed, abs, nfin, test, ntest, nhcurs, good, ngood and nhtest.
	 */
	public static final String MSG_USER_EXPORT_CURSE_NEW            = "msg.user.export.curse.new";
	public static final String MSG_USER_EXPORT_CURSE_NATTEMPTED     = "msg.user.export.curse.nattempted";
	public static final String MSG_USER_EXPORT_CURSE_BROWSED        = "msg.user.export.curse.browsed";
	public static final String MSG_USER_EXPORT_CURSE_ABS            = "msg.user.export.curse.abs";
	public static final String MSG_USER_EXPORT_CURSE_NFIN           = "msg.user.export.curse.nfin";
	public static final String MSG_USER_EXPORT_CURSE_TEST           = "msg.user.export.curse.test";
	public static final String MSG_USER_EXPORT_CURSE_NTEST          = "msg.user.export.curse.ntest";
	public static final String MSG_USER_EXPORT_CURSE_NHCURS         = "msg.user.export.curse.nhcurs";
	public static final String MSG_USER_EXPORT_CURSE_GOOD           = "msg.user.export.curse.good";
	public static final String MSG_USER_EXPORT_CURSE_NGOOD          = "msg.user.export.curse.ngood";
	public static final String MSG_USER_EXPORT_CURSE_NHTEST         = "msg.user.export.curse.nhtest";
	public static final String MSG_USER_EXPORT_LOG_PERSON           = "msg.user.export.log.person";
	public static final String MSG_USER_EXPORT_LOG_NAME             = "msg.user.export.log.name";
	public static final String MSG_ADM_COURSE_UPLOAD                = "msg.adm.course.upload";
	public static final String MSG_USERMAIL_SEND_SUBJECT            = "msg.usermail.send.subject";
	public static final String MSG_MAIL_CHATMESSAGE_BODY            = "msg.mail.chatmessage.body";
	public static final String MSG_MAIL_SUBJECT_TUTOT_COM           = "msg.mail.subject.tutor.com";
	/**
	 * User-result export keys for the first line, the user, the date and the caption.
	 */
	public static final String MSG_USERRESULT_EXPORT_FIRST_LINE     = "msg.userresult.export.first.line";
	public static final String MSG_USERRESULT_EXPORT_USER           = "msg.userresult.export.user";
	public static final String MSG_USERRESULT_EXPORT_DATE           = "msg.userresult.export.date";
	public static final String MSG_USERRESULT_EXPORT_CAPTION        = "msg.userresult.export.caption";
	/**
	 * Generic yes and no keys.
	 */
	public static final String MSG_YES                              = "msg.yes";
	public static final String MSG_NO                               = "msg.no";
	public static final String MSG_BAD_VALUES                       = "msg.bad.values";
	public static final String MSG_NO_ASSIGN_USER_TO_CGROUP         = "msg.no.assign.user.to.cgroup";
	public static final String MSG_NO_MANAGER_CANT_ASSIGN_USER      = "msg.no.manager.cant.assign.user";
	public static final String MSG_WARNING_LOGIN_IS_DISABLED        = "msg.warning.login.is.disabled";
	public static final String MSG_WARNING_LOGIN_IS_DISABLED_LOGOUT = "msg.warning.login.is.disabled.logout";
	/**
	 * Role-passing confirmations for one role, one role type, all roles, and all roles before a
	 * delete; the last shares its wording with CMD_ADM_USER_DELETE_PASS_ROLES_BEFORE (649).
	 */
	public static final String MSG_ROLES_PASS_SINGLE_QUESTION       = "msg.roles.pass.single.question";
	public static final String MSG_ROLES_PASS_ROLETYPE_QUESTION     = "msg.roles.pass.roletype.question";
	public static final String MSG_ROLES_PASS_ALLROLES_QUESTION     = "msg.roles.pass.allroles.question";
	public static final String MSG_ROLES_PASS_ALLROLES_BEFORE_DELETE_QUESTION = "msg.roles.pass.allroles.before.delete.question";
	public static final String MSG_NO_RECEPIENT_OF_ASSIGN_INFO      = "msg.no.recipient.of.assign.info";

	// predavani roli
	public static final String INF_ROLEPASS_ADMIN                   = "inf.rolepass.admin";
	/**
	 * Role-passing labels use "inf.rolepass."; INF_ROLEPASS_TUTOR maps to the "lector" key, and
	 * the manager has a separate "managerhr" variant.
	 */
	public static final String INF_ROLEPASS_TUTOR                   = "inf.rolepass.lector";
	public static final String INF_ROLEPASS_MANAGER                 = "inf.rolepass.manager";
	public static final String INF_ROLEPASS_MANAGER_HR              = "inf.rolepass.managerhr";
	public static final String INF_ROLEPASS_ODBOR                   = "inf.rolepass.odbor";
	public static final String INF_ROLEPASS_PEDAGOG                 = "inf.rolepass.pedagog";
	/**
	 * Seven type labels with the suffixes none, default, course, coursegroup, usergroup, system
	 * and user.
	 */
	public static final String INF_ROLEPASS_TYPE_NONE               = "inf.rolepass.type.none";
	public static final String INF_ROLEPASS_TYPE_DEFAULT            = "inf.rolepass.type.default";
	public static final String INF_ROLEPASS_TYPE_COURSE             = "inf.rolepass.type.course";
	public static final String INF_ROLEPASS_TYPE_COURSEGROUP        = "inf.rolepass.type.coursegroup";
	public static final String INF_ROLEPASS_TYPE_USERGROUP          = "inf.rolepass.type.usergroup";
	public static final String INF_ROLEPASS_TYPE_SYSTEM             = "inf.rolepass.type.system";
	public static final String INF_ROLEPASS_TYPE_USER               = "inf.rolepass.type.user";

	// zpusoby autorizace uzivatele
	public static final int AUTHORIZE_UNSPECIFIC                    = 0;
	/**
	 * Authorization methods are 0 unspecific, 1 system database and 2 NT domain.
	 */
	public static final int AUTHORIZE_SYSTEM_DATABASE               = 1;
	public static final int AUTHORIZE_NT_DOMAIN                     = 2;
	/**
	 * Equals AUTHORIZE_SYSTEM_DATABASE, so a stored 1 cannot tell an explicit choice of the system
	 * database from the default, and one switch cannot list both constants as separate cases.
	 */
	public static final int AUTHORIZE_DEFAULT                       = 1;
	/**
	 * The key suffixes 0 and 1 match the values of AUTHORIZE_UNSPECIFIC and
	 * AUTHORIZE_SYSTEM_DATABASE; no key here ends in 2.
	 */
	public static final String MSG_AUTHORISATION_METHOD_0           = "msg.authorisation.method.0";
	public static final String MSG_AUTHORISATION_METHOD_1           = "msg.authorisation.method.1";

	/**
	 * The VSE import key is "msg.vse.import.failed" although the constant name speaks of an I/O
	 * error.
	 */
	public static final String MSG_ADM_VSE_IMPORT_IOERROR           = "msg.vse.import.failed";
	/**
	 * Group creation and update keys live under "msg.canot."; the _EXIST_SAME variants add
	 * ".exist.same" to the creation keys.
	 */
	public static final String MSG_CANOT_CREATE_COURSE_GROUP        = "msg.canot.create.course.group";
	public static final String MSG_CANOT_CREATE_USER_GROUP          = "msg.canot.create.user.group";
	public static final String MSG_CANOT_CREATE_COURSE_GROUP_EXIST_SAME = "msg.canot.create.course.group.exist.same";
	public static final String MSG_CANOT_CREATE_USER_GROUP_EXIST_SAME = "msg.canot.create.user.group.exist.same";
	public static final String MSG_CANOT_SET_PEDAGOG_ROLE_COURSE_GROUP = "msg.canot.set.pedagog.role.course.group";
	public static final String MSG_CANOT_UPDATE_COURSE_GROUP        = "msg.canot.update.course.group";
	public static final String MSG_CANOT_UPDATE_USER_GROUP          = "msg.canot.update.user.group";
	public static final String MSG_CANOT_DELETE_USER_HAS_LOGIN      = "msg.canot.delete.user.has.login";
	public static final String MSG_USERMAIL_SEND_OK                 = "msg.usermail.send.ok";
	public static final String MSG_ENROLLMENTS_EDIT                 = "msg.enrollments.edit";
	public static final String MSG_ENROLLMENTS_DATE                 = "msg.enrollments.date";
	public static final String MSG_ENROLLMENTS_FORMAT               = "msg.enrollments.format";
	/**
	 * Condition keys for failed creation and modification, plus the ".exist.same" case on
	 * creation.
	 */
	public static final String MSG_CANOT_CREATE_CONDITION           = "msg.canot.create.condition";
	public static final String MSG_CANOT_MODIFY_CONDITION           = "msg.canot.modify.condition";
	public static final String MSG_CANOT_CREATE_CONDITION_EXIST_SAME = "msg.canot.create.condition.exist.same";
	public static final String MSG_CANOT_DELETE_ASSIGN_USER_GROUP_TO_CGROUP = "msg.canot.delete.assign.user.group.to.cgroup";
	public static final String MSG_DELETE_ASSIGN_USER_GROUP_TO_CGROUP_OK = "msg.delete.assign.user.group.to.cgroup.ok";
	public static final String MSG_CANOT_ASSIGN_USER_GROUP_TO_CGROUP = "msg.canot.assign.user.group.to.cgroup";
	public static final String MSG_ASSIGN_USER_GROUP_TO_CGROUP_OK   = "msg.assign.user.group.to.cgroup.ok";
	public static final String MSG_BUTTON_NAME_CLOSE_WINDOW         = "msg.button_name.close.window";
	public static final String MSG_ASSIGN_USER_TO_CGROUP_OK         = "msg.assign.user.to.cgroup.ok";
	public static final String MSG_DELETE_TEST_RANDOM_SECTION       = "msg.delete.test.random.section";
	public static final String MSG_BAD_TIME_FORMAT                  = "msg.bad.time.format";
	public static final String MSG_CAN_DELETE_TERM                  = "msg.can.delete.term";
	/**
	 * Nomination and term-request keys come as success and failure pairs, _OK against CANNOT_, for
	 * create, assent, reject, delete and accept-or-reject.
	 */
	public static final String MSG_CANNOT_CREATE_NOMINATION         = "msg.cannot.create.nomination";
	public static final String MSG_CREATE_NOMINATION_OK             = "msg.create.nomination.ok";
	public static final String MSG_CANNOT_CREATE_TERM_REQUEST       = "msg.cannot.create.term.request";
	public static final String MSG_CREATE_TERM_REQUEST_OK           = "msg.create.term.request.ok";
	public static final String MSG_SAVE_USER_ASSENT_OK              = "msg.save.user.assent.ok";
	public static final String MSG_CANNOT_SAVE_USER_ASSENT          = "msg.cannot.save.user.assent";
	public static final String MSG_SAVE_USER_REJECT_OK              = "msg.save.user.reject.ok";
	public static final String MSG_CANNOT_SAVE_USER_REJECT          = "msg.cannot.save.user.reject";
	public static final String MSG_CANNOT_DELETE_TERM_REQUEST       = "msg.cannot.delete.term.request";
	public static final String MSG_DELETE_TERM_REQUEST_OK           = "msg.delete.term.request.ok";
	public static final String MSG_ACEPTREJECT_TERM_REQUEST_OK      = "msg.aceptreject.term.request.ok";
	public static final String MSG_CANNOT_ACEPTREJECT_TERM_REQUEST  = "msg.cannot.aceptreject.term.request";
	public static final String MSG_FACT_ALL_NOMINATION_DELETE       = "msg.fact.all.nomination.delete";
	public static final String MSG_CANNOT_ACEPTREJECT_NOMINATION    = "msg.cannot.aceptreject.nomination";
	public static final String MSG_REJECT_ALL_NOMINATIONS_OK        = "msg.reject.all.nomination.ok";
	public static final String MSG_ASSENT_ALL_NOMINATIONS_OK        = "msg.assent.all.nomination.ok";
	/**
	 * Assigning a course is refused with separate keys when the LM manager or the HR manager is
	 * missing.
	 */
	public static final String MSG_CANNOT_ASSIGN_COURSE_WITHOUT_LMMANAGER = "msg.cannot.assign.course.without.lmmanager";
	public static final String MSG_CANNOT_ASSIGN_COURSE_WITHOUT_HRMANAGER = "msg.cannot.assign.course.without.hrmanager";
	public static final String MSG_NOMINATION_DELETED_OK            = "msg.nomination.deleted.ok";
	public static final String MSG_NOMINATION_DELETED_FAILED        = "msg.nomination.deleted.failed";
	public static final String MSG_BAD_DATE_FORMAT_CROSS            = "msg.bad.date.format.cross";
	public static final String MSG_MUST_CREATE_NOMINATION           = "msg.must.create.nomination";
	public static final String MSG_MUST_CREATE_NOMINATION_EXTERNAL  = "msg.must.create.nomination.external";
	public static final String MSG_AGENT_CONFIG_FAILED              = "msg.agent.config.failed";
	public static final String MSG_AGENT_CONFIG_OK                  = "msg.agent.config.ok";
	public static final String MSG_BAD_LOCALIZE_FILE                = "msg.bad.localize.file";
	public static final String MSG_NOMINATION_REGISTERED_TERMS_DELETE_OK = "msg.nomination.registered.terms.delete.ok";
	public static final String MSG_NOMINATION_REGISTERED_TERMS_DELETE_FAILED = "msg.nomination.registered.terms.delete.failed";
	/**
	 * Waiting-list keys for closed term registration, requesting a term and assenting to a term.
	 */
	public static final String MSG_NOMINATION_WAITINGLIST_CLOSED_TERM_REGISTRATION = "msg.nomination.waitinglist.closed.term.registration";
	public static final String MSG_NOMINATION_WAITINGLIST_CREATE_REQUEST_TERM = "msg.nomination.waitinglist.create.request.term";
	public static final String MSG_NOMINATION_WAITINGLIST_ASSENT_TERM = "msg.nomination.waitinglist.assent.term";
	/**
	 * Qualification keys for save failure, empty description, delete, delete failure, assignment
	 * failure and a refused delete of an assigned qualification.
	 */
	public static final String MSG_QUALIFICATION_SAVE_FAILED        = "msg.qualification.save.failed";
	public static final String MSG_QUALIFICATION_DESCRIPTION_EMPTY  = "msg.qualification.description.empty";
	public static final String MSG_QUALIFICATION_DELETE             = "msg.qualification.delete";
	public static final String MSG_QUALIFICATION_DELETE_FAILED      = "msg.qualification.delete.failed";
	public static final String MSG_QUALIFICATION_ASSIGN_FAILED      = "msg.qualification.assign.failed";
	public static final String MSG_QUALIFICATION_NOT_DEL_ASSIGN     = "msg.qualification.not.del.assign";
	/**
	 * Import and user validation keys: truncated password, nonexistent user, empty user name,
	 * empty password and bad user group.
	 */
	public static final String MSG_IMPORT_PASSWORD_TRUNCATED        = "msg.import.password.truncated";
	public static final String MSG_USER_NON_EXIST                   = "msg.user.non.exist";
	public static final String MSG_EMPTY_USER_NAME                  = "msg.empty.user.name";
	public static final String MSG_EMPTY_USER_PASSWORD              = "msg.empty.user.password";
	public static final String MSG_BAD_USER_GROUP                   = "msg.bad.user.group";
	/**
	 * Three confirmations: adding and removing user groups on a course group, and adding users to
	 * it.
	 */
	public static final String MSG_CONFIRM_ADD_UGROUPS_2_CGROUP     = "msg.confirm.add.ugroups.2.cgroup";
	public static final String MSG_CONFIRM_DEL_UGROUPS_2_CGROUP     = "msg.confirm.del.ugroups.2.cgroup";
	public static final String MSG_CONFIRM_ADD_USERS_2_CGROUP       = "msg.confirm.add.users.2.cgroup";

	// sablony e-mailu
	public static final String EMAIL_TEMPLATE_ACCEPT_NOMINATION_MESSAGE = "email.template.accept.nomination.message";
	/**
	 * E-mail templates come as 25 message and subject pairs under "email.template.", each pair
	 * sharing one stem and differing only in the final ".message" or ".subject"; adding a template
	 * means adding both halves.
	 */
	public static final String EMAIL_TEMPLATE_ACCEPT_NOMINATION_SUBJECT = "email.template.accept.nomination.subject";
	public static final String EMAIL_TEMPLATE_OWNER_CHANGE_MESSAGE  = "email.template.owner.change.message";
	public static final String EMAIL_TEMPLATE_OWNER_CHANGE_SUBJECT  = "email.template.owner.change.subject";
	/**
	 * LM and HR variants repeat a template stem with "lm." or "hr." inserted after
	 * "email.template.", as owner.change against lm.owner.change and hr.owner.change.
	 */
	public static final String EMAIL_TEMPLATE_LM_OWNER_CHANGE_MESSAGE = "email.template.lm.owner.change.message";
	public static final String EMAIL_TEMPLATE_LM_OWNER_CHANGE_SUBJECT = "email.template.lm.owner.change.subject";
	public static final String EMAIL_TEMPLATE_HR_OWNER_CHANGE_MESSAGE = "email.template.hr.owner.change.message";
	public static final String EMAIL_TEMPLATE_HR_OWNER_CHANGE_SUBJECT = "email.template.hr.owner.change.subject";
	public static final String EMAIL_TEMPLATE_REGISTRATION_FROM_LIST_MESSAGE = "email.template.registration.from.list.message";
	public static final String EMAIL_TEMPLATE_REGISTRATION_FROM_LIST_SUBJECT = "email.template.registration.from.list.subject";
	public static final String EMAIL_TEMPLATE_LM_OWNER_CHANGE_LIFT_CAPACITY_MESSAGE = "email.template.lm.owner.change.lift.capacity.message";
	public static final String EMAIL_TEMPLATE_LM_OWNER_CHANGE_LIFT_CAPACITY_SUBJECT = "email.template.lm.owner.change.lift.capacity.subject";
	public static final String EMAIL_TEMPLATE_CANCEL_NOMINATION_BY_HR_MESSAGE = "email.template.cancel.nomination.by.hr.message";
	public static final String EMAIL_TEMPLATE_CANCEL_NOMINATION_BY_HR_SUBJECT = "email.template.cancel.nomination.by.hr.subject";
	public static final String EMAIL_TEMPLATE_LM_CANCEL_NOMINATION_BY_HR_MESSAGE = "email.template.lm.cancel.nomination.by.hr.message";
	public static final String EMAIL_TEMPLATE_LM_CANCEL_NOMINATION_BY_HR_SUBJECT = "email.template.lm.cancel.nomination.by.hr.subject";
	public static final String EMAIL_TEMPLATE_REJECT_NOMINATION_BY_LM_MESSAGE = "email.template.reject.nomination.by.lm.message";
	public static final String EMAIL_TEMPLATE_REJECT_NOMINATION_BY_LM_SUBJECT = "email.template.reject.nomination.by.lm.subject";
	public static final String EMAIL_TEMPLATE_ASSENT_TERM_MESSAGE   = "email.template.assent.term.message";
	public static final String EMAIL_TEMPLATE_ASSENT_TERM_SUBJECT   = "email.template.assent.term.subject";
	public static final String EMAIL_TEMPLATE_REJECT_TERM_MESSAGE   = "email.template.reject.term.message";
	public static final String EMAIL_TEMPLATE_REJECT_TERM_SUBJECT   = "email.template.reject.term.subject";
	public static final String EMAIL_TEMPLATE_ASSENT_NOMINATION_ELECTRONIC_MESSAGE = "email.template.assent.nomination.electronic.message";
	public static final String EMAIL_TEMPLATE_ASSENT_NOMINATION_ELECTRONIC_SUBJECT = "email.template.assent.nomination.electronic.subject";
	public static final String EMAIL_TEMPLATE_ASSENT_NOMINATION_MESSAGE = "email.template.assent.nomination.message";
	public static final String EMAIL_TEMPLATE_ASSENT_NOMINATION_SUBJECT = "email.template.assent.nomination.subject";
	public static final String EMAIL_TEMPLATE_AUTOMATIC_ASSENT_NOMINATION_MESSAGE = "email.template.automatic.assent.nomination.message";
	public static final String EMAIL_TEMPLATE_AUTOMATIC_ASSENT_NOMINATION_SUBJECT = "email.template.automatic.assent.nomination.subject";
	public static final String EMAIL_TEMPLATE_LM_ASSENT_TERM_MESSAGE = "email.template.lm.assent.term.message";
	public static final String EMAIL_TEMPLATE_LM_ASSENT_TERM_SUBJECT = "email.template.lm.assent.term.subject";
	public static final String EMAIL_TEMPLATE_HR_NEW_REQUESTS_MESSAGE = "email.template.hr.new.requests.message";
	public static final String EMAIL_TEMPLATE_HR_NEW_REQUESTS_SUBJECT = "email.template.hr.new.requests.subject";
	public static final String EMAIL_TEMPLATE_REJECT_NOMINATION_BY_HR_MESSAGE = "email.template.reject.nomination.by.hr.message";
	public static final String EMAIL_TEMPLATE_REJECT_NOMINATION_BY_HR_SUBJECT = "email.template.reject.nomination.by.hr.subject";
	public static final String EMAIL_TEMPLATE_LM_DELETE_REGISTRAION_BY_LM_MESSAGE = "email.template.lm.delete.registration.by.lm.message";
	public static final String EMAIL_TEMPLATE_LM_DELETE_REGISTRAION_BY_LM_SUBJECT = "email.template.lm.delete.registration.by.lm.subject";
	public static final String EMAIL_TEMPLATE_DELETE_REGISTRAION_BY_LM_MESSAGE = "email.template.delete.registration.by.lm.message";
	public static final String EMAIL_TEMPLATE_DELETE_REGISTRAION_BY_LM_SUBJECT = "email.template.delete.registration.by.lm.subject";
	public static final String EMAIL_TEMPLATE_TUTOR_NOTIFICATION_TERM_MESSAGE = "email.template.tutor.notification.term.message";
	public static final String EMAIL_TEMPLATE_TUTOR_NOTIFICATION_TERM_SUBJECT = "email.template.tutor.notification.term.subject";
	public static final String EMAIL_TEMPLATE_LM_STUDENT_TERM_DELETE_MESSAGE = "email.template.lm.student.term.delete.message";
	public static final String EMAIL_TEMPLATE_LM_STUDENT_TERM_DELETE_SUBJECT = "email.template.lm.student.term.delete.subject";
	public static final String EMAIL_TEMPLATE_WAITING_LIST_CLOSING_MESSAGE = "email.template.waiting.list.closing.message";
	public static final String EMAIL_TEMPLATE_WAITING_LIST_CLOSING_SUBJECT = "email.template.waiting.list.closing.subject";
	public static final String EMAIL_TEMPLATE_COURSE_ORDER_MESSAGE  = "email.template.course.order.message";
	public static final String EMAIL_TEMPLATE_COURSE_ORDER_SUBJECT  = "email.template.course.order.subject";
	public static final String EMAIL_TEMPLATE_CRAF_USER_IMPORT_ERROR_LOG_MESSAGE = "email.template.craf.user.import.error.log.message";
	public static final String EMAIL_TEMPLATE_CRAF_USER_IMPORT_ERROR_LOG_SUBJECT = "email.template.craf.user.import.error.log.subject";
	public static final String EMAIL_TEMPLATE_NEW_COURSE_ASSIGNED_MESSAGE = "email.template.new.course.assigned.message";
	public static final String EMAIL_TEMPLATE_NEW_COURSE_ASSIGNED_SUBJECT = "email.template.new.course.assigned.subject";
	/**
	 * Unlike its neighbours this key starts with "msg.", not "email.template.".
	 */
	public static final String MSG_CGROUP_NEW_COURSE                = "msg.cgroup.new.course";

	// sablony certifikatu
	public static final String CERTIFICATE_TEMPLATE_TYPE_1          = "certificate.template.type.1";
	/**
	 * Three certificate template keys that differ only in the trailing 1, 2 or 3.
	 */
	public static final String CERTIFICATE_TEMPLATE_TYPE_2          = "certificate.template.type.2";
	public static final String CERTIFICATE_TEMPLATE_TYPE_3          = "certificate.template.type.3";
	//-----------------------------------------------------------------------------------------------
	// Cisla prikazu
	//---------------------------------------------------------------------------------------------------

	// --------------------   (1. Komunikacni parametry aplikace ------------------------------------
	public static final int CMD_NONE     = 0;
	/**
	 * CMD_NONE is 0, the int default, so an unassigned command field holds the no-command value;
	 * opening the workspace is 1.
	 */
	public static final int CMD_OPEN_WORKSPACE = 1;

	// --------------------   (2. Systemove prikazy --------------------------------------------------
	public static final int CMD_SUPPORT_SEND               = 147;  // Odeslat požadavek na podporu E-mailem
	/**
	 * Support and security commands run 147 to 163 in declaration order, apart from
	 * CMD_SEC_LOGIN_CHECK at 493.
	 */
	public static final int CMD_SUPPORT_LOST_PWD           = 148;
	public static final int CMD_SUPPORT_LOST_PWD_FAIL      = 149;
	public static final int CMD_SUPPORT_REGISTER           = 150;  // Registrace
	public static final int CMD_SUPPORT_REG_RETRY          = 151;  // Opakování registrace
	public static final int CMD_SEC_OPEN                   = 152;  // Otevřít
	public static final int CMD_SEC_DONE                   = 153;  // Dokončit
	public static final int CMD_SEC_LOGIN                  = 154;
	/**
	 * Login check sits at 493, far from the other security commands.
	 */
	public static final int CMD_SEC_LOGIN_CHECK            = 493;
	public static final int CMD_SEC_LOGOUT                 = 155;  // Odhlásit
	public static final int CMD_SEC_CLOSE                  = 156;  // Ukončit
	public static final int CMD_SEC_RELOGIN                = 157;  // Přihlásit se znovu
	public static final int CMD_SEC_CHG_PWD                = 158;  // Změna hesla
	public static final int CMD_SEC_JOIN                   = 159;
	public static final int CMD_SEC_FAIL                   = 160;
	public static final int CMD_SEC_FAIL_FIRST             = 161;
	public static final int CMD_SEC_FAIL_PWD_EXPIRY        = 162;
	public static final int CMD_SEC_LOGIN_SELECT           = 163;
	
	// --------------------   (3. Prikazy pro stranky Admin ------
	public static final int CMD_ADM_SYS_DISCONNECT_ALL     = 2;   //  Odpojit vše
	/**
	 * Admin commands start at 2, right after CMD_NONE (0) and CMD_OPEN_WORKSPACE (1).
	 */
	public static final int CMD_ADM_SYS_DISCONNECT_ONE     = 3;   //  Odpojit uživatele
	public static final int CMD_ADM_SYS_LOGIN_ENABLE       = 4;   //  Povolit přihlašování
	public static final int CMD_ADM_SYS_LIST_LOGGED        = 5;
	public static final int CMD_ADM_INFO_LIST              = 6;   //  Systémové zprávy
	public static final int CMD_ADM_INFO_ADD               = 7;
	public static final int CMD_ADM_INFO_DELETE            = 8;
	public static final int CMD_ADM_INFO_EDIT              = 9;
	public static final int CMD_ADM_INFO_UPDATE            = 10;
	public static final int CMD_ADM_SET_COURSE_LIST        = 11;   //  Nastavení kurzu
	public static final int CMD_ADM_SET_COURSE_ADD         = 12;
	public static final int CMD_ADM_SET_COURSE_REMOVE      = 13;
	public static final int CMD_ADM_SET_COURSE_DELETE      = 14;
	public static final int CMD_ADM_SET_COURSE_NEW         = 15;
	public static final int CMD_ADM_SET_COURSE_EDIT        = 16;   //  Otevřít stránku pro editaci nastavení kurzu
	public static final int CMD_ADM_SET_COURSE_UPDATE      = 17;
	public static final int CMD_ADM_EMAIL_LIST             = 18;
	public static final int CMD_ADM_EMAIL_SEND             = 19;
	public static final int CMD_ADM_EMAIL_SORT             = 20;
	public static final int CMD_ADM_USER_EDIT              = 21;
	public static final int CMD_ADM_USER_UPDATE            = 22;   //  Provést změny
	public static final int CMD_ADM_USER_NEW               = 23;   //  Zaregistrovat nového uživatele
	public static final int CMD_ADM_USER_NEW_RETRY         = 24;   //  Opakování registrace uživatele
	public static final int CMD_ADM_USER_ADD               = 25;
	public static final int CMD_ADM_USER_REMOVE            = 26;
	public static final int CMD_ADM_USER_DELETE            = 27;
	public static final int CMD_ADM_USER_LIST              = 28;
	public static final int CMD_ADM_USER_SORT              = 29;
	public static final int CMD_ADM_USER_SHOW_ROLES        = 30;
	public static final int CMD_ADM_GROUP_DEFAULT          = 31;
	public static final int CMD_ADM_GROUP_LIST             = 32;   //  Otevřít seznam uživatelských skupin
	public static final int CMD_ADM_GROUP_NEW              = 33;   //  Přidat novou uživatelskou skupinu
	public static final int CMD_ADM_GROUP_ADD              = 34;
	public static final int CMD_ADM_GROUP_REMOVE           = 35;
	public static final int CMD_ADM_GROUP_DELETE           = 36;
	/**
	 * 37 is unused between group delete (36) and group edit (38).
	 */
	public static final int CMD_ADM_GROUP_EDIT             = 38;   //  Upravit název uživatelské skupiny
	public static final int CMD_ADM_GROUP_UPDATE           = 39;
	public static final int CMD_ADM_GROUP_ROLE_LIST        = 40;        // zobrazi role pro zvolenou uzivatelskou skupinu
	public static final int CMD_ADM_SET_GROUP_DEFAULT      = 41;   //  Nastavení vazeb uživatelů a kurzových skupin
	public static final int CMD_ADM_SET_GROUP_ASSIGN       = 42;
	public static final int CMD_ADM_SET_GROUP_ADD          = 43;
	public static final int CMD_ADM_SET_GROUP_REMOVE       = 44;
	public static final int CMD_ADM_SET_GROUP_EDIT         = 45;   //  Upravit kurzovou skupinu
	public static final int CMD_ADM_SET_GROUP_DELETE       = 46;
	public static final int CMD_ADM_SET_GROUP_UPDATE       = 47;
	public static final int CMD_ADM_SET_GROUP_PREPARE      = 48;
	public static final int CMD_ADM_SET_GROUP_DEL_ALL      = 49;   //  Odstranit kurzové skupiny
	public static final int CMD_ADM_SET_GROUP_NEW          = 50;   //  Přidat novou kurzovou skupinu

	/**
	 * 51 is unused before the user group commands, and 57 is skipped between assign (56) and edit
	 * (58).
	 */
	public static final int CMD_ADM_USER_GROUP_NEW         = 52;
	public static final int CMD_ADM_USER_GROUP_ADD         = 53;
	public static final int CMD_ADM_USER_GROUP_REMOVE      = 54;
	public static final int CMD_ADM_USER_GROUP_DELETE      = 55;
	public static final int CMD_ADM_USER_GROUP_ASSIGN      = 56;
	public static final int CMD_ADM_USER_GROUP_EDIT        = 58;
	public static final int CMD_ADM_USER_GROUP_UPDATE      = 59;
	public static final int CMD_ADM_USER_GROUP_LIST        = 60;
	public static final int CMD_ADM_USER_GROUP_USERS       = 61;
	public static final int CMD_ADM_COURSE_SORT            = 62;
	public static final int CMD_ADM_COURSE_LIST            = 63;
	public static final int CMD_ADM_COURSE_EDIT            = 64;
	public static final int CMD_ADM_COURSE_UPDATE          = 65;
	public static final int CMD_ADM_COURSE_ADD             = 66;
	public static final int CMD_ADM_COURSE_LOAD            = 67;
	public static final int CMD_ADM_COURSE_DELETE          = 68;
	public static final int CMD_ADM_COURSE_DEL_CONFIRM     = 69;   //  Zobrazit upozornění před odstraněním kurzu
	public static final int CMD_ADM_COURSE_COND_UPDATE     = 70;
	public static final int CMD_ADM_CHAT_DEFAULT           = 71;
	public static final int CMD_ADM_CHAT_LIST              = 72;
	public static final int CMD_ADM_CHAT_ADD               = 73;
	public static final int CMD_ADM_CHAT_SORT              = 74;
	public static final int CMD_ADM_CHAT_REMOVE            = 75;
	public static final int CMD_ADM_CHAT_DELETE            = 76;
	public static final int CMD_ADM_CHAT_EDIT              = 77;
	public static final int CMD_ADM_CHAT_UPDATE            = 78;
	/**
	 * Chat view commands for four roles take 255 to 258 but are declared in four blocks: learner
	 * 255, admin 256, manager 257, tutor 258.
	 */
	public static final int CMD_ADM_CHAT_VIEW              = 256;
	public static final int CMD_ADM_FAQ_SORT               = 79;
	public static final int CMD_ADM_FAQ_LIST               = 80;
	public static final int CMD_ADM_FAQ_ADD                = 81;
	public static final int CMD_ADM_FAQ_EDIT               = 82;
	public static final int CMD_ADM_FAQ_UPDATE             = 83;
	public static final int CMD_ADM_FAQ_DELETE             = 84;
	public static final int CMD_ADM_FAQ_DEL_CONFIRMED      = 85;   //  Potvrdit odstranění nejčastěji kladených dotazů
	public static final int CMD_ADM_FAQ_VIEW               = 86;
	/**
	 * FAQ import selection and import are 369 and 370; the page sharing the selection name is
	 * PAGE_ADM_FAQ_IMPORT_SELECT (224).
	 */
	public static final int CMD_ADM_FAQ_IMPORT_SELECT      = 369;  //  Volání stránky výběru FAQ k importu
	public static final int CMD_ADM_FAQ_IMPORT_IMPORT      = 370;  //  Volání importu FAQ

	public static final int CMD_ADM_COND_DEFAULT           = 87;
	public static final int CMD_ADM_COND_LIST              = 88;
	public static final int CMD_ADM_COND_NEW               = 89;
	public static final int CMD_ADM_COND_ADD               = 90;
	public static final int CMD_ADM_COND_REMOVE            = 91;
	public static final int CMD_ADM_COND_DELETE            = 92;
	/**
	 * 93 is skipped after condition delete, and 98, 99 and 101 are unused around the role
	 * commands.
	 */
	public static final int CMD_ADM_COND_UPDATE            = 94;
	public static final int CMD_ADM_ROLE_DEFAULT           = 95;
	public static final int CMD_ADM_ROLE_LIST              = 96;
	public static final int CMD_ADM_ROLE_ASSIGN            = 97;
	public static final int CMD_ADM_ROLE_DELETE            = 100;
	/**
	 * Condition sorting is 367, declared after 100.
	 */
	public static final int CMD_ADM_COND_SORT              = 367;

	// --------------------   (4. Prikazy pro stranky Profile ---------------------------------------
	public static final int CMD_PROFILE_DEFAULT            = 102;
	/**
	 * Profile commands run 102 to 106, then FAQ and help use 117 and 119 to 125, with 168 for FAQ
	 * sorting.
	 */
	public static final int CMD_PROFILE_CHANGE             = 103;
	public static final int CMD_PROFILE_UPDATE             = 104;
	public static final int CMD_PROFILE_PROPERTIES         = 105;
	public static final int CMD_PROFILE_CHANGE_PASSWORD    = 106;
	public static final int CMD_PROFILE_FAQ_LIST           = 124;
	public static final int CMD_PROFILE_FAQ_SORT           = 168;
	public static final int CMD_PROFILE_FAQ_VIEW           = 125;
	public static final int CMD_PROFILE_HELP_MENU          = 117;
	public static final int CMD_PROFILE_HELP_SEND          = 119;
	public static final int CMD_PROFILE_HELP_CONTACT       = 120;
	public static final int CMD_PROFILE_HELP_SUPPORT       = 121;
	// --------------------   (5. Prikazy pro stranky studia -----------------------------------------
	public static final int CMD_LRN_NAVIGATE               = 107;
	/**
	 * Learning commands 107 to 116 are followed by feedback save 131, tutor contact 122 and 123,
	 * chat 126 to 130, group list 132, filter 310 and the _OTHER remove and delete 250 and 251, so
	 * declaration order and numeric order disagree.
	 */
	public static final int CMD_LRN_COURSE_OPEN            = 108;
	public static final int CMD_LRN_COURSE_CREATE          = 109;
	public static final int CMD_LRN_COURSE_ABSOLVE         = 110;
	public static final int CMD_LRN_COURSE_LIST            = 111;
	public static final int CMD_LRN_COURSE_TEST            = 112;
	public static final int CMD_LRN_COURSE_NEW             = 113;
	public static final int CMD_LRN_COURSE_REMOVE          = 114;
	public static final int CMD_LRN_COURSE_DELETE          = 115;
	public static final int CMD_LRN_COURSE_FEEDBACK_SHOW   = 116;
	/**
	 * Saving feedback (131) is numbered far from showing it (116).
	 */
	public static final int CMD_LRN_COURSE_FEEDBACK_SAVE   = 131;
	public static final int CMD_LRN_CONTACT_TUTOR          = 122;
	public static final int CMD_LRN_CONTACT_MESSAGE_TUTOR  = 123;
	public static final int CMD_LRN_CHAT_LIST              = 126;
	public static final int CMD_LRN_CHAT_FILTER            = 358;
	public static final int CMD_LRN_CHAT_VIEW              = 255;
	public static final int CMD_LRN_CHAT_MESSAGE           = 127;
	public static final int CMD_LRN_CHAT_SEND              = 128;
	public static final int CMD_LRN_CHAT_CREATE            = 129;
	public static final int CMD_LRN_CHAT_ABSOLVE           = 130;
	public static final int CMD_LRN_GROUP_LIST             = 132;
	public static final int CMD_LRN_COURSE_FILTER          = 310;   //  zpracovani filtru
 	public static final int CMD_LRN_COURSE_REMOVE_OTHER    = 250;
 	public static final int CMD_LRN_COURSE_DELETE_OTHER    = 251;
	public static final int CMD_LRN_COURSE_OPEN_EXTERNAL   = 471;
 	/**
 	 * The catalogue command 554 and the external-open command 471 sit far from the learning run.
 	 */
 	public static final int CMD_LRN_COURSE_CATALOG          = 554; //  Katalog
 	
	/**
	 * Certificate 584, demo 585, order 586, order save 587 and certificate print 588 are
	 * consecutive numbers, though certificate and its print are not neighbours.
	 */
	public static final int CMD_LRN_COURSE_CERTIFICATE      = 584; // Vytištění certifikátu
 	public static final int CMD_LRN_COURSE_DEMO             = 585; // Vyzkoušet kurz
 	public static final int CMD_LRN_COURSE_ORDER            = 586; // Objednat kurz
	public static final int CMD_LRN_COURSE_ORDER_SAVE       = 587;
	public static final int CMD_LRN_COURSE_CERTIFICATE_PRINT= 588;

	/**
	 * Term detail is 604; its page is PAGE_USER_TERM_DETAIL (370).
	 */
	public static final int CMD_LRN_TERM_DETAIL             = 604; // Detail termínu
	

	// --------------------   (6. Prikazy pro stranky Tutor -----------------------------------------
	public static final int CMD_TUT_COM                    = 133;
	/**
	 * Tutor commands use 133 to 140 with sort at 316, filter 360, new chat 228, chat view 258 and
	 * catalogue 363.
	 */
	public static final int CMD_TUT_COM_ADD                = 134;
	public static final int CMD_TUT_COM_SORT               = 316;

	public static final int CMD_TUT_CHAT_DEFAULT           = 135;
	public static final int CMD_TUT_CHAT_LIST              = 136;
	public static final int CMD_TUT_CHAT_FILTER            = 360;
	public static final int CMD_TUT_CHAT_DELETE            = 137;
	public static final int CMD_TUT_CHAT_REMOVE            = 138;
	public static final int CMD_TUT_CHAT_SHOW              = 139;
	public static final int CMD_TUT_CHAT_ADD               = 140;
	public static final int CMD_TUT_CHAT_NEW               = 228;
	public static final int CMD_TUT_CHAT_VIEW              = 258;
	public static final int CMD_TUT_CAT_ALL                = 363;

	/**
	 * Tutor test and question commands are 401 and 402; the PDG commands with the same suffixes
	 * are CMD_PDG_COURSE_TEST (417) and CMD_PDG_COURSE_QUEST (418).
	 */
	public static final int CMD_TUT_COURSE_TEST            = 401;
	public static final int CMD_TUT_COURSE_QUEST           = 402;

	// --------------------   (7. Prikazy pro stranky Manager -----------------------------------------
	public static final int CMD_MAN_USER_DEFAULT           = 169;
	/**
	 * Manager commands occupy 169 to 196, with additions for person abs 368, user group sort 361,
	 * chat view 257, chat filter 359, new chat 225, statistic variants 365 and 366, urgent course
	 * members 328 and communication 317 to 319.
	 */
	public static final int CMD_MAN_USER_PERSON            = 170;
	public static final int CMD_MAN_USER_PERSON_ABS        = 368;
	public static final int CMD_MAN_USER_MESSAGE           = 171;
	public static final int CMD_MAN_USER_SUPPORT           = 172;
	public static final int CMD_MAN_USER_TEST              = 173;
	public static final int CMD_MAN_GROUP_DEFAULT          = 174;
	public static final int CMD_MAN_GROUP_CGROUP           = 175;
	public static final int CMD_MAN_GROUP_UGROUP           = 176;
	public static final int CMD_MAN_GROUP_MEMBERS          = 177;
	public static final int CMD_MAN_GROUP_COURSES          = 178;
	public static final int CMD_MAN_GROUP_UGROUP_SORT      = 361;
	public static final int CMD_MAN_CHAT_DEFAULT           = 179;
	public static final int CMD_MAN_CHAT_MESSAGE           = 180;
	public static final int CMD_MAN_CHAT_VIEW              = 257;
	public static final int CMD_MAN_CHAT_FILTER            = 359;
	public static final int CMD_MAN_CHAT_ADD               = 181;
	public static final int CMD_MAN_CHAT_NEW               = 225;
	public static final int CMD_MAN_STAT_DEFAULT           = 182;
	public static final int CMD_MAN_STAT_PERSON            = 183;
	public static final int CMD_MAN_STAT_PERSON_ABS        = 365;
	public static final int CMD_MAN_STAT_PERSON_SORT       = 366;
	public static final int CMD_MAN_STAT_COURSES           = 184;
	public static final int CMD_MAN_STAT_CGROUP            = 185;
	public static final int CMD_MAN_ALL_STAT_DEFAULT       = 186;
	public static final int CMD_MAN_ALL_STAT_PERSON        = 187;
	public static final int CMD_MAN_ALL_STAT_COURSES       = 188;
	public static final int CMD_MAN_ALL_STAT_UGROUPS       = 189;
	public static final int CMD_MAN_ALL_STAT_CGROUPS       = 190;
	public static final int CMD_MAN_URGENT_DEFAULT         = 191;
	public static final int CMD_MAN_URGENT_CONTACT         = 192;
	public static final int CMD_MAN_URGENT_SEND            = 193;
	public static final int CMD_MAN_URGENT_COURSE_MEMBERS  = 328;
	public static final int CMD_MAN_CAT_DEFAULT            = 194;
	public static final int CMD_MAN_CAT_MESSAGE            = 195;
	public static final int CMD_MAN_CAT_ALL                = 196;
	public static final int CMD_MAN_COM_LIST              = 317;
	public static final int CMD_MAN_COM_SORT              = 318;
	public static final int CMD_MAN_COM_SEND              = 319;

	/**
	 * Course users, result export and FAQ list, sort and view take 263 to 267; export warning and
	 * process follow at 275 and 276.
	 */
	public static final int CMD_MAN_COURSE_USERS           = 263;   //  Výpis žáků
	public static final int CMD_MAN_EXPORT_USER_RESULTS    = 264;   //  Export výsledků
	public static final int CMD_MAN_FAQ_LIST               = 265;   //  Výpis FAQ
	public static final int CMD_MAN_FAQ_SORT               = 266;   //  Řazení FAQ
	public static final int CMD_MAN_FAQ_VIEW               = 267;   //  Zobrazení FAQ 
	public static final int CMD_MAN_USER_EXPORT_WARNING    = 275;
	public static final int CMD_MAN_USER_EXPORT_PROCESS    = 276;

	/**
	 * Expanding a user's course tree is 302; the PDG command is 405, and the pages are
	 * PAGE_MAN_USERS_COURSE_TREE (171) and PAGE_PDG_USERS_COURSE_TREE (248).
	 */
	public static final int CMD_MAN_USER_CURSE_TREE        = 302;  //rozbaleni stromu studijnich vysledku ke zvolenemu uzivateli
	/**
	 * Manager qualification commands 634 and 635 are declared before the admin qualification
	 * commands 626 to 632 and the manager list 633.
	 */
	public static final int CMD_MAN_STAT_QUALIFICATION     = 634;
	public static final int CMD_MAN_QUALIFICATION_PERSON   = 635;
	// --------------------   (8. Dalsi prikazy ---------------------------------------------------
	public static final int CMD_COURSE_RESULTS_IMPORT      = 199;  // spustit import studijních výsledků
	/**
	 * Results import commands are 199 to 202 in declaration order: import, get, select, put.
	 */
	public static final int CMD_COURSE_RESULTS_GET         = 200;  // připravit k zobrazení kurzy ve vstupním souboru
	public static final int CMD_COURSE_RESULTS_SELECT      = 201;
	public static final int CMD_COURSE_RESULT_PUT          = 202;
	/**
	 * General course info is 553; its page is PAGE_COURSE_GENERAL_INFO (333).
	 */
	public static final int CMD_COURSE_GENERAL_INFO        = 553;
	
	/**
	 * Admin FAQ new, chat new and chat answer take 203 to 205.
	 */
	public static final int CMD_ADM_FAQ_NEW                = 203;
	public static final int CMD_ADM_CHAT_NEW               = 204;
	public static final int CMD_ADM_CHAT_ANSWER            = 205;

	/**
	 * Role commands run 206 to 224 and 226 to 227; 225 is CMD_MAN_CHAT_NEW, and the pedagog
	 * default (464) and course manager (547) roles sit far away.
	 */
	public static final int CMD_ADM_ROLE_SORT              = 206;
	public static final int CMD_ADM_ROLE_REMOVE            = 207;
	public static final int CMD_ADM_ROLE_DEFAULT_ADMIN     = 208;
	public static final int CMD_ADM_ROLE_DEFAULT_TUTOR     = 209;
	public static final int CMD_ADM_ROLE_DEFAULT_ODBOR     = 210;
	public static final int CMD_ADM_ROLE_DEFAULT_MANAGER   = 211;
	public static final int CMD_ADM_ROLE_DEFAULT_PEDAGOG   = 464;

	/**
	 * Course roles: tutor 212, manager 547.
	 */
	public static final int CMD_ADM_ROLE_COURSE_TUTOR      = 212;
	public static final int CMD_ADM_ROLE_COURSE_MANAGER    = 547;

	public static final int CMD_ADM_ROLE_CGROUP_TUTOR      = 213;
	public static final int CMD_ADM_ROLE_UGROUP_MANAGER    = 214;
	public static final int CMD_ADM_ROLE_UGROUP_ADMIN      = 215;
	public static final int CMD_ADM_ROLE_UGROUP_ODBOR      = 216;
	public static final int CMD_ADM_ROLE_USER_MANAGER      = 217;      // zobrazi uživatele s danou manager roli
	public static final int CMD_ADM_ROLE_USER_ADMIN        = 218;      // zobrazi uživatele s danou admin roli
	public static final int CMD_ADM_ROLE_USER_ODBOR        = 219;      // zobrazi uživatele s danou odbor roli
	public static final int CMD_ADM_ROLE_LIST_USERS        = 220;      // zobrazi uzivatele s roli 
	public static final int CMD_ADM_ROLE_SORT_USERS        = 221;
	public static final int CMD_ADM_ROLE_NEW_TYPE          = 222;
	public static final int CMD_ADM_ROLE_NEW_OBJECT        = 223;
	public static final int CMD_ADM_ROLE_NEW_USER          = 224;
	public static final int CMD_ADM_ROLE_NEW_OBJECT_LIST   = 226;
	public static final int CMD_ADM_ROLE_NEW_OBJECT_SORT    = 227;

	/**
	 * SAP export and import commands are 229 and 230; PAGE_SAP_IMPORT also holds 229, but pages
	 * and commands are separate families, and equal values across them carry no relation.
	 */
	public static final int CMD_SAP_DO_EXPORT              = 229;   //  Spustí export kurzů pro SAP systém
	public static final int CMD_SAP_DO_IMPORT              = 230;

	public static final int CMD_LRN_CHAT_NEW               = 231;
	public static final int CMD_TUT_COURSE_LIST            = 232;
	public static final int CMD_TUT_COURSE_FEEDBACK        = 233;
	public static final int CMD_ADM_CREDIT_HISTORY         = 234;
	public static final int CMD_ADM_CREDIT_ADD             = 235;
	public static final int CMD_PROFILE_SHOW_CREDIT        = 236;
	public static final int CMD_PROFILE_SHOW_INFO          = 237;
	public static final int CMD_PROFILE_SHOW_GROUPS        = 238;
	public static final int CMD_PROFILE_SHOW_ONE_GROUP     = 239;

	public static final int CMD_PROFILE_MAIL_COLLEAGUE     = 240;

	/**
	 * Tutor user commands 241 to 247: list, sort, course list, course sort, course test, test
	 * detail, test update.
	 */
	public static final int CMD_TUT_USER_LIST              = 241; // zobrazi seznam uzivatelu tutora
	public static final int CMD_TUT_USER_SORT              = 242;
	public static final int CMD_TUT_USER_COURSE_LIST       = 243; // zobrazi kurzy uzivatele 
	public static final int CMD_TUT_USER_COURSE_SORT       = 244;
	public static final int CMD_TUT_USER_COURSE_TEST       = 245;
	public static final int CMD_TUT_USER_TEST_DETAIL       = 246;
	public static final int CMD_TUT_USER_TEST_UPDATE       = 247;
	/**
	 * Tutor export commands are declared in the order 652, 653, 654, 651, 655; course selection
	 * (651) comes first numerically.
	 */
	public static final int CMD_TUT_USER_EXPORT_WARNING_SELECTED_COURSES = 652;
	public static final int CMD_TUT_USER_EXPORT_WARNING_ALL_COURSES      = 653;
	public static final int CMD_TUT_USER_EXPORT_PROCESS    = 654;
	public static final int CMD_TUT_EXPORT_SELECT_COURSES  = 651;
	public static final int CMD_TUT_EXPORT_USERS           = 655;

	public static final int CMD_ADM_GROUP_SORT             = 248;
	public static final int CMD_MAN_URGENT_PROPADLE        = 249;

	public static final int CMD_ADM_USER_GROUP_SORT        = 252;

	/**
	 * Removing and deleting an enrollment from a course set are 253 and 254.
	 */
	public static final int CMD_ADM_SET_COURSE_REMOVE_ENROL= 253;
	public static final int CMD_ADM_SET_COURSE_DELETE_ENROL= 254;

	public static final int CMD_TUT_COURSE_STDS            = 255;

	/**
	 * 257 opens the new-course dialog and 384 shows a course.
	 */
	public static final int CMD_ADM_SET_SHOW_NEW           = 257; // zobrazi dialog pro vložení nového kurzu
	public static final int CMD_ADM_SET_SHOW_COURSE        = 384;

	/**
	 * User import and export take 258 and 259.
	 */
	public static final int CMD_USER_DO_IMPORT             = 258; // import studentů
	public static final int CMD_USER_DO_EXPORT             = 259;

	public static final int CMD_MAN_EXPORT_USERS           = 260;   //  Manager export uživatelů
	public static final int CMD_ADM_SYS_LOGGED_MANAGEMENT  = 261;

	/**
	 * The user import commands are declared in the order 268, 273, 272, 269, with 270 and 271
	 * taken by the group commands just below.
	 */
	public static final int CMD_ADM_USER_IMPORT_FORM       = 268;   //  zobrazeni formulare s daty k importu studentů
	public static final int CMD_ADM_USER_IMPORT_DEFAULTS   = 273;   //  zpracovani formulare s daty k importu studentů (defaultni)
	public static final int CMD_ADM_USER_IMPORT_CHOOSE_GROUP= 272;   //  zobrazi seznam uzivatelskych skupin
	public static final int CMD_ADM_USER_IMPORT            = 269;   //  zpracuje data v souboru pro import studentu

	public static final int CMD_ADM_GROUP_SHOW_UGROUPS     = 270;  // vyber uživatelských skupin
	public static final int CMD_ADM_GROUP_ADD_UGROUP       = 271;
	/**
	 * SAP export warning and process are 277 and 278, the import pair 382 and 383; in each pair
	 * the warning is one below its process.
	 */
	public static final int CMD_SAP_EXPORT_WARNING         = 277;
	public static final int CMD_SAP_EXPORT_PROCESS         = 278;
	public static final int CMD_SAP_IMPORT_WARNING         = 382;
	public static final int CMD_SAP_IMPORT_PROCESS         = 383;
	/**
	 * Admin test commands: 281 to 285, 286 for new, 287 for remove, 303 for result list and 305
	 * for content.
	 */
	public static final int CMD_ADM_TESTS_LIST             = 281; // volba testu k editaci
	public static final int CMD_ADM_TESTS_EDIT             = 282; // editace otázek
	public static final int CMD_ADM_TESTS_ADD              = 283; 
	public static final int CMD_ADM_TESTS_DELETE           = 284; // zobrazeni varovani u mazani - potvrzeni vykonani mazani
	public static final int CMD_ADM_TESTS_UPDATE           = 285; 
	public static final int CMD_ADM_SET_TESTS_NEW          = 286;
	public static final int CMD_ADM_TESTS_RESULT_LIST      = 303;
	public static final int CMD_ADM_TESTS_CONTENT          = 305;
	public static final int CMD_ADM_TESTS_REMOVE           = 287;
 	/**
 	 * Database default 301, enrollments 304, 311, 326 and 327, cpack edit and update 312 and 313,
 	 * bad-module contact 314, course default 307 and condition 308 are interleaved without numeric
 	 * order.
 	 */
 	public static final int CMD_ADM_DB_DEFAULT             = 301; // databázové nastroje
 	public static final int CMD_ADM_ENROLLMENTS_LIST       = 304;
 	public static final int CMD_ADM_ENROLLMENTS_EDIT       = 326;
 	public static final int CMD_ADM_ENROLLMENTS_UPDATE     = 327;
 	public static final int CMD_ADM_ENROLLMENTS_DETAIL     = 311;
 	public static final int CMD_ADM_CPACK_EDIT             = 312;
 	public static final int CMD_ADM_CPACK_UPDATE           = 313;
 	public static final int CMD_SYS_BAD_MODULE_CONTACT     = 314;
 	public static final int CMD_ADM_COURSE_DEFAULT         = 307; // editace kurzu bez editace obsahu
 	public static final int CMD_ADM_COURSE_COND            = 308; // zobrazeni a editace podminek kurzu
 	/**
 	 * Condition course, sort, type, end and condition sort are 394 to 398; condition delete is
 	 * 350.
 	 */
 	public static final int CMD_ADM_COND_COURSE            = 394;
 	public static final int CMD_ADM_COND_COURSE_SORT       = 395;
 	public static final int CMD_ADM_COND_TYPE              = 396;
 	public static final int CMD_ADM_COND_END               = 397;
 	public static final int CMD_ADM_COND_COND_SORT         = 398;
 	public static final int CMD_ADM_COND_DEL               = 350; // vola potvrzovací okno na smazani podmínky

 	/**
 	 * Course processing 315, condition 343, end condition 344, end edit 329, end delete 357 and
 	 * end course 393.
 	 */
 	public static final int CMD_ADM_COURSE_PROCESS         = 315; // obslouží stránku s redirectem do kurzového modulu
 	public static final int CMD_ADM_COURSE_CONDITION       = 343;
 	public static final int CMD_ADM_COURSE_CONDITION_END   = 344; // vola okno pro definici navaznych podminek na konec
 	public static final int CMD_ADM_COURSE_COND_END_EDIT   = 329; // editace koncove podminky (tlacitko)
 	public static final int CMD_ADM_COURSE_COND_END_DEL    = 357; // smazani koncove podminky (tlacitko)
 	public static final int CMD_ADM_COURSE_COND_END_COURSE = 393; // nastaveni stránky pro výběr kurzu
	/**
	 * New condition object, text, edit level, delete level, set text, set text update and detail
	 * run 385 to 391; new date is 552.
	 */
	public static final int CMD_ADM_COND_NEW_OBJECT        = 385;
	public static final int CMD_ADM_COND_NEW_TEXT          = 386;
	public static final int CMD_ADM_COND_NEW_DATE          = 552;
	public static final int CMD_ADM_COND_EDIT_LEVEL        = 387;
	public static final int CMD_ADM_COND_DELETE_LEVEL      = 388;
	public static final int CMD_ADM_COND_SET_TEXT          = 389;
	public static final int CMD_ADM_COND_SET_TEXT_UPDATE   = 390;
	public static final int CMD_ADM_CONDITIONS_DETAIL      = 391;
	public static final int CMD_SUPPORT_SEND_EMAIL         = 392;

 	/**
 	 * Course database delete is 338, then not-logged users 345 to 348.
 	 */
 	public static final int CMD_ADM_COURSE_DB_DELETE       = 338; // smazani kurzu z DB
 	public static final int CMD_ADM_SYS_NOTLOGGED          = 345; // seznam studentu kteri se neprihlasili do systemu
 	public static final int CMD_ADM_SYS_NOTLOGGED_DELALL   = 346; // smazani vybranych neprihlasenych uživatelů
 	public static final int CMD_ADM_SYS_NOTLOGGED_DEL      = 347;
 	public static final int CMD_ADM_SYS_NOTLOGGED_DO_DELALL= 348; // smazat uzivatele doopravdy
 	/**
 	 * Shares the refresh-activity naming with PAGE_ALL_REFRESH_ACTIVITY (204); the numbers differ
 	 * because pages and commands are numbered separately.
 	 */
 	public static final int CMD_SEC_REFRESH_ACTIVITY       = 349; // aktualizace dat pro heartbeat

 	/**
 	 * Admin test option and image commands 351 to 356, then admin chat filter 362.
 	 */
 	public static final int CMD_ADM_TESTS_NEW_OTHER_POS     = 351;
 	public static final int CMD_ADM_TESTS_NEW_OTHER_POS_MAP = 352;
 	public static final int CMD_ADM_TESTS_NEW_ANS_IMG_APPLET = 353;
 	public static final int CMD_ADM_TESTS_IMAGE_OTHER_ANSWER = 354;
 	public static final int CMD_ADM_TESTS_NEW_ANS_IMG      = 355;
 	public static final int CMD_ADM_TESTS_NEW_TEST         = 356;
 	public static final int CMD_ADM_CHAT_FILTER            = 362;

 	/**
 	 * Course chat commands 371 to 378 form one run in declaration order.
 	 */
 	public static final int CMD_COURSE_CHAT_LIST           = 371;
 	public static final int CMD_COURSE_CHAT_FILTER         = 372;
 	public static final int CMD_COURSE_CHAT_VIEW           = 373;
 	public static final int CMD_COURSE_CHAT_MESSAGE        = 374;
 	public static final int CMD_COURSE_CHAT_SEND           = 375;
 	public static final int CMD_COURSE_CHAT_CREATE         = 376;
 	public static final int CMD_COURSE_CHAT_ABSOLVE        = 377;
 	public static final int CMD_COURSE_CHAT_NEW            = 378;

 	/**
 	 * Manager CMI commands split details (323 to 325) from sorts (379 to 381); the PDG versions
 	 * interleave detail and sort across 408 to 413.
 	 */
 	public static final int CMD_MAN_CMI_OTHER              = 323;
 	public static final int CMD_MAN_CMI_TRY_DETAIL         = 324;
 	public static final int CMD_MAN_CMI_COMMENT_DETAIL     = 325;
 	public static final int CMD_MAN_CMI_SORT_ATTEMPT       = 379;
 	public static final int CMD_MAN_CMI_SORT_TRY           = 380;
 	public static final int CMD_MAN_CMI_SORT_OBJECT        = 381;

 	/**
 	 * The PDG user list is 401; PDG enrollments 511 to 514 follow it in declaration but not
 	 * numerically.
 	 */
 	public static final int CMD_PDG_USERS_LIST             = 401;  // zobrazeni seznamu žáků
 	public static final int CMD_PDG_ENROLLMENTS_LIST       = 511;
 	public static final int CMD_PDG_ENROLLMENTS_EDIT       = 512;
 	public static final int CMD_PDG_ENROLLMENTS_UPDATE     = 513;
 	public static final int CMD_PDG_ENROLLMENTS_DETAIL     = 514;

 	/**
 	 * The PDG block runs 402 to 492, mostly in declaration order.
 	 */
 	public static final int CMD_PDG_ALL_STAT_PERSON      = 402;
	public static final int CMD_PDG_STAT_PERSON_ABS      = 403;
	public static final int CMD_PDG_USER_MESSAGE      = 404;
	public static final int CMD_PDG_USER_COURSE_TREE        = 405;  //rozbaleni seznamu kurzu podle stavu u uzivatele
	public static final int CMD_PDG_COURSE_USERS           = 406;
	public static final int CMD_PDG_USER_TEST              = 407;
	public static final int CMD_PDG_CMI_OTHER               = 408;
	public static final int CMD_PDG_CMI_SORT_ATTEMPT         = 409;
	public static final int CMD_PDG_CMI_TRY_DETAIL           = 410;
	public static final int CMD_PDG_CMI_SORT_TRY             = 411;
	public static final int CMD_PDG_CMI_COMMENT_DETAIL       = 412;
	public static final int CMD_PDG_CMI_SORT_OBJECT          = 413;
	public static final int CMD_PDG_CAT_DEFAULT            = 414;   //  brožura - seznam kurzů
	public static final int CMD_PDG_ALL_STAT_COURSES       = 415;
	public static final int CMD_PDG_CAT_MESSAGE            = 416;
	public static final int CMD_PDG_COURSE_TEST            = 417;
	public static final int CMD_PDG_COURSE_QUEST           = 418;
	public static final int CMD_PDG_COURSE_FEEDBACK        = 419;
	public static final int CMD_PDG_COURSE_ADD             = 420;
	public static final int CMD_PDG_COURSE_LOAD            = 421;
	public static final int CMD_PDG_COURSE_UPDATE          = 422;
	public static final int CMD_PDG_COURSE_MANAGE          = 423;
	public static final int CMD_PDG_COURSE_EDIT            = 424;
	public static final int CMD_PDG_COURSE_DELETE          = 425;
	public static final int CMD_PDG_COURSE_DEL_CONFIRM     = 426;
	/**
	 * PDG course group commands use 427 and 431 to 452 for users, user groups, courses and the
	 * group itself.
	 */
	public static final int CMD_PDG_CGROUP                   = 427;   //  zobrazeni informace o vybrané kurzové skupině
	public static final int CMD_PDG_GROUP_MEMBERS          = 428;   //  správa členů skupiny lektora
	public static final int CMD_PDG_GROUP_COURSES          = 429;   //  zobrazeni informaci o kurzu pro lektora
	public static final int CMD_PDG_ALL_STAT_CGROUPS       = 430;
	public static final int CMD_PDG_CGROUP_NEW               = 431;
	public static final int CMD_PDG_CGROUP_ADD               = 432;
	public static final int CMD_PDG_CGROUP_MANAGE               = 433;
	public static final int CMD_PDG_CGROUP_MANAGE_USERS               = 434;
	public static final int CMD_PDG_CGROUP_ASSIGN_USER                  = 435;
	public static final int CMD_PDG_CGROUP_ADD_USER                     = 436;
	public static final int CMD_PDG_CGROUP_ASSIGN_UGROUP                      = 437;
	public static final int CMD_PDG_CGROUP_ADD_UGROUP                           = 438;
	public static final int CMD_PDG_CGROUP_REMOVE_UGROUP                = 439;
	public static final int CMD_PDG_CGROUP_DEL_UGROUP                            = 440;
	public static final int CMD_PDG_CGROUP_DEL_USER                             = 441;
	public static final int CMD_PDG_CGROUP_MANAGE_COURSES                             = 442;
	public static final int CMD_PDG_CGROUP_EDIT_COURSE                                  = 443;
	public static final int CMD_PDG_CGROUP_UPDATE_COURSE                                = 444;
	public static final int CMD_PDG_CGROUP_ASSIGN_COURSE                        = 445;
	public static final int CMD_PDG_CGROUP_ADD_COURSE                           = 446;
	public static final int CMD_PDG_CGROUP_REMOVE_COURSE                        = 447;
	public static final int CMD_PDG_CGROUP_DELETE_COURSE                            = 448;
	public static final int CMD_PDG_CGROUP_EDIT                                = 449;
	public static final int CMD_PDG_CGROUP_UPDATE                           = 450;
	public static final int CMD_PDG_CGROUP_REMOVE                        = 451;
	public static final int CMD_PDG_CGROUP_DELETE                            = 452;
	public static final int CMD_PDG_UGROUP                   = 453;
	public static final int CMD_PDG_UGROUP_MEMBERS                   = 454;
	public static final int CMD_PDG_ALL_STAT_UGROUPS                   = 455;
	public static final int CMD_PDG_URGENT_DEFAULT        = 456;
	public static final int CMD_PDG_URGENT_PROPADLE        = 457;
	public static final int CMD_PDG_URGENT_CONTACT       = 458;
	public static final int CMD_PDG_URGENT_SEND        = 459;
	public static final int CMD_PDG_URGENT_COURSE_MEMBERS        = 460;
	public static final int CMD_PDG_COM_LIST        = 461;
	public static final int CMD_PDG_COM_SORT        = 462;
	public static final int CMD_PDG_COM_SEND        = 463;
	/**
	 * PDG chat commands 465 to 470; 464 is CMD_ADM_ROLE_DEFAULT_PEDAGOG.
	 */
	public static final int CMD_PDG_CHAT_DEFAULT           = 465;
	public static final int CMD_PDG_CHAT_VIEW               = 466;
	public static final int CMD_PDG_CHAT_FILTER            = 467;
	public static final int CMD_PDG_CHAT_MESSAGE               = 468;
	public static final int CMD_PDG_CHAT_ADD               = 469;
	public static final int CMD_PDG_CHAT_NEW               = 470;
 	/**
 	 * 471 is CMD_LRN_COURSE_OPEN_EXTERNAL, so the PDG tutor commands start at 472; role users and
 	 * assign follow at 475 and 476.
 	 */
 	public static final int CMD_PDG_CGROUP_TUTOR_SELECT    = 472;
 	public static final int CMD_PDG_CGROUP_TUTOR_REMOVE    = 473;
 	public static final int CMD_PDG_CGROUP_TUTOR_DELETE    = 474;
 	public static final int CMD_PDG_ROLE_USERS    = 475;
 	public static final int CMD_PDG_ROLE_ASSIGN    = 476;
 	public static final int CMD_PDG_CGROUP_SETATTRIBUTE_NEW_COURSE    = 477;
 	/**
 	 * PDG course XML and manifest commands run 478 to 487.
 	 */
 	public static final int CMD_PDG_COURSE_XML_EDIT				   = 478;  // stránka pro editaci obsahu kurzu (xml)
 	public static final int CMD_PDG_COURSE_MANIFEST        = 479;  //  stránka pro manuální editaci manifestu kurzu
 	public static final int CMD_PDG_COURSE_MANIFEST_UPDATE = 480;  //  aktualizace manifestu kurzu
 	public static final int CMD_PDG_COURSE_MANIFEST_PAGES  = 481;  //  editace stranek v manifestu
	public static final int CMD_PDG_COURSE_MANIFEST_UPDATE_PAGES= 482;  //  aktualizace stranek v manifestu
	public static final int CMD_PDG_COURSE_MANIFEST_NEW_PAGES = 483;  //  pridani dalsich stranek v manifestu kurzu
	public static final int CMD_PDG_COURSE_MANIFEST_DELETE_PAGE= 484;  //  mazani stranky
	    public static final int CMD_PDG_COURSE_MANIFEST_ADD_ELEM = 485; // parametry pro novy pridavany element do manifestu kurzu
		public static final int CMD_PDG_COURSE_MANIFEST_DEL_ELEM = 486;
		public static final int CMD_PDG_COURSE_MANIFEST_EDIT_ELEM = 487;
 	public static final int CMD_PDG_TESTS_EDIT			   = 488; // stránka pro editaci otázek (xml)
 	public static final int CMD_PDG_TESTS_UPDATE           = 489; 
 	public static final int CMD_PDG_TESTS_NEW_OTHER_POS        = 490; 
 	public static final int CMD_PDG_TESTS_NEW_ANS_IMG        = 491;
 	public static final int CMD_PDG_USER_TEST_UPDATE       = 492;   // update testu  
 	
 	/**
 	 * Each VSE import step has a skip command exactly 5 higher: students 495 and 500, pedagogs 496
 	 * and 501, assigns 497 and 502, roles 498 and 503, classes 499 and 504; 494 loads the form.
 	 */
 	public static final int CMD_ADM_VSE_IMPORT             = 494; // načtení formuláře pro import z VSE
 	public static final int CMD_ADM_VSE_IMPORT_STUDENTS    = 495;
 	public static final int CMD_ADM_VSE_IMPORT_PEDAGOGS    = 496;
 	public static final int CMD_ADM_VSE_IMPORT_ASSIGNS     = 497;
 	public static final int CMD_ADM_VSE_IMPORT_ROLES       = 498;
 	public static final int CMD_ADM_VSE_IMPORT_CLASSES     = 499;
 	public static final int CMD_ADM_VSE_IMPORT_STUDENTS_SKIP = 500;
 	public static final int CMD_ADM_VSE_IMPORT_PEDAGOGS_SKIP = 501;
 	public static final int CMD_ADM_VSE_IMPORT_ASSIGNS_SKIP  = 502;
 	public static final int CMD_ADM_VSE_IMPORT_ROLES_SKIP    = 503;
 	public static final int CMD_ADM_VSE_IMPORT_CLASSES_SKIP  = 504;
 	/**
 	 * PDG manifest page upgrade, new-page upgrade, page import and page load are 505 to 508; the
 	 * ADM upgrade and load are 509 and 510.
 	 */
 	public static final int CMD_PDG_COURSE_MANIFEST_PAGES_UPGRADE = 505; // stránka pro zmenu stranky manifestu
 	public static final int CMD_PDG_COURSE_MANIFEST_UPGRADE_NEWPAGE = 506; // parametry pro update manifestu kurzu
 	public static final int CMD_PDG_COURSE_MANIFEST_IMPORT_PAGE = 507; // parametry pro import nove stranky
 	public static final int CMD_PDG_COURSE_PAGE_LOAD = 508; // parametry pro import nove stranky
 	public static final int CMD_ADM_COURSE_MANIFEST_UPGRADE_NEWPAGE = 509; // parametry pro update manifestu kurzu
 	public static final int CMD_ADM_COURSE_PAGE_LOAD = 510; // parametry pro import nove stranky
 	     
 	/**
 	 * PDG picture and media commands are 7 above their admin counterparts: pictures 515 and 522,
 	 * picture import 516 and 523, hotspot import 517 and 524, media delete 518 and 525, image
 	 * delete 519 and 526, mail admin 520 and 527, mail send 521 and 528. The next-send pair breaks
 	 * the pattern with 529 and 530.
 	 */
 	public static final int CMD_PDG_TESTS_PICTURES=522;   //  výpis/editace obrázků a MP3 u testů (tutor)
	public static final int CMD_ADM_TESTS_PICTURES=515;   //  výpis/editace obrázků a MP3 u testů (admin)
	public static final int CMD_ADM_IMPORT_PICTURE=516;   //  import obrázku (admin)
	public static final int CMD_ADM_IMPORT_HOTMEDIA=517;   //  import hotspot a media (admin)
 	public static final int CMD_PDG_IMPORT_PICTURE=523;   //  import obrázku (tutor)
	public static final int CMD_PDG_IMPORT_HOTMEDIA=524;   //  import hotspot a media (tutor)
 	public static final int CMD_ADM_DELETE_MED=518;
	public static final int CMD_PDG_DELETE_MED=525;
 	public static final int CMD_ADM_DELETE_IMG=519;
	public static final int CMD_PDG_DELETE_IMG=526;
 	public static final int CMD_ADM_TESTS_MAIL_ADMIN=520;
	public static final int CMD_PDG_TESTS_MAIL_ADMIN=527;
 	public static final int CMD_ADM_TESTS_MAIL_SEND=521;
	public static final int CMD_PDG_TESTS_MAIL_SEND=528;
 	public static final int CMD_ADM_TESTS_MAIL_NEXT_SEND=529;
	public static final int CMD_PDG_TESTS_MAIL_NEXT_SEND=530;

	/**
	 * Random test commands pair admin and PDG with an offset of 6: edit 531 and 537, update 532
	 * and 538, delete 533 and 539, add 534 and 540, new 535 and 541, attempt edit 536 and 542;
	 * question removal is 543 and 544.
	 */
	public static final int CMD_ADM_TESTS_EDIT_RANDOM=531;   //  editace řízeného testu (admin)
	public static final int CMD_ADM_TESTS_UPDATE_RANDOM=532; //  ukládání řízeného testu
	public static final int CMD_ADM_TESTS_DEL_RANDOM=533; //  smazani respektive varovani pred smazanim rizeneho testu
	public static final int CMD_ADM_TESTS_ADD_RANDOM=534; //  zobrazeni dialogu pro pridani otazky
	public static final int CMD_ADM_TESTS_NEW_RANDOM =535; //  novy test rizeny
	public static final int CMD_ADM_TESTS_ATTEMPT_EDIT = 536; // editace tabulky usertryscoresection
	public static final int CMD_PDG_TESTS_EDIT_RANDOM=537;   //  editace řízeného testu (tutor)
	public static final int CMD_PDG_TESTS_UPDATE_RANDOM=538; //  ukládání řízeného testu (tutor)
	public static final int CMD_PDG_TESTS_DEL_RANDOM=539; //  smazani respektive varovani pred smazanim rizeneho testu (tutor)
	public static final int CMD_PDG_TESTS_ADD_RANDOM=540; //  zobrazeni dialogu pro pridani otazky (tutor)
	public static final int CMD_PDG_TESTS_NEW_RANDOM =541; //  novy test rizeny (tutor)
	public static final int CMD_PDG_TESTS_ATTEMPT_EDIT = 542; // editace tabulky usertryscoresection (tutor)
	public static final int CMD_ADM_TESTS_REMOVE_RANDOM = 543; // odebrani otazky z rizeneho testu
	public static final int CMD_PDG_TESTS_REMOVE_RANDOM = 544; // odebrani otazky z rizeneho testu

	/**
	 * The NTLM login page command is 545.
	 */
	public static final int CMD_SEC_OPEN_NTLM                = 545;  // ntlm login page

	/**
	 * Admin user export commands 328 to 331 choose fields, statistics, warning and process; column
	 * settings are 546.
	 */
	public static final int CMD_ADM_EXPORT_USERS           = 328;   //  výběr polí k exportu
	public static final int CMD_ADM_EXPORT_USERS_RESULTS   = 329;   //  výběr statistických polí k exportu
	public static final int CMD_ADM_EXPORT_USERS_WARNING   = 330;
	public static final int CMD_ADM_EXPORT_USERS_PROCESS   = 331;
	public static final int CMD_ADM_EXPORT_USERS_COLUMNS   = 546;
	public static final int CMD_ADM_GROUP_SHOW_DEL_UGROUPS = 332;
	public static final int CMD_ADM_GROUP_DEL_UGROUP       = 333;

	/**
	 * New question 334, question check 335 and delete question 339.
	 */
	public static final int CMD_ADM_TESTS_NEW_QUESTION     = 334;
	public static final int CMD_ADM_TESTS_NEW_QUESTION_CHECK = 335;
	public static final int CMD_ADM_TESTS_DEL_QUESTION     = 339;
	/**
	 * Admin manifest commands: 306 page, 320 update, 321 and 322 pages and their update, 336 new
	 * pages, 337 delete page, 340 to 342 element add, delete and edit.
	 */
	public static final int CMD_ADM_COURSE_MANIFEST = 306;  //  stránka editace manifestu kurzu
	public static final int CMD_ADM_COURSE_MANIFEST_PAGES = 321;  //   stránka editace SEQ a ITEM v manifestu kurzu
	public static final int CMD_ADM_COURSE_MANIFEST_UPDATE_PAGES= 322;  //   zpracování editace SEQ a ITEM
	public static final int CMD_ADM_COURSE_MANIFEST_UPDATE = 320;  //  ulozeni obsahu manifestu
	public static final int CMD_ADM_COURSE_MANIFEST_NEW_PAGES = 336;  //  pridani dalsich stranek v manifestu kurzu
	public static final int CMD_ADM_COURSE_MANIFEST_DELETE_PAGE= 337;  //  mazani stranky
	public static final int CMD_ADM_COURSE_MANIFEST_ADD_ELEM = 340; // pridani jinych prvku do manifestu
	public static final int CMD_ADM_COURSE_MANIFEST_DEL_ELEM = 341; // mazání prvku z manifestu
	public static final int CMD_ADM_COURSE_MANIFEST_EDIT_ELEM = 342; // editace prvku z manifestu

	/**
	 * Admin course terms: edit 548, update 549, delete 550, list 551. The PDG edit, update and
	 * delete are 616, 617 and 618, each 68 higher, but the PDG list is 609.
	 */
	public static final int CMD_ADM_COURSE_TERMS_EDIT      = 548;
	public static final int CMD_ADM_COURSE_TERMS_UPDATE    = 549;
	public static final int CMD_ADM_COURSE_TERMS_DELETE    = 550;
	public static final int CMD_ADM_COURSE_TERMS_LIST      = 551;

	/**
	 * Nomination commands 555 to 559, manager selection 583, closed waiting list 620 and term
	 * delete 567; waiting-list manager commands use 619 and 621 to 625.
	 */
	public static final int CMD_NOMINATION_DETAIL = 555;
	public static final int CMD_NOMINATION_ADD = 556;
	public static final int CMD_NOMINATION_SHOW = 557;
	public static final int CMD_NOMINATION_TERM_SELECT = 558;
	public static final int CMD_NOMINATION_TERM_REGISTRATION = 559;
	public static final int CMD_NOMINATION_TERM_REGISTRATION_SELECT_MANAGER = 583;
	public static final int CMD_NOMINATION_TERM_REGISTRATION_WAITINGLIST_CLOSED = 620;
	public static final int CMD_MAN_WAITINGLIST_COURSES = 619;
	public static final int CMD_MAN_WAITINGLIST_TERMS = 621;
	public static final int CMD_MAN_WAITINGLIST_ASSENT_TERM_QUESTION = 622;
	public static final int CMD_MAN_WAITINGLIST_REQUEST_TERM_QUESTION = 623;
	public static final int CMD_MAN_WAITINGLIST_ASSENT_TERM = 624;
	public static final int CMD_MAN_WAITINGLIST_REQUEST_TERM = 625;
	public static final int CMD_NOMINATION_TERM_DELETE = 567;

	public static final int CMD_MAN_NOMINATED_USERS = 560;
	
	
	/**
	 * Manager nomination commands 561 to 566, with all nominations at 597.
	 */
	public static final int CMD_MAN_USER_NOMINATIONS = 561;
	public static final int CMD_MAN_ASSENT_USER = 562;
	public static final int CMD_MAN_ASSENT_USER_ADD = 563;
	public static final int CMD_MAN_REJECT_USER = 564;
	public static final int CMD_MAN_REJECT_USER_ADD = 565;
	public static final int CMD_MAN_NOMINATED_COURSES = 566;
	public static final int CMD_MAN_NOMINATIONS_ALL = 597;

	/**
	 * Term request commands 568 to 571, then accept or reject users at 572.
	 */
	public static final int CMD_MAN_TERMREQUEST_USERS = 568;
	public static final int CMD_MAN_USER_TERMREQUESTS = 569;
	public static final int CMD_MAN_TERMREQUESTS_ASSENTREJECT = 570;
	public static final int CMD_MAN_TERMREQUESTS_ASSENTREJECT_RESULT = 571;
	public static final int CMD_MAN_NOMINATION_ACCEPTREJECT_USERS = 572;

	/**
	 * Result commands: reject 573, assent 574, assent add 575, reject add 576.
	 */
	public static final int CMD_MAN_NOMINATION_REJECT_RESULT = 573;
	public static final int CMD_MAN_NOMINATION_ASSENT_RESULT = 574;
	public static final int CMD_MAN_NOMINATION_ASSENT_RESULT_ADD = 575;
	public static final int CMD_MAN_NOMINATION_REJECT_RESULT_ADD = 576;

	/**
	 * Nominated list 577; 578 is unused; all HR courses 579, per course 580, delete reason 581 and
	 * delete 582, registration delete reason 601 and delete 602, person detail 603, profile menu
	 * 605.
	 */
	public static final int CMD_MAN_NOMINATED_USERS_LIST = 577;
	public static final int CMD_MAN_NOMINATIONS_ALL_HR_COURSES = 579;
	public static final int CMD_MAN_NOMINATIONS_ALL_PER_COURSE = 580;
	public static final int CMD_MAN_NOMINATIONS_DELETE_REASON = 581;
	public static final int CMD_MAN_REGISTRATION_DELETE_REASON = 601;
	public static final int CMD_MAN_NOMINATIONS_DELETE = 582;
	public static final int CMD_MAN_REGISTRATION_DELETE = 602;
	public static final int CMD_DETAIL_PERSON = 603;
	public static final int CMD_PROFILE_MENU = 605;

	/**
	 * PDG view commands for flash, MVR and picture take 606 to 608; the admin versions take 613 to
	 * 615, 7 higher.
	 */
	public static final int CMD_PDG_VIEW_FLASH = 606;
	public static final int CMD_PDG_VIEW_MVR = 607;
	public static final int CMD_PDG_VIEW_PICTURE = 608;

	public static final int CMD_PDG_COURSE_TERMS_LIST = 609;


	/**
	 * Nomination export 589 to 591 and waiting-list export 610 to 612, each in the order plain,
	 * process, date.
	 */
	public static final int CMD_MAN_EXPORT_NOMINATIONS = 589;
	public static final int CMD_MAN_EXPORT_NOMINATIONS_PROCESS = 590;
	public static final int CMD_MAN_EXPORT_NOMINATIONS_DATE = 591;
	public static final int CMD_MAN_EXPORT_NOMINATIONS_WAITINGLIST = 610;
	public static final int CMD_MAN_EXPORT_NOMINATIONS_WAITINGLIST_PROCESS = 611;
	public static final int CMD_MAN_EXPORT_NOMINATIONS_WAITINGLIST_DATE = 612;

	public static final int CMD_ADM_VIEW_FLASH = 613;
	public static final int CMD_ADM_VIEW_MVR = 614;
	public static final int CMD_ADM_VIEW_PICTURE = 615;

	public static final int CMD_PDG_COURSE_TERMS_EDIT = 616;
	public static final int CMD_PDG_COURSE_TERMS_UPDATE = 617;
	public static final int CMD_PDG_COURSE_TERMS_DELETE = 618;
	// ---------------------------------------------------------------------------------------------------
	public static final int CMD_ADM_AGENT_CONFIG_SAVE = 593;
	/**
	 * Show (592) is numbered below save (593) though declared after it; the page is
	 * PAGE_ADM_AGENTS_CONFIG (360).
	 */
	public static final int CMD_ADM_AGENT_CONFIG_SHOW = 592;

	/**
	 * About system 594, top frame 595, course info frame 596, page notes 598 and page control 599;
	 * their pages are 361, 362, 363, 365 and 366.
	 */
	public static final int CMD_PROFILE_ABOUT_SYSTEM = 594;
	public static final int CMD_PROFILE_TOP_FRAME = 595;

	public static final int CMD_COURSE_INFO_FRAME = 596;
	public static final int CMD_COURSE_PAGE_NOTES = 598;
	public static final int CMD_COURSE_PAGE_CONTROL = 599;
	
	/**
	 * Admin qualification commands 626 to 632, then the manager qualification list 633.
	 */
	public static final int CMD_ADM_QUALIFICATION_LIST = 626;
	public static final int CMD_ADM_QUALIFICATION_EDIT = 627;
	public static final int CMD_ADM_QUALIFICATION_SAVE = 628;
	public static final int CMD_ADM_QUALIFICATION_DELETE = 629;
	public static final int CMD_ADM_QUALIFICATION_DELETE_QUESTION = 630;
	public static final int CMD_ADM_QUALIFICATION_CHANGE_ASSIGN = 631;
	public static final int CMD_ADM_QUALIFICATION_ASSIGN = 632;
	public static final int CMD_MAN_QUALIFICATION_LIST = 633;
	
	// ---------------------------------------------------------------------------------------------------
	public static final int CMD_ADM_END_COND_LIST = 399;
	/**
	 * End condition list and end course list are 399 and 400.
	 */
	public static final int CMD_ADM_END_COURSE_LIST = 400;

	/**
	 * Contacting a pedagog by message is 636.
	 */
	public static final int CMD_LRN_CONTACT_MESSAGE_PEDAGOG    = 636;
	
	/**
	 * Role passing commands 637 to 648 go from single-role verify and user list through the
	 * from-list and its sort, the role-type list and its sort, the to-list and its sort and
	 * verify, to the execute commands for one role, one role type and all roles.
	 */
	public static final int CMD_ADM_ROLE_PASS_SINGLE_VERIFY                  = 637; // predani jedne role - kontrola
	public static final int CMD_ADM_ROLE_PASS_SINGLE_USERLIST                 = 638; // predani jedne role - zobrazit seznam  
	public static final int CMD_ADM_ROLE_PASS_USERLISTFROM                    = 639;
	public static final int CMD_ADM_ROLE_PASS_USERS_FROM_SORT                 = 640;
	public static final int CMD_ADM_ROLE_PASS_ROLETYPE_ROLETYPELIST           = 641;
	public static final int CMD_ADM_ROLE_ROLETYPE_SORT                        = 642;
	public static final int CMD_ADM_ROLE_PASS_USERLISTTO           = 643;
	public static final int CMD_ADM_ROLE_PASS_USERS_TO_SORT                 = 644; // sort tabulky
	public static final int CMD_ADM_ROLE_PASS_VERIFY                 = 645;
	public static final int CMD_ADM_ROLE_PASS_SINGLE_EXECUTE                 = 646;
	public static final int CMD_ADM_ROLE_PASS_ROLETYPE_EXECUTE                 = 647;
 	public static final int CMD_ADM_ROLE_PASS_ALLROLES_EXECUTE           = 648;
 	/**
 	 * Passing roles on before deleting a user is 649.
 	 */
 	public static final int CMD_ADM_USER_DELETE_PASS_ROLES_BEFORE           = 649;
 	public static final int CMD_PROFILE_SETTINGS_UPDATE = 650;  //  update uživatelského nastavení
 	/**
 	 * Assign-info commands 656 to 658 cover not sending, sending and the main send.
 	 */
 	public static final int CMD_NOT_SEND_ASSIGN_INFO = 656;
 	public static final int CMD_SEND_ASSIGN_INFO = 657;
 	public static final int CMD_SEND_ASSIGN_INFO_MAIN = 658;
	// --------------------   Cisla komparatoru pro razeni seznamu ----------------------------------
	public static final int COMPARATOR_COURSES_OTHER       = 1000;
	/**
	 * Comparator numbers start at 1000, above every page and command number in this class, and run
	 * to 1110.
	 */
	public static final int COMPARATOR_COURSES_ABSOLVED    = 1001;
	public static final int COMPARATOR_COURSES_SELECTED    = 1002;
	public static final int COMPARATOR_COURSES_ADM    = 1003;

	/**
	 * Admin comparators 1004 to 1014 cover users, course groups, user groups, roles and e-mail.
	 */
	public static final int COMPARATOR_ADM_USERS    = 1004; //administrace - vsichni uzivatele
	public static final int COMPARATOR_ADM_CGROUP_USERS    = 1005;
	public static final int COMPARATOR_ADM_CGROUP_USERS_ADD    = 1006;
	public static final int COMPARATOR_ADM_CGROUPS    = 1007; //administrace - kurzove skupiny
	public static final int COMPARATOR_ADM_CGROUP_UGROUP_ADD    = 1008;
	public static final int COMPARATOR_ADM_UGROUP_USERS    = 1009;
	public static final int COMPARATOR_ADM_UGROUPS    = 1010; //administrace - Uživatelské skupiny
	public static final int COMPARATOR_ADM_IMPORT_UGROUPS    = 1011; //vyber uzivatelskych skupin k importu uzivatelu
	public static final int COMPARATOR_ADM_ROLES    = 1012;
	public static final int COMPARATOR_ADM_ROLES_SEL_USER   = 1013; // vyber uzivatele (pri prirazeni role uzivateli)
	public static final int COMPARATOR_ADM_EMAIL    = 1014;
	public static final int COMPARATOR_FAQ    = 1015;
	public static final int COMPARATOR_TUT_COURSES_LIST    = 1016;
	public static final int COMPARATOR_TUT_COURSE_USERS    = 1017;
	public static final int COMPARATOR_TUT_EMAIL    = 1018;
	public static final int COMPARATOR_TUT_USERS    = 1019; // Tutor
	public static final int COMPARATOR_TUT_USER_COURSES    = 1020; // Tutor
	public static final int COMPARATOR_MAN_EMAIL    = 1021; // Manager
	public static final int COMPARATOR_MAN_USERS    = 1022;
	public static final int COMPARATOR_MAN_MEMBERS_GROUP    = 1023;
	/**
	 * 1024 is unused between the manager member-group comparator (1023) and the course group
	 * courses comparator (1025).
	 */
	public static final int COMPARATOR_MAN_CGROUP_COURSES    = 1025;
	public static final int COMPARATOR_MAN_STAT_CGROUP    = 1026;
	public static final int COMPARATOR_MAN_COURSES    = 1027;
	public static final int COMPARATOR_MAN_COURSE_USERS    = 1028; // seznam uzivatelu v 1 kurzu
	public static final int COMPARATOR_MAN_STAT_UGROUP   = 1029;
	public static final int COMPARATOR_ADM_ROLES_NEW    = 1030;
	public static final int COMPARATOR_MAN_COURSES_URGENT    = 1031; // urgent
	public static final int COMPARATOR_MAN_COURSES_EXPIRED    = 1032;
	public static final int COMPARATOR_MAN_COURSE_USERS_EML= 1033;
	public static final int COMPARATOR_ADM_CGROUP_UGROUP_DEL  = 1034;
	
	/**
	 * Chat comparators come in view-then-filter pairs per role: learner 1035 and 1036, manager
	 * 1037 and 1038, lector 1039 and 1040, admin 1041 and 1042, course 1044 and 1045, with
	 * condition at 1043.
	 */
	public static final int COMPARATOR_LRN_CHAT_VIEW    = 1035;
	public static final int COMPARATOR_LRN_CHAT_FILTER    = 1036;
	public static final int COMPARATOR_MAN_CHAT_VIEW    = 1037;
	public static final int COMPARATOR_MAN_CHAT_FILTER    = 1038;
	public static final int COMPARATOR_LECTOR_CHAT_VIEW    = 1039;
	public static final int COMPARATOR_LECTOR_CHAT_FILTER    = 1040;
	public static final int COMPARATOR_ADM_CHAT_VIEW    = 1041;
	public static final int COMPARATOR_ADM_CHAT_FILTER    = 1042;
	public static final int COMPARATOR_CONDITION    = 1043;
	public static final int COMPARATOR_COURSE_CHAT_VIEW    = 1044;
	public static final int COMPARATOR_COURSE_CHAT_FILTER    = 1045;

	/**
	 * Manager completed and registered course comparators and the logged users comparator take
	 * 1046 to 1048.
	 */
	public static final int COMPARATOR_MAN_COURSES_ABS    = 1046;
	public static final int COMPARATOR_MAN_COURSES_REG    = 1047;
	public static final int COMPARATOR_ADM_USERS_LOGGED    = 1048;
	
	/**
	 * Manager CMI attempt, try and object comparators are 1049 to 1051; the PDG set is 1063 to
	 * 1065, 14 higher.
	 */
	public static final int COMPARATOR_MAN_CMI_ATTEMPT    = 1049;
	public static final int COMPARATOR_MAN_CMI_TRY    = 1050;
	public static final int COMPARATOR_MAN_CMI_OBJ    = 1051;
	public static final int COMPARATOR_ADM_USER_COURSES    = 1052;
	public static final int COMPARATOR_ADM_CGROUP_COURSES    = 1053;
	public static final int COMPARATOR_ADM_USERS_NOT_LOGGED    = 1054;
	public static final int COMPARATOR_ADM_INSERT_COURSES    = 1055;
	public static final int COMPARATOR_ADM_COND_NEW    = 1056;
	public static final int COMPARATOR_ADM_INSERT_COURSES_GROUP    = 1057;
	public static final int COMPARATOR_ADM_INSERT_COURSES_USER    = 1058;
	
	/**
	 * PDG comparators run 1059 to 1086 without gaps.
	 */
	public static final int COMPARATOR_PDG_USERS    = 1059;
	public static final int COMPARATOR_PDG_STAT_CGROUP    = 1060;
	public static final int COMPARATOR_PDG_STAT_UGROUP    = 1061;
	public static final int COMPARATOR_PDG_COURSE_USERS    = 1062;
	public static final int COMPARATOR_PDG_CMI_ATTEMPT    = 1063;
	public static final int COMPARATOR_PDG_CMI_TRY    = 1064;
	public static final int COMPARATOR_PDG_CMI_OBJ    = 1065;
	public static final int COMPARATOR_PDG_COURSES    = 1066;
	public static final int COMPARATOR_PDG_COURSES_MANAGE    = 1067;
	public static final int COMPARATOR_PDG_MEMBERS_CGROUP    = 1068;
	public static final int COMPARATOR_PDG_MEMBERS_UGROUP    = 1069;
	public static final int COMPARATOR_PDG_CGROUP_COURSES	 = 1070;
	public static final int COMPARATOR_PDG_CGROUPS_MANAGE    = 1071;
	public static final int COMPARATOR_PDG_CGROUP_USERS      = 1072;
	public static final int COMPARATOR_PDG_CGROUP_USERS_ADD  = 1073;
	public static final int COMPARATOR_PDG_CGROUP_UGROUP_ADD = 1074;
	public static final int COMPARATOR_PDG_CGROUP_UGROUP_DEL = 1075;
	public static final int COMPARATOR_PDG_CGROUP_SETCOURSES = 1076;
	public static final int COMPARATOR_PDG_INSERT_COURSES_GROUP  = 1077;
	public static final int COMPARATOR_PDG_UGROUP                = 1078;
	public static final int COMPARATOR_PDG_UGROUP_USERS          = 1079;
	public static final int COMPARATOR_PDG_COURSES_URGENT        = 1080;
	public static final int COMPARATOR_PDG_COURSES_EXPIRED       = 1081;
	public static final int COMPARATOR_PDG_COURSE_USERS_EML      = 1082;
	public static final int COMPARATOR_PDG_EMAIL                 = 1083;
	public static final int COMPARATOR_PDG_CHAT_VIEW             = 1084;
	public static final int COMPARATOR_PDG_CHAT_FILTER           = 1085;
	public static final int COMPARATOR_PDG_ROLES_SEL_USER    = 1086; // vyber uzivatele (pri prirazeni role uzivateli)
	
	/**
	 * Admin tests, enrollments, courses and conditions comparators are 1087 to 1090, PDG
	 * enrollments 1091.
	 */
	public static final int COMPARATOR_ADM_TESTS_LIST = 1087; // administrace testu
	public static final int COMPARATOR_ADM_ENROLLMENTS_LIST = 1088;
	public static final int COMPARATOR_ADM_COURSE_LIST = 1089; // administrace kurzu
	public static final int COMPARATOR_ADM_CONDITION_LIST = 1090;
	public static final int COMPARATOR_PDG_ENROLLMENTS_LIST = 1091; // lektor
	
	/**
	 * Nomination and term comparators run 1092 to 1104.
	 */
	public static final int COMPARATOR_MAN_NOM_USERS = 1092;
	public static final int COMPARATOR_MAN_TERM_USERS = 1093;

	public static final int COMPARATOR_MAN_NOM_ALL_COURSES = 1094;

	public static final int COMPARATOR_MAN_NOM_HR_COURSES = 1095;
	public static final int COMPARATOR_MAN_NOM_PER_COURSE = 1096;
	
	
	public static final int COMPARATOR_MAN_USER_NOMINATIONS = 1097;
	public static final int COMPARATOR_MAN_HR_NOM_COURSE_USERS = 1098;
	public static final int COMPARATOR_LRN_UNTOUCHED_COURSES = 1099;
	public static final int COMPARATOR_LRN_NOM_COURSES = 1100;
	public static final int COMPARATOR_MAN_USER_TERMREQUEST = 1101;
	public static final int COMPARATOR_MAN_NOM_USER_TERMS = 1102;
	public static final int COMPARATOR_MAN_ALL_NOMINATIONS = 1103;
	public static final int COMPARATOR_MAN_WAITING_TERM_REQUESTS = 1104;
	
	/**
	 * Qualification comparators are 1105 to 1109; the role-type comparator, 1110, is the highest
	 * comparator number.
	 */
	public static final int COMPARATOR_ADM_QUALIFICATIONS = 1105;
	public static final int COMPARATOR_ADM_QUALIFICATIONS_ASSIGN = 1106;
	public static final int COMPARATOR_MAN_QUALIFICATIONS = 1107;
	public static final int COMPARATOR_MAN_USERS_BY_QUALIFICATION = 1108;
	public static final int COMPARATOR_MAN_STAT_USERS_BY_Q = 1109;
	public static final int COMPARATOR_ADM_ROLETYPES	= 1110;
	
	/**
	 * cisla skupin komparatoru
	 */
	public static final int COMPARATOR_GROUP_COMMUNICATIONS               = 2001;
	/**
	 * Comparator group numbers 2001 to 2016 lie in a separate thousand from the comparators (1000
	 * to 1110), so no group number equals a comparator number.
	 */
	public static final int COMPARATOR_GROUP_SYSTEM                       = 2002;
	public static final int COMPARATOR_GROUP_USERS                        = 2003;
	public static final int COMPARATOR_GROUP_ROLES                        = 2004;
	public static final int COMPARATOR_GROUP_COURSES                      = 2005;
	public static final int COMPARATOR_GROUP_GROUPS                       = 2006;
	public static final int COMPARATOR_GROUP_CONDITIONS                   = 2007;
	public static final int COMPARATOR_GROUP_FAQ                          = 2008;
	public static final int COMPARATOR_GROUP_DISCUSSION                   = 2009;
	public static final int COMPARATOR_GROUP_DB                           = 2010;
	public static final int COMPARATOR_GROUP_PROFILE                      = 2011;
	public static final int COMPARATOR_GROUP_SUPPORT                      = 2012;
	public static final int COMPARATOR_GROUP_WARNING                      = 2013;
	public static final int COMPARATOR_GROUP_CGROUPS                      = 2014;
	public static final int COMPARATOR_GROUP_UGROUPS                      = 2015;
	public static final int COMPARATOR_GROUP_NOMINATIONS                  = 2016;

	/**
	 * -1 lies below every real column type, so it can mark an absent column while 0 is taken by
	 * COLUMN_UNKNOWN.
	 */
	public static final int COLUMN_EMPTY = -1; //empty column
	/**
	 * 0 is also the default of an int field, so a column type that was never set reads as
	 * COLUMN_UNKNOWN.
	 */
	public static final int COLUMN_UNKNOWN = 0; //unknown type of column
	public static final int COLUMN_USRNAME = 1; //username column
	public static final int COLUMN_PASSWORD = 2; //password column
	public static final int COLUMN_PWDURATION = 3;
	public static final int COLUMN_TITUL = 4;
	public static final int COLUMN_FNAME = 5; //first name column
	public static final int COLUMN_LNAME = 6; //last name column
	public static final int COLUMN_COMPANY = 7;
	public static final int COLUMN_OFFICE = 8;
	public static final int COLUMN_WORKADDRESS = 9;
	public static final int COLUMN_HOMEADDRESS = 10;
	public static final int COLUMN_WORKTEL = 11;
	public static final int COLUMN_MOBILE = 12;
	public static final int COLUMN_EMAIL = 13; //e-mail column
	public static final int COLUMN_WORKHOUR = 14;
	public static final int COLUMN_CREDIT = 15;
	public static final int COLUMN_USECREDIT = 16;
	public static final int COLUMN_USERGROUP = 17; //usergroup column
	public static final int COLUMN_AUTHORIZATIONMETOD = 18;
	public static final int COLUMN_ITEMSPERPAGE = 19;
	public static final int COLUMN_SHOWCHATMESSAGEBODY = 20;
	public static final int COLUMN_CHATMESSAGESPERPAGE = 21;
	public static final int COLUMN_COSTCENTER = 22;
	/**
	 * COLUMN_ACTION (23) sits between the cost-centre column and the first-logon column.
	 */
	public static final int COLUMN_ACTION = 23;
	public static final int COLUMN_FIRST_LOGON = 24; //column of first logon
	public static final int COLUMN_TYPE = 25; //column of user type
	/**
	 * One more than the last column type, COLUMN_TYPE (25): an array of length 26 has indices 0 to
	 * 25, one per type including COLUMN_UNKNOWN, while COLUMN_EMPTY (-1) falls outside it.
	 */
	public static final int COLUMN_MAXCOLUMNS = 26; // maximum of columns

}

//-----------------------------------------------------------------------------
