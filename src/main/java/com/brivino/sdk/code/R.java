package com.brivino.sdk.code;

public final class R {
    public static final class drawable {
        public static final int gts_code_close=0x7f01006d;
        public static final int gts_code_error_tips=0x7f01006e;

        public static final int gts_code_submit_button_selector=0x7f01006f;
    }
    public static final class id {

        public static final int hykb_btn_submit=0x7f02008b;

        public static final int hykb_edit_code=0x7f02008c;

        public static final int hykb_iv_close=0x7f02008d;

        public static final int hykb_tv_link=0x7f02008e;

        public static final int hykb_tv_tip=0x7f02008f;

        public static final int hykb_tv_title=0x7f020090;

        public static final int hykb_view_line=0x7f020091;

        public static final int view_point=0x7f020126;
    }
    public static final class layout {
        public static final int gts_code_dialog_check_code=0x7f03002b;

    }
}
