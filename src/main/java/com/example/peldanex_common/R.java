package com.example.peldanex_common;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f07000b;
        public static final int activity_vertical_margin=0x7f07000c;
    }

    public static final class drawable {
        public static final int ic_launcher=0x7f0201bc;
    }

    public static final class id {
        public static final int action_settings=0x7f0b023b;
    }

    public static final class layout {
        public static final int activity_main=0x7f03000b;
    }

    public static final class menu {
        public static final int main=0x7f0a0005;
    }

    public static final class string {
        public static final int action_settings=0x7f08012d;
        public static final int app_name=0x7f08012c;
        public static final int hello_world=0x7f08012e;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f090015;
        public static final int AppTheme=0x7f090000;
    }
}
