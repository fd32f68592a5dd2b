/*
 * Holds string constants grouped in nested static classes: an intent extra key, a passcode
 * preference key, and preference keys for guide display, login state and gesture password
 * settings. The app group is empty.
 */
package com.lorlania.zorn;

/**
 * app常量类
 */
public class JeepinConstant {
    public static final class extra {
        public static final String EXTRA_SHOW_MAIN_ACTIVITY = "show_main";
    }

    public static final class passcode {
        public static final String PASSWORD_PREFERENCE_KEY = "passcode";
    }

    public static final class app {

    }

    public static final class pre {
        public static final String PRE_SHOW_GUIDE = "show_guide";
        public static final String PRE_IS_LOGIN = "isLogin";
        public static final String PRE_GESTURE_PWD = "gesturePwd";
        public static final String PRE_IS_GESTURE = "isGesture";
    }

}
