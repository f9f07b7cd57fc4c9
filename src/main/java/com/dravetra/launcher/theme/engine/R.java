package com.dravetra.launcher.theme.engine;

/**
 * Resource ids used by the launcher theme engine.
 */
public final class R {
    /**
     * inner resource id for launcher theme engine
     */
    public static final class anim {
        /**
         * The fade_in.
         */
        public static final int fade_in = 2130772004;

        /**
         * The fade_out.
         */
        public static final int fade_out = 2130772005;

        /**
         * The cycle_7.
         */
        public static final int cycle_7 = 2130771999;

        /**
         * The zoomin.
         */
        public static final int zoomin = 2130772023;

        /**
         * The zoomout.
         */
        public static final int zoomout = 2130772024;

        /**
         * The shake.
         */
        public static final int shake = 2130772013;
    }

    public static final class string {

        /**
         * launcher engine resource id 0x7f100397
         */
        public static final int parse_theme_error_message = 0x7f100397;

        /**
         * launcher engine resource id 0x7f1004ad
         */
        public static final int uninstall_app_not_exist_alert = 0x7f1004ad;

        /**
         * launcher engine resource id 0x7f1004ae
         */
        public static final int uninstall_system_app_alert = 0x7f1004ae;
    }
}
