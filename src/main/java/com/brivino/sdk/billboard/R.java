package com.brivino.sdk.billboard;

public final class R {
    
    public static final class id {
        public static final int gts_billboard_dialog_billboard_close_layout = 0x7f020082;
        public static final int gts_billboard_dialog_billboard_progressbar = 0x7f020083;
        public static final int gts_billboard_dialog_billboard_webview = 0x7f020084;
    }
    
    public static final class layout {
        public static final int gts_billboard_dialog_billboard = 0x7f03002a;
    }
    
}
