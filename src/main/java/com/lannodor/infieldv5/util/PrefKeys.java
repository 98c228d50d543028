/*
 * Shared names keep the writer and the reader of each preference or intent extra in step. If a key
 * changes on one side only, stored values or extras come back missing. BASE_URL is the one field
 * that isn't final, and the test support points it at the local stub server.
 */
package com.lannodor.infieldv5.util;

/**
 * Preference keys, intent extra keys and checkpoint type ids.
 */
public class PrefKeys {
    public static final String PREF_NAME = "MyPref";
    /**
     * Read for the company part of each image upload.
     */
    public static final String COMPANY = "company";
    /**
     * The vendor's base URL, used by the demo link; assignable so that another server can stand in.
     */
    public static String BASE_URL = "https://www.fieldvendor.example/";

    // The app URL from the company's config
    public static final String APP_URL = "companyUrl";

    public static final String EMP_ID = "empId";

    /**
     * Set as the device id on every answer group the background upload sends.
     */
    public static final String DEVICE_ID = "did";

    public static final String LOGO_URL = "logoUrl";

    public static final String ROLE_ID = "roleId";

    /**
     * The tests expect the stub data to leave two mappings stored under this key.
     */
    public static final String MAPPINGS = "mappings";

    /**
     * Carries the chosen MenuItem from the sub-category screen to its form.
     */
    public static final String MENU_ITEM = "menuItem";

    public static final String COLOR1 = "color1";
    public static final String COLOR2 = "color2";

    // Notifications are asked for by mobile number
    public static final String MOBILE = "mobile";

    public static final String TENANT_ID = "tenantId";
    public static final String INF = "inf";
    public static final String CONN = "conn";
    public static final String START = "start";
    public static final String END = "end";
    public static final String BATTERY = "battery";
    public static final String FIELD_USER = "fieldUser";
    public static final String LOGIN_STATUS = "loginStatus";
    public static final String FOLDER_NAME = "folderName";
    public static final String ROOT_DIR = "rootDir";
    public static final String fcmToken = "fcmToken";
    /**
     * A boolean that stays true while the shift button shows Out, including after the server
     * refuses a stop.
     */
    public static final String shiftStarted = "shiftStarted";
    public static final String submitVisible = "submitVisible";
    public static final String appTitle = "appTitle";
    public static final String menuColor = "menuColor";
    public static final String menuLogo = "menuLogo";
    public static final String menuIcon = "menuIcon";
    public static final String menuBackground = "menuBackground";
    public static final String menuFooter = "menuFooter";
    /**
     * The title and the MenuItem that each sub-category screen reads on start and passes to the
     * next one.
     */
    public static final String subCategoryTitle = "subCategoryTitle";
    public static final String subCategoryItem = "subCategoryItem";

    public static final String MANDATORY_YES = "1";

    // Checkpoint typeId values
    public static final String TYPE_TEXT = "1";
    public static final String TYPE_TEXT_MULTI = "2";
    public static final String TYPE_TEXT_PLAIN = "3";
    public static final String TYPE_CHOICE = "4";
    public static final String TYPE_HIDDEN = "5";
    public static final String TYPE_NOTE = "6";
    public static final String TYPE_TEXT_VIEW = "7";
    public static final String TYPE_RATING = "8";
    public static final String TYPE_NUMBER = "9";
    public static final String TYPE_SPINNER = "10";
    public static final String TYPE_LABEL = "11";
    public static final String TYPE_PHOTO = "12";
    public static final String TYPE_TEXT_ENTRY = "13";
    public static final String TYPE_EMAIL = "14";
    public static final String TYPE_TEXT_SPINNER = "15";
}
