/*
 * Resolves resource names to runtime integer ids by looking them up by name and type. init stores
 * the application context and registers that context's package. Each nested holder class fills its
 * static int fields during its own class initialization, the first time any of its fields is read,
 * by calling findIdentifier once per field in source order. A name that no registered package
 * defines yields 0. Because the holders read the shared static state while they initialize, init
 * must run before any holder is first touched, and each field keeps the id it got at that moment.
 */
package com.lorvetor.sdk.util;

import android.content.Context;

import java.util.ArrayList;

public final class ResourceIds {
    /**
     * Set by init and read on every lookup. A lookup made before init calls getResources on a null
     * field and throws a NullPointerException.
     */
    private static Context appContext;
    /**
     * Holds the packages to search, in order. Within the shown code only init adds to it, and only
     * while it is null, so it holds the package name of the first context given to init.
     */
    private static ArrayList<String> packageNames;

    // Looks the name up in each registered package; 0 if none has it.
    private static int findIdentifier(String name, String scope) {
        // Packages are tried in list order, and the first nonzero id wins. Android's getIdentifier
        // returns 0 for a name it does not define, so only a nonzero result counts as found.
        for (String pkg : packageNames) {
            int id = appContext.getResources().getIdentifier(name, scope, pkg);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Calling init again replaces appContext with the new context's application context but does
     * not register the new context's package. Holder fields that were already initialized keep
     * their earlier ids.
     */
    public static void init(Context context) {
        // Keeping the application context instead of the given one means this static field does
        // not hold on to a shorter-lived context such as an Activity.
        appContext = context.getApplicationContext();
        // The null check makes package registration happen once, so repeated init calls never add
        // a package name twice.
        if (packageNames == null) {
            packageNames = new ArrayList<>();
            // After init with a context whose package is P, packageNames is [P], and every lookup
            // searches only P's resources.
            packageNames.add(context.getPackageName());
        }
    }

    public static final class StyleRes {
        /**
         * Stays 0 from class loading until the static block below assigns it. It also stays 0 if
         * no registered package defines the style. Like every holder field it is public and not
         * final, so the looked-up id is only its starting value.
         */
        public static int dialogTheme;

        static {
            // Looked up without keeping the result.
            ResourceIds.findIdentifier("TalleRelSDK", "style");
            ResourceIds.findIdentifier("TalleRelSDK.Divider", "style");
            ResourceIds.findIdentifier("TalleRelSDK.Divider.Horizontal", "style");
            ResourceIds.findIdentifier("TalleRelSDK.Divider.Vertical", "style");
            ResourceIds.findIdentifier("TalleRelSDK.Permission", "style");
            dialogTheme = ResourceIds.findIdentifier("TalleRelSdkDialog", "style");
        }
    }

    /**
     * Each field here is resolved by a lookup of type "layout" when LayoutRes is first
     * initialized.
     */
    public static final class LayoutRes {
        /**
         * Only the quoted string is looked up, never the field name, so renaming the field leaves
         * the id unchanged. Editing the string changes which layout is found. With packageNames
         * [P], this returns P's id for that layout if P defines it, and otherwise 0.
         */
        public static int viewScController = ResourceIds.findIdentifier("tallerel_view_sc_controle", "layout");

        public static int gameWebActivity = ResourceIds.findIdentifier("tallerel_activity_game_web", "layout");

        public static int vipServiceActivity = ResourceIds.findIdentifier("tallerel_activity_vip_service", "layout");

        public static int vipServiceLandActivity = ResourceIds.findIdentifier("tallerel_activity_vip_service_land", "layout");

        public static int debugPayActivity = ResourceIds.findIdentifier("tallerel_activity_debug_pay", "layout");

        public static int commonDialog = ResourceIds.findIdentifier("tallerel_common_dialog", "layout");

        public static int commonDialogText = ResourceIds.findIdentifier("tallerel_common_dialog_text", "layout");

        public static int dialogPrivacy = ResourceIds.findIdentifier("tallerel_dialog_privacy", "layout");

        public static int dialogPaySelect = ResourceIds.findIdentifier("tallerel_dialog_pay_select", "layout");

        public static int dialogDebugLogin = ResourceIds.findIdentifier("tallerel_dialog_debug_login", "layout");

        public static int dialogDebugRegister = ResourceIds.findIdentifier("tallerel_dialog_debug_register", "layout");

        static {
            // Looked up without keeping the result.
            ResourceIds.findIdentifier("tallerel_common_dialog_bottom_bar", "layout");
            ResourceIds.findIdentifier("tallerel_common_title_bar", "layout");
            ResourceIds.findIdentifier("tallerel_dialog_debug_pay", "layout");
            ResourceIds.findIdentifier("tallerel_layout_float_view", "layout");
        }
    }

    /**
     * These lookups use type "id", so each name is matched only against view ids, not against a
     * layout or string that has the same name.
     */
    public static final class IdRes {
        /**
         * Reading any one field, this one included, initializes the whole class. Every lookup
         * below then runs at once, each calling getIdentifier for every registered package.
         */
        public static int commonDialogBottomBar = ResourceIds.findIdentifier("tallerel_common_dialog_bottom_bar", "id");
        public static int commonDialogBtnCancel = ResourceIds.findIdentifier("tallerel_common_dialog_btn_cancel", "id");
        public static int commonDialogBtnDivider = ResourceIds.findIdentifier("tallerel_common_dialog_btn_divider", "id");
        public static int commonDialogBtnOk = ResourceIds.findIdentifier("tallerel_common_dialog_btn_ok", "id");
        public static int commonDialogCloseImg = ResourceIds.findIdentifier("tallerel_common_dialog_close_img", "id");
        public static int commonDialogContent = ResourceIds.findIdentifier("tallerel_common_dialog_content", "id");
        public static int commonDialogTitleText = ResourceIds.findIdentifier("tallerel_common_dialog_title_text", "id");
        public static int commonDialogTitleBar = ResourceIds.findIdentifier("tallerel_common_diaog_title_bar", "id");

        public static int layoutScUp = ResourceIds.findIdentifier("tallerel_layout_sc_up", "id");
        public static int layoutScDown = ResourceIds.findIdentifier("tallerel_layout_sc_down", "id");
        public static int layoutContent = ResourceIds.findIdentifier("tallerel_layout_content", "id");
        public static int viewWebview = ResourceIds.findIdentifier("tallerel_view_webview", "id");
        public static int webview = ResourceIds.findIdentifier("tallerel_webview", "id");
        public static int progress = ResourceIds.findIdentifier("tallerel_progress", "id");
        public static int btnPay = ResourceIds.findIdentifier("tallerel_btn_pay", "id");
        public static int btnService = ResourceIds.findIdentifier("tallerel_btn_service", "id");
        public static int floatViewText = ResourceIds.findIdentifier("tallerel_float_view_text", "id");
        public static int floatViewButton3 = ResourceIds.findIdentifier("tallerel_float_view_button3", "id");
        public static int floatViewTitle = ResourceIds.findIdentifier("tallerel_float_view_title", "id");

        public static int ivClose = ResourceIds.findIdentifier("tallerel_iv_close", "id");
        public static int layerTitleText = ResourceIds.findIdentifier("tallerel_layer_title_text", "id");
        public static int layerRightImage = ResourceIds.findIdentifier("tallerel_layer_right_image", "id");
        public static int layerBackImage = ResourceIds.findIdentifier("tallerel_layer_back_image", "id");
        public static int tvContent = ResourceIds.findIdentifier("tallerel_tv_content", "id");
        public static int tvAgree = ResourceIds.findIdentifier("tallerel_tv_agree", "id");
        public static int tvDisagree = ResourceIds.findIdentifier("tallerel_tv_disagree", "id");
        public static int tvDialogMessage = ResourceIds.findIdentifier("tallerel_tv_dialog_message", "id");
        public static int tvWeixin = ResourceIds.findIdentifier("tallerel_tv_weixin", "id");
        public static int tvAlipay = ResourceIds.findIdentifier("tallerel_tv_alipay", "id");
        public static int tvPayMoney = ResourceIds.findIdentifier("tallerel_tv_pay_money", "id");
        public static int tvPayIntro = ResourceIds.findIdentifier("tallerel_tv_pay_intro", "id");
        public static int tvQqIntro = ResourceIds.findIdentifier("tallerel_tv_qq_intro", "id");

        /**
         * These ids are resolved in the same pass as the ones above. A name missing from the
         * registered package leaves its field at 0, the same as any other field.
         */
        public static int etUsername = ResourceIds.findIdentifier("tallerel_et_username", "id");
        public static int etPassword = ResourceIds.findIdentifier("tallerel_et_password", "id");
        public static int tvGotoRegister = ResourceIds.findIdentifier("tallerel_tv_goto_register", "id");
        public static int tvGotoLogin = ResourceIds.findIdentifier("tallerel_tv_goto_login", "id");
        public static int tvUseTestAccount = ResourceIds.findIdentifier("tallerel_tv_use_test_account", "id");

        static {
            // Looked up without keeping the result.
            ResourceIds.findIdentifier("tallerel_common_layout", "id");
            ResourceIds.findIdentifier("tallerel_common_title_bar", "id");
            ResourceIds.findIdentifier("tallerel_dialog_btn_diver", "id");
            ResourceIds.findIdentifier("tallerel_float_view_menu", "id");
            ResourceIds.findIdentifier("tallerel_layout_option", "id");
            ResourceIds.findIdentifier("tallerel_tv_money", "id");
            ResourceIds.findIdentifier("tallerel_tv_title", "id");
        }
    }

    /**
     * These fields hold resource ids of type "string", not the text itself. Getting the text takes
     * a further Resources call with the id, and an id of 0 means the name was not found.
     */
    public static final class StringRes {
        public static int btnOk = ResourceIds.findIdentifier("tallerel_btn_ok", "string");
        public static int btnDownload = ResourceIds.findIdentifier("tallerel_btn_download", "string");
        public static int btnContact = ResourceIds.findIdentifier("tallerel_btn_contact", "string");
        public static int protocolUser = ResourceIds.findIdentifier("tallerel_protocol_user", "string");
        public static int protocolPrivacy = ResourceIds.findIdentifier("tallerel_protocol_privacy", "string");
        public static int protocolContent = ResourceIds.findIdentifier("tallerel_protocol_content", "string");
        public static int btnExitGame = ResourceIds.findIdentifier("tallerel_btn_exit_game", "string");
        public static int exitDialogTitle = ResourceIds.findIdentifier("tallerel_exit_dialog_title", "string");
        public static int exitDialogBtnSure = ResourceIds.findIdentifier("tallerel_exit_dialog_btn_sure", "string");
        public static int exitDialogBtnCancel = ResourceIds.findIdentifier("tallerel_exit_dialog_btn_cancel", "string");
        public static int notLoginTips = ResourceIds.findIdentifier("tallerel_not_login_tips", "string");
        public static int orderSubmitInternalError = ResourceIds.findIdentifier("tallerel_order_submit_internal_error", "string");
        public static int orderSubmitFailure = ResourceIds.findIdentifier("tallerel_order_submit_failure", "string");
        public static int orderNoNullTips = ResourceIds.findIdentifier("tallerel_order_no_null_tips", "string");
        public static int restartAfterSwitchTips = ResourceIds.findIdentifier("tallerel_restart_after_switch_tips", "string");
        public static int bePayingTips = ResourceIds.findIdentifier("tallerel_be_paying_tips","string");
        public static int payNotLoginTips = ResourceIds.findIdentifier("tallerel_pay_not_login_tips", "string");
        public static int invokePayRepeatTips = ResourceIds.findIdentifier("tallerel_invoke_pay_repeat_tips", "string");
        public static int linkInvalidTips = ResourceIds.findIdentifier("tallerel_link_invalid_tips", "string");
        public static int switchAccountNotLoginTips = ResourceIds.findIdentifier("tallerel_switch_account_not_login_tips", "string");
        public static int deleteAccountNotLoginTips = ResourceIds.findIdentifier("tallerel_delete_account_not_login_tips", "string");
        public static int uninitializedTips = ResourceIds.findIdentifier("tallerel_uninitialized_tips", "string");
        public static int connectingServerTips = ResourceIds.findIdentifier("tallerel_connecting_server_tips", "string");
        public static int pullUpQqFailure = ResourceIds.findIdentifier("tallerel_pull_up_qq_failure", "string");
        public static int lackOfNecessaryPermissionsTips = ResourceIds.findIdentifier("tallerel_lack_of_necessary_permissions_tips", "string");
        /**
         * This is the last field resolved during StringRes initialization. Adding a field here
         * adds one more lookup per registered package at that time.
         */
        public static int webLoadingTitle = ResourceIds.findIdentifier("tallerel_web_loading_title", "string");

        static {
            // Looked up without keeping the result.
            ResourceIds.findIdentifier("tallerel_comfirm_dialog_title", "string");
            ResourceIds.findIdentifier("tallerel_dialog_cancel", "string");
            ResourceIds.findIdentifier("tallerel_dialog_ensure", "string");
            ResourceIds.findIdentifier("tallerel_goto_login", "string");
            ResourceIds.findIdentifier("tallerel_goto_register", "string");
            ResourceIds.findIdentifier("tallerel_input_password", "string");
            ResourceIds.findIdentifier("tallerel_input_username", "string");
            ResourceIds.findIdentifier("tallerel_password", "string");
            ResourceIds.findIdentifier("tallerel_pay_alipay", "string");
            ResourceIds.findIdentifier("tallerel_pay_select", "string");
            ResourceIds.findIdentifier("tallerel_pay_title", "string");
            ResourceIds.findIdentifier("tallerel_pay_weixin", "string");
            ResourceIds.findIdentifier("tallerel_protocol_btn_agree", "string");
            ResourceIds.findIdentifier("tallerel_protocol_btn_refuse", "string");
            ResourceIds.findIdentifier("tallerel_protocol_title", "string");
            ResourceIds.findIdentifier("tallerel_use_test_account", "string");
            ResourceIds.findIdentifier("tallerel_username", "string");
            ResourceIds.findIdentifier("tallerel_warm_hint_1", "string");
        }
    }

    /**
     * These fields hold resource ids of type "color", not color values. Turning one into a
     * drawable color needs a further Resources call with the id.
     */
    public static final class ColorRes {
        public static int commonWhite = ResourceIds.findIdentifier("tallerel_common_white", "color");
        public static int commonGrayNormal = ResourceIds.findIdentifier("tallerel_common_gray_normal", "color");
        public static int commonBlueLight = ResourceIds.findIdentifier("tallerel_common_blue_light", "color");
        /**
         * The static block below runs after this initializer, because Java runs static field
         * initializers and static blocks in source order.
         */
        public static int commonGrayLighter = ResourceIds.findIdentifier("tallerel_common_gray_lighter", "color");

        static {
            // Looked up without keeping the result.
            ResourceIds.findIdentifier("tallerel_common_background", "color");
            ResourceIds.findIdentifier("tallerel_common_background_dark", "color");
            ResourceIds.findIdentifier("tallerel_common_black", "color");
            ResourceIds.findIdentifier("tallerel_common_blue", "color");
            ResourceIds.findIdentifier("tallerel_common_blue_deep", "color");
            ResourceIds.findIdentifier("tallerel_common_blue_kugou", "color");
            ResourceIds.findIdentifier("tallerel_common_blue_lighter", "color");
            ResourceIds.findIdentifier("tallerel_common_btn_pressed", "color");
            ResourceIds.findIdentifier("tallerel_common_divider", "color");
            ResourceIds.findIdentifier("tallerel_common_gray_darker", "color");
            ResourceIds.findIdentifier("tallerel_common_gray_more_lighter", "color");
            ResourceIds.findIdentifier("tallerel_common_gray_pressed", "color");
            ResourceIds.findIdentifier("tallerel_common_green", "color");
            ResourceIds.findIdentifier("tallerel_common_green_light", "color");
            ResourceIds.findIdentifier("tallerel_common_hint_color", "color");
            ResourceIds.findIdentifier("tallerel_common_orange", "color");
            ResourceIds.findIdentifier("tallerel_common_red", "color");
            ResourceIds.findIdentifier("tallerel_common_red_light", "color");
            ResourceIds.findIdentifier("tallerel_common_translucence", "color");
            ResourceIds.findIdentifier("tallerel_common_translucence_lighter", "color");
            ResourceIds.findIdentifier("tallerel_common_transparent", "color");
            ResourceIds.findIdentifier("tallerel_dialog_top_line", "color");
            ResourceIds.findIdentifier("tallerel_titlebar_btn_pressed", "color");
        }
    }

}
