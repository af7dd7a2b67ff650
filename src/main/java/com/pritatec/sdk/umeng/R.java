package com.pritatec.sdk.umeng;

public final class R {
    public static final class drawable {
        public static final int app_banner = 2131099650;
        public static final int app_icon = 2131099651;
        public static final int mili_app_icon = 2131099663;
        public static final int unity_static_splash = 2131099804;
    }

    public static final class id {
        public static final int mili_banner_root = 2131165231;
    }

    public static final class layout {
        public static final int mili_dinasour_layout_banner_root = 2131296260;
        public static final int mili_layout_banner_root = 2131296261;
        public static final int mili_layout_splash_root = 2131296262;
    }

    public static final class string {
        public static final int app_name = 2131361797;
        public static final int mili_app_name = 2131361837;
        public static final int mili_game_dailygift = 2131361838;
        public static final int mili_log_channel_origin = 2131361839;
        public static final int mili_string_control_url = 2131361840;
    }

    public static final class style {
        public static final int UnityThemeSelector = 2131427344;
        public static final int UnityThemeSelector_Translucent = 2131427345;
    }
}
