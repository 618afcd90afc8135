package com.mibezo.uniapp.ccfile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class anim {
        public static final int expand_collapse=0x7f01002d;

        private anim() {}
    }
    public static final class color {
        public static final int app_ripple=0x7f050024;
        public static final int black=0x7f050029;
        public static final int blue=0x7f05002a;
        public static final int btn_bg=0x7f050035;
        public static final int btn_bg_back=0x7f050036;
        public static final int btn_bg_press=0x7f050037;
        public static final int btn_disabled=0x7f050038;
        public static final int btn_txt_back=0x7f050039;
        public static final int colorAccent=0x7f05003f;
        public static final int colorPrimary=0x7f050041;
        public static final int colorPrimaryDark=0x7f050042;
        public static final int color_main=0x7f050043;
        public static final int color_main_pressed=0x7f050044;
        public static final int color_progress=0x7f050045;
        public static final int color_progress2=0x7f050046;
        public static final int color_progress_bg=0x7f050047;
        public static final int file_bottom_line=0x7f050057;
        public static final int file_picker_des=0x7f050058;
        public static final int file_picker_title=0x7f050059;
        public static final int pdf_view_bg=0x7f050085;
        public static final int white=0x7f0500ad;

        private color() {}
    }
    public static final class dimen {
        public static final int btn_margin=0x7f060055;
        public static final int btn_txt_size=0x7f060056;
        public static final int btn_width=0x7f060057;

        private dimen() {}
    }
    public static final class drawable {
        public static final int bottom_line=0x7f07006c;
        public static final int button_bg=0x7f070075;
        public static final int button_bg_no_border=0x7f070076;
        public static final int ic_arrow_circle_l=0x7f0700d6;
        public static final int ic_arrow_circle_r=0x7f0700d7;
        public static final int ic_back=0x7f0700d8;
        public static final int ic_checked=0x7f0700e0;
        public static final int ic_close=0x7f0700e2;
        public static final int ic_exit=0x7f0700e4;
        public static final int ic_file=0x7f0700e5;
        public static final int ic_file_back=0x7f0700e6;
        public static final int ic_setting=0x7f0700e9;
        public static final int ic_uncheck=0x7f0700ea;
        public static final int progress=0x7f070102;
        public static final int shape_circle=0x7f070105;

        private drawable() {}
    }
    public static final class id {
        public static final int bar_progress=0x7f080059;
        public static final int btn_back=0x7f080067;
        public static final int btn_next=0x7f080071;
        public static final int btn_open=0x7f080072;
        public static final int btn_opt=0x7f080073;
        public static final int btn_other=0x7f080074;
        public static final int btn_popup_close=0x7f080075;
        public static final int btn_pre=0x7f080077;
        public static final int empty_view=0x7f0800ce;
        public static final int file_list_view=0x7f0800d6;
        public static final int file_picker_content=0x7f0800d7;
        public static final int file_view=0x7f0800d8;
        public static final int item_remark=0x7f080102;
        public static final int item_title=0x7f080103;
        public static final int iv_choose=0x7f080105;
        public static final int iv_delete=0x7f080107;
        public static final int iv_type=0x7f080109;
        public static final int layout_info=0x7f08010c;
        public static final int layout_item_root=0x7f08010d;
        public static final int layout_tip=0x7f08010f;
        public static final int progress=0x7f08013d;
        public static final int rl_all_file=0x7f08015d;
        public static final int rl_normal_file=0x7f08015f;
        public static final int tv_back=0x7f0801c2;
        public static final int tv_confirm=0x7f0801c5;
        public static final int tv_detail=0x7f0801c7;
        public static final int tv_name=0x7f0801ca;
        public static final int tv_size=0x7f0801cf;
        public static final int tv_title=0x7f0801d1;
        public static final int txt_file_info=0x7f0801d4;
        public static final int txt_msg=0x7f0801d5;
        public static final int view=0x7f0801df;

        private id() {}
    }
    public static final class layout {
        public static final int act_filepicker=0x7f0b001c;
        public static final int activity_pdf_viewer=0x7f0b0020;
        public static final int fragment_file_all=0x7f0b0048;
        public static final int fragment_file_normal=0x7f0b0049;
        public static final int item_file=0x7f0b0056;
        public static final int item_file_picker=0x7f0b0057;
        public static final int item_file_picker_show=0x7f0b0058;
        public static final int layout_file_list=0x7f0b0059;

        private layout() {}
    }
    public static final class mipmap {
        public static final int already_read=0x7f0d0000;
        public static final int already_read_pressed=0x7f0d0001;
        public static final int file_picker_def=0x7f0d000f;
        public static final int file_picker_delete=0x7f0d0010;
        public static final int file_picker_excle=0x7f0d0011;
        public static final int file_picker_folder=0x7f0d0012;
        public static final int file_picker_pdf=0x7f0d0013;
        public static final int file_picker_ppt=0x7f0d0014;
        public static final int file_picker_txt=0x7f0d0015;
        public static final int file_picker_word=0x7f0d0016;
        public static final int no_read=0x7f0d001f;
        public static final int no_read_pressed=0x7f0d0020;

        private mipmap() {}
    }
    public static final class string {
        public static final int already_select=0x7f0e0020;
        public static final int app_name=0x7f0e0022;
        public static final int btn_txt=0x7f0e0023;
        public static final int empty_data=0x7f0e0138;
        public static final int file_all=0x7f0e013c;
        public static final int file_normal=0x7f0e013d;
        public static final int file_select_max=0x7f0e013e;
        public static final int file_select_res=0x7f0e013f;
        public static final int not_available=0x7f0e015a;
        public static final int title_activity_pdf_viewer=0x7f0e016d;

        private string() {}
    }
    public static final class style {
        public static final int ccfile_preview_theme=0x7f0f01ba;

        private style() {}
    }
    public static final class xml {
        public static final int provide_file_paths=0x7f110004;

        private xml() {}
    }
}
