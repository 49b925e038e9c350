package org.jalnedex.app;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static int cream = 2130837508;

        public static int maroon = 2130837509;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_foreground = 2130968582;

        public static int ic_notify = 2130968583;
    }

    public static final class font {
        private font() {}

        public static int lexend_bold = 2131034112;

        public static int lexend_medium = 2131034113;

        public static int lexend_regular = 2131034114;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131296256;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131361793;
    }

    public static final class style {
        private style() {}

        public static int Theme_App = 2131427338;
    }
}
