package com.torbedor.modulep;

public final class R {
    public static final class anim {
        public static final int anim_enter_center = 1946222592;
        public static final int anim_exit_center = 1946222593;
    }

    public static final class attr {
        public static final int lineHeight = 1946288137;
    }

    public static final class color {
        public static final int base_window_color = 1946353665;
        public static final int black = 1946353666;
        public static final int item_h1_text_color = 1946353691;
        public static final int item_h2_text_color = 1946353692;
        public static final int item_h3_text_color = 1946353693;
        public static final int item_h4_text_color = 1946353694;
        public static final int white = 1946353703;
    }

    public static final class drawable {
        public static final int icon_loading = 1946484758;
    }

    public static final class id {
        public static final int content_view = 1946550273;
        public static final int editText = 1946550275;
        public static final int image = 1946550295;
    }

    public static final class string {
        public static final int app_name = 1946746885;
    }

    public static final class styleable {
        public static final int[] DeleteEditText = new int[]{1946288130, 1946288133, 1946288134, 1946288135, 1946288136, 1946288137};
        public static final int DeleteEditText_bottomLine = 0;
        public static final int DeleteEditText_delete_icon = 1;
        public static final int DeleteEditText_delete_icon_width = 2;
        public static final int DeleteEditText_isShowBottomLine = 3;
        public static final int DeleteEditText_isShowDeleteIcon = 4;
        public static final int DeleteEditText_lineHeight = 5;
    }
}
