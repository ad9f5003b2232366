package com.android.volley;

public final class R {

    public static final class string {
        public static final int parsing_failed         = 2131623996;
        public static final int generic_error          = 2131623988;
        public static final int generic_server_down    = 2131623989;
        public static final int generic_server_timeout = 2131623990;
        public static final int no_internet            = 2131623994;
        public static final int no_network_connection  = 2131623995;
        public static final int auth_failed            = 2131623978;
    }

    public static final class color {
        public static final int photo_crop_dim_color       = 2131034232;
        public static final int photo_crop_highlight_color = 2131034233;
        public static final int solid_black                = 2131034249;
    }

    public static final class dimen {
        public static final int photo_crop_width        = 2131099911;
        public static final int photo_crop_stroke_width = 2131099910;
        public static final int photo_preview_size      = 2131099912;
    }

    
}
