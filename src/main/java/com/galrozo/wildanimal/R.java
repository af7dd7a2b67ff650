package com.galrozo.wildanimal;

public final class R {
    public static final class drawable {
        public static final int app_banner = 2131099650;
        public static final int app_icon = 2131099651;
        public static final int unity_static_splash = 2131099804;
    }

    public static final class string {
        public static final int app_name = 2131361797;
    }

    public static final class style {
        public static final int UnityThemeSelector = 2131427344;
        public static final int UnityThemeSelector_Translucent = 2131427345;
    }
}
