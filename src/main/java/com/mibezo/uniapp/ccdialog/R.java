package com.mibezo.uniapp.ccdialog;

public final class R {

    private R() {}

    public static final class anim {
        public static final int alert_in = 2130771980;
        public static final int alert_out = 2130771981;

        private anim() {}
    }

    public static final class color {
        public static final int alertdialog_bg_sel = 2131034139;
        public static final int alertdialog_black = 2131034140;
        public static final int alertdialog_bottom_blue = 2131034141;
        public static final int alertdialog_bottom_gray = 2131034142;
        public static final int alertdialog_line = 2131034143;
        public static final int alertdialog_neg_red = 2131034144;
        public static final int alertdialog_pos_blue = 2131034145;
        public static final int black = 2131034153;
        public static final int errorColor = 2131034195;
        public static final int infoColor = 2131034221;
        public static final int normalColor = 2131034241;
        public static final int successColor = 2131034270;
        public static final int toastTextColor = 2131034277;
        public static final int warningColor = 2131034284;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099729;
        public static final int activity_vertical_margin = 2131099730;
        public static final int dialog_bottom_size = 2131099746;
        public static final int dialog_btn_size = 2131099747;
        public static final int dialog_content_line_height = 2131099748;
        public static final int dialog_content_size = 2131099749;
        public static final int dialog_line = 2131099750;
        public static final int dialog_radius = 2131099751;
        public static final int dialog_title_size = 2131099752;
        public static final int toast_padding = 2131099796;
        public static final int toast_radius = 2131099797;

        private dimen() {}
    }

    public static final class drawable {
        public static final int alert_bg = 2131165263;
        public static final int alert_bottom_bottom2_selector = 2131165264;
        public static final int alert_bottom_bottom_selector = 2131165265;
        public static final int alert_bottom_btn = 2131165266;
        public static final int alert_bottom_btn_sel = 2131165267;
        public static final int alert_bottom_middle2_selector = 2131165268;
        public static final int alert_bottom_middle_selector = 2131165269;
        public static final int alert_bottom_selector = 2131165270;
        public static final int alert_bottom_single2_selector = 2131165271;
        public static final int alert_bottom_single_selector = 2131165272;
        public static final int alert_bottom_top2_selector = 2131165273;
        public static final int alert_bottom_top_selector = 2131165274;
        public static final int alert_btn_bottom = 2131165275;
        public static final int alert_btn_bottom_sel = 2131165276;
        public static final int alert_btn_bottom_selector = 2131165277;
        public static final int alert_btn_left = 2131165278;
        public static final int alert_btn_left_sel = 2131165279;
        public static final int alert_btn_left_selector = 2131165280;
        public static final int alert_btn_middle = 2131165281;
        public static final int alert_btn_middle_sel = 2131165282;
        public static final int alert_btn_right = 2131165283;
        public static final int alert_btn_right_sel = 2131165284;
        public static final int alert_btn_right_selector = 2131165285;
        public static final int alert_btn_top = 2131165286;
        public static final int alert_btn_top_sel = 2131165287;
        public static final int alert_line = 2131165288;
        public static final int alert_loading = 2131165289;
        public static final int alert_loading_bg = 2131165290;
        public static final int ic_check_white_24dp = 2131165407;
        public static final int ic_clear_white_24dp = 2131165409;
        public static final int ic_error_outline_white_24dp = 2131165411;
        public static final int ic_info_outline_white_24dp = 2131165415;
        public static final int ic_launcher_background = 2131165416;
        public static final int my_toast_bg = 2131165427;
        public static final int toast_frame = 2131165464;

        private drawable() {}
    }

    public static final class id {
        public static final int btn_neg = 2131230832;
        public static final int btn_pos = 2131230838;
        public static final int dialog_loading_bg = 2131230919;
        public static final int lLayout_bg = 2131230986;
        public static final int rv_content = 2131231075;
        public static final int tipTextView = 2131231160;
        public static final int toast_icon = 2131231164;
        public static final int toast_root = 2131231165;
        public static final int toast_text = 2131231166;
        public static final int tv_text = 2131231184;
        public static final int txt_cancel = 2131231187;
        public static final int txt_msg = 2131231189;
        public static final int txt_title = 2131231190;
        public static final int v_line = 2131231195;

        private id() {}
    }

    public static final class layout {
        public static final int item_alert_view_bottom = 2131427413;
        public static final int toast_layout = 2131427450;
        public static final int view_alert = 2131427453;
        public static final int view_alert_bottom = 2131427454;
        public static final int view_alert_loading = 2131427455;

        private layout() {}
    }

    public static final class mipmap {
        public static final int load = 2131558430;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131623970;
        public static final int toast_message = 2131624302;

        private string() {}
    }

    public static final class style {
        public static final int ActionSheetDialogStyle = 2131689472;
        public static final int AlertDialogStyle = 2131689477;
        public static final int AppBaseTheme = 2131689481;
        public static final int AppTheme = 2131689482;
        public static final int CustomDialogStyle = 2131689639;
        public static final int DialogAnimation = 2131689644;

        private style() {}
    }
}
