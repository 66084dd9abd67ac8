/*
 * Holds the SDK's look-and-feel settings in static, app-wide style objects for the offerwall, the
 * event view, the coupon box and the theme, and keeps some of them in the "apStyler" shared
 * preferences. getCustomDesign fills only those fields that still hold their starting value from
 * stored data, so values set in code beforehand win. initCustomDesign runs that merge, then wipes
 * the preferences and writes the merged values back. Only part of the offerwall and event-view
 * fields go through this round trip; the coupon box, the theme, padding, logos and privacy-policy
 * fields stay in memory only.
 */
package com.igaworks.adpopcorn.style;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPOPcornStyler {

    /**
     * Shared mutable state: every caller in the process reads and writes this same instance, and
     * getCustomDesign and initCustomDesign work on it directly.
     */
    public static OfferwallStyle offerwall = new OfferwallStyle();

    public static EventViewStyle eventView = new EventViewStyle();

    public static CouponBoxStyle couponBox = new CouponBoxStyle();

    public static ThemeStyle themeStyle = new ThemeStyle();

    // 이전에 저장된 스타일이 있는지 확인
    public static void getCustomDesign(Context context){
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        SharedPreferences styler = context.getSharedPreferences("apStyler", 0);
        // A field counts as unset only while it still holds 0. For example, if code set
        // BackgroundColor to 5 before this call, the stored value is skipped and 5 stays; if it is
        // still 0, the stored int is loaded, or 0 again when the key is missing.
        if (AdPOPcornStyler.offerwall.BackgroundColor == 0) {
            AdPOPcornStyler.offerwall.BackgroundColor = styler.getInt("styler_ow_topbarBgColor", 0);
        }
        if (AdPOPcornStyler.offerwall.BackgroundImage == 0) {
            AdPOPcornStyler.offerwall.BackgroundImage = styler.getInt("styler_ow_topBarBgImg", 0);
        }
        if (AdPOPcornStyler.offerwall.TitleColor == 0) {
            AdPOPcornStyler.offerwall.TitleColor = styler.getInt("styler_ow_topBarTextColor", 0);
        }
        // Title is compared with equals, so it must not be null when this runs; an empty Title
        // takes the stored text.
        if (AdPOPcornStyler.offerwall.Title.equals("")) {
            AdPOPcornStyler.offerwall.Title = styler.getString("styler_ow_topBarText", "");
        }
        if (AdPOPcornStyler.offerwall.RefreshButtonImage == 0) {
            AdPOPcornStyler.offerwall.RefreshButtonImage = styler.getInt("styler_ow_reflesh_btn_img", 0);
        }
        if (AdPOPcornStyler.offerwall.CloseButtonImage == 0) {
            AdPOPcornStyler.offerwall.CloseButtonImage = styler.getInt("styler_ow_close_btn_img", 0);
        }
        if (AdPOPcornStyler.offerwall.CSButtonImage == 0) {
            AdPOPcornStyler.offerwall.CSButtonImage = styler.getInt("styler_ow_cs_btn_img", 0);
        }

        if (AdPOPcornStyler.eventView.BackgroundColor == 0) {
            AdPOPcornStyler.eventView.BackgroundColor = styler.getInt("styler_ev_topbarBgColor", 0);
        }
        if (AdPOPcornStyler.eventView.BackgroundImage == 0) {
            AdPOPcornStyler.eventView.BackgroundImage = styler.getInt("styler_ev_topbarBgImg", 0);
        }
        if (AdPOPcornStyler.eventView.LogoImage == 0) {
            AdPOPcornStyler.eventView.LogoImage = styler.getInt("styler_ev_topbarLogoImg", 0);
        }
        if (AdPOPcornStyler.eventView.ListButtonImage == 0) {
            AdPOPcornStyler.eventView.ListButtonImage = styler.getInt("styler_ev_listButtonImg", 0);
        }
        if (AdPOPcornStyler.eventView.CloseButtonImage == 0) {
            AdPOPcornStyler.eventView.CloseButtonImage = styler.getInt("styler_ev_closeButtonImg", 0);
        }
        // EnableLogoImage starts at 100, so this branch runs only if something set it to 0. A
        // missing key then yields 100, the ENABLE_LOGO_IMAGE value.
        if (AdPOPcornStyler.eventView.EnableLogoImage == 0) {
            AdPOPcornStyler.eventView.EnableLogoImage = styler.getInt("styler_ev_enableLogoImg", 100);
        }


    }

    public static void initCustomDesign(Context context) {
        // Loading comes first because the clear below erases the file; without it, stored values
        // not set in code would be lost instead of written back.
        AdPOPcornStyler.getCustomDesign(context);

        SharedPreferences styler = context.getSharedPreferences("apStyler", 0);
        SharedPreferences.Editor stylerEditor = styler.edit();
        // This first commit leaves the file empty until the final commit, and it also drops any
        // keys not rewritten below.
        stylerEditor.clear();
        stylerEditor.commit();

        // Each key written here matches the one getCustomDesign reads, so the next load restores
        // exactly these fields.
        stylerEditor.putInt("styler_ow_topbarBgColor", AdPOPcornStyler.offerwall.BackgroundColor);
        stylerEditor.putInt("styler_ow_topBarBgImg", AdPOPcornStyler.offerwall.BackgroundImage);

        stylerEditor.putString("styler_ow_topBarText", AdPOPcornStyler.offerwall.Title);
        stylerEditor.putInt("styler_ow_topBarTextColor", AdPOPcornStyler.offerwall.TitleColor);

        stylerEditor.putInt("styler_ow_reflesh_btn_img", AdPOPcornStyler.offerwall.RefreshButtonImage);
        stylerEditor.putInt("styler_ow_close_btn_img", AdPOPcornStyler.offerwall.CloseButtonImage);
        stylerEditor.putInt("styler_ow_cs_btn_img", AdPOPcornStyler.offerwall.CSButtonImage);

        stylerEditor.putInt("styler_ev_topbarBgColor", AdPOPcornStyler.eventView.BackgroundColor);
        stylerEditor.putInt("styler_ev_topbarBgImg", AdPOPcornStyler.eventView.BackgroundImage);
        stylerEditor.putInt("styler_ev_topbarLogoImg", AdPOPcornStyler.eventView.LogoImage);
        stylerEditor.putInt("styler_ev_listButtonImg", AdPOPcornStyler.eventView.ListButtonImage);
        stylerEditor.putInt("styler_ev_closeButtonImg", AdPOPcornStyler.eventView.CloseButtonImage);
        stylerEditor.putInt("styler_ev_enableLogoImg", AdPOPcornStyler.eventView.EnableLogoImage);

        // The second commit writes the merged values in one synchronous step.
        stylerEditor.commit();
    }

    public static class OfferwallStyle {
        public int BackgroundColor = 0; // Set AdPOPcornStyler Background Color
        public int BackgroundImage = 0; // Set AdPOPcornStyler Background Image
        public int TitleColor = 0; // Set AdPOPcornStyler Title Color
        public String Title = ""; // Set AdPOPcornStyler Title
        public int RefreshButtonImage = 0; // Set AdPOPcornStyler	Refresh Button Image
        public int CloseButtonImage = 0; //  Set AdPOPcornStyler Close Button Image
        public int CSButtonImage = 0;

        public int TitleLogoImage = 0; // Set AdPOPcornStyler Logo Image
        public int TitleLogoLandscapeImage = 0;

        public int topPadding = 0;
        public int bottomPadding = 0;
        public int leftPadding = 0;
        public int rightPadding = 0;

        //Offerwall Style Key
        public String OFFERWALL_NO_TITLE = "blank";

        public boolean enableBottomBar = true;

        public boolean enableCustomPrivacyPolicy = false;
        public String privacyPolicyEN = "";
        public String privacyPolicyKR = "";
        public String privacyPolicyJA = "";
        public String privacyPolicyZH_CN = "";
        public String privacyPolicyZH_TW = "";

        /**
         * The order is left, top, bottom, right, not the usual left, top, right, bottom, so
         * callers must pass bottom third.
         */
        public void setPadding(int left, int top, int bottom, int right) {
            this.leftPadding = left;
            this.topPadding = top;
            this.bottomPadding = bottom;
            this.rightPadding = right;
        }
    }

    public static class EventViewStyle {
        public int BackgroundColor = 0; // Set EventView Background Color
        public int BackgroundImage = 0; // Set EventView Background Image
        public int LogoImage = 0; // Set EventView Logo Image
        public int ListButtonImage = 0; // Set EventView ListView Button Image
        public int CloseButtonImage = 0; // Set EventView Close Button Image

        /**
         * Takes ENABLE_LOGO_IMAGE (100) or DISABLE_LOGO_IMAGE (101) and starts enabled.
         */
        public int EnableLogoImage = 100;

        //Event View Style Key
        public int ENABLE_LOGO_IMAGE = 100;
        public int DISABLE_LOGO_IMAGE = 101;
    }

    public static class CouponBoxStyle {
        /**
         * These coupon values lack the leading 0xFF byte that the matching ThemeStyle colors
         * carry; RED_COUPONBOX and RED_THEME share the same lower 24 bits.
         */
        public int couponBoxColor = 0x000000;
        public int RED_COUPONBOX = 0x9D261C; //RED
        public int BLUE_COUPONBOX = 0x3D7CAF; //BLUE
        public int YELLOW_COUPONBOX = 0xFFBA03; //YELLOW
    }

    public static class ThemeStyle {
        /**
         * Each current theme color starts equal to its DEFAULT_ counterpart below, so resetting
         * means copying that constant back.
         */
        public int themeColor = 0xFF7BB833; // Theme Color
        public int rewardThemeColor = 0xFFF65D01; // Reward Theme Color
        public int rewardCheckThemeColor = 0xFF007AFF; // Reward Check Theme Color
        public int textThemeColor = 0xFF355B07; // Text Theme Color

        public int DEFAULT_THEME = 0xFF7BB833; // Theme Color
        public int DEFAULT_REWARD_THEME = 0xFFF65D01; // Reward Theme Color
        public int DEFAULT_REWARD_CHECK_THEME = 0xFF007AFF; // Reward Check Theme Color
        public int DEFAULT_TEXT_THEME = 0xFF355B07; // Text Theme Color

        public int RED_THEME = 0xFF9D261C; //RED
        public int BLUE_THEME = 0xFF3D7CAF; //BLUE
        public int YELLOW_THEME = 0xFFFFBA03; //YELLOW

    }
}
