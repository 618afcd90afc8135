package cn.com.mibezo.writingpen;

public final class R {

    public static final class color {
        public static final int sign_bg = 2131034261;
        public static final int sign_btn_press_white = 2131034262;
        public static final int sign_btn_white = 2131034263;
        public static final int sign_dlg_border = 2131034264;
        public static final int sign_dlg_btn_cancel = 2131034265;
        public static final int sign_dlg_btn_neg = 2131034266;
        public static final int sign_dlg_btn_pos = 2131034267;
        public static final int sign_text_tip = 2131034268;
        public static final int sign_tip = 2131034269;
        public static final int writing_pad_bg = 2131034286;

        private color() {
        }
    }

    public static final class dimen {
        public static final int font_size_msg = 2131099758;
        public static final int font_size_title = 2131099759;
        public static final int sign_btn_height = 2131099788;
        public static final int sign_btn_margin_top = 2131099789;
        public static final int sign_dlg_border = 2131099790;
        public static final int sign_font_size_btn = 2131099791;

        private dimen() {
        }
    }

    public static final class id {
        public static final int btn_clear = 2131230825;
        public static final int btn_close = 2131230827;
        public static final int btn_save = 2131230842;
        public static final int view_handwriting = 2131231200;
        public static final int writing_layout = 2131231215;

        private id() {
        }
    }

    public static final class layout {
        public static final int view_writing_pad = 2131427456;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int brush = 2131558403;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623970;
        public static final int sign_dlg_cancel = 2131624286;
        public static final int sign_dlg_clear_tip = 2131624287;
        public static final int sign_dlg_close_tip = 2131624288;
        public static final int sign_dlg_ok = 2131624289;
        public static final int sign_dlg_title = 2131624290;
        public static final int text_btn_clear = 2131624294;
        public static final int text_btn_close = 2131624295;
        public static final int text_btn_redo = 2131624296;
        public static final int text_btn_save = 2131624297;
        public static final int text_btn_setting = 2131624298;
        public static final int text_btn_undo = 2131624299;
        public static final int text_sign_msg = 2131624300;

        private string() {
        }
    }

    public static final class style {
        public static final int WritingPadDialogStyle = 2131689909;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] DrawTextView = new int[0];

        private styleable() {
        }
    }

    private R() {
    }
}
