package com.brivino.sdk.core;

public final class R {
    public static final class attr {
        public static final int gts_max_height = 2131099776;
    }
    public static final class string {
        public static final int gts_core_env_dev = 2130968627;
        public static final int gts_core_env_ot = 2130968628;
        public static final int gts_core_env_test = 2130968629;
        public static final int gts_core_exit = 2130968630;
        public static final int gts_core_network_bad = 2130968631;
        public static final int gts_core_network_bad_content = 2130968632;
        public static final int gts_core_not_init = 2130968633;

        public static final int gts_core_server_exception = 2130968634;

        public static final int gts_core_sever_error_content = 2130968635;
    }
    public static final class xml {
        public static final int network_security_config = 2131492865;
    }
    public static final class dimen {
        public static final int dialog_width = 2131296340;
        public static final int dialog_margin_left_right = 2131296338;
        public static final int dialog_padding_left_right = 2131296339;
    }
    public static final class id {
        public static final int common_web_webView = 2130837568;
        public static final int content_txt = 2130837572;
        public static final int divider_view = 2130837584;
        public static final int cancel_txt = 2130837557;
        public static final int confirm_txt = 2130837569;
        public static final int dialog_content_layout = 2130837582;
        public static final int title_txt = 2130837745;
        public static final int tip_txt = 2130837741;
        public static final int dialog_bottom_layout = 2130837580;
        public static final int ll_input = 2130837679;
        public static final int bottom_layout = 2130837545;
        public static final int dialog_all_layout = 2130837579;
        public static final int btn_paste = 2130837552;
        public static final int btn_send = 2130837553;
        public static final int edit_input = 2130837586;
        public static final int bettermovementmethod_highlight_background_span = 2130837542;
        public static final int tv_warm_tip =  2130837793;
        public static final int tv_public_policy = 2130837778;
    }
    public static final class drawable {
        /** @drawable/gts_core_bg_default_dialog */
        public static final int gts_core_bg_default_dialog = 2130772080;
        /** @drawable/gts_core_bg_default_dialog_left_btn */
        public static final int gts_core_bg_default_dialog_left_btn = 2130772081;
        /** @drawable/gts_core_bg_default_dialog_right_btn */
        public static final int gts_core_bg_default_dialog_right_btn = 2130772082;
        /** @drawable/gts_core_bg_default_dialog_single_btn */
        public static final int gts_core_bg_default_dialog_single_btn = 2130772083;
        /** @drawable/gts_core_bg_edit */
        public static final int gts_core_bg_edit = 2130772084;
        /** @drawable/gts_core_bg_enable_button */
        public static final int gts_core_bg_enable_button = 2130772085;
        /** @drawable/gts_core_bg_network_bad */
        public static final int gts_core_bg_network_bad = 2130772086;
        /** @drawable/gts_core_bg_progressbar_indeterminate */
        public static final int gts_core_bg_progressbar_indeterminate = 2130772087;
        /** @drawable/gts_core_bg_progressbar_progress */
        public static final int gts_core_bg_progressbar_progress = 2130772088;
        /** @drawable/gts_core_bg_progressbar_secondary */
        public static final int gts_core_bg_progressbar_secondary = 2130772089;
        /** @drawable/gts_core_icon_close_grey */
        public static final int gts_core_icon_close_grey = 2130772090;
    }

    public static final class layout {
        public static final int gts_core_dialog_body_layout = 2130903088;
        public static final int gts_core_web_layout = 2130903092;

        public static final int gts_core_dialog_abstract_body = 2130903086;
        public static final int gts_core_dialog_abstract_bottom = 2130903087;
        public static final int gts_core_dialog_network_bad = 2130903089;
        public static final int gts_core_dialog_tip = 2130903090;
        public static final int gts_core_float_input = 2130903091;


    }

    public static final class style {
        public static final int CommonDlgBottomTheme = 2131427488;
        public static final int CommonDlgTheme = 2131427489;
    }

    public static final class styleable {
        public static final int GTSMaxHeightView_gts_max_height = 0;

        public static final int[] GTSMaxHeightView = {2131099776/**gts_max_height*/};
    }
}
