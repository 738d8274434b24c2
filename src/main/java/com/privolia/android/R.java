package com.privolia.android;

public final class R {
    private R() {}

    public static final class drawable {
        public static int icon_android = 2131165349;

        public static int ic_launcher_background = 2131165340;
        public static int ic_launcher_foreground = 2131165341;
        public static int launch_background = 2131165350;

        private drawable() {}
    }

    public static final class string {
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755078;
        public static int default_web_client_id = 2131755122;
        public static int facebook_app_id = 2131755132;
        public static int facebook_client_token = 2131755133;
        public static int app_name = 2131755062;
        public static int fb_login_protocol_scheme = 2131755137;
        public static int firebase_database_url = 2131755139;
        public static int gcm_defaultSenderId = 2131755140;
        public static int google_api_key = 2131755141;
        public static int google_app_id = 2131755142;
        public static int google_crash_reporting_api_key = 2131755143;
        public static int google_storage_bucket = 2131755144;
        public static int project_id = 2131755238;

        private string() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        private mipmap() {}
    }


    public static final class style {
        public static int LaunchTheme = 2131820777;
        public static int NormalTheme = 2131820807;

        private style() {}
    }

    public static final class xml{
        public static int network_security_config = 2131951624;

        private xml() {}
    }
}
