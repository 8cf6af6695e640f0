package com.example.songjiali;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int error=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int pass=0x7f020002;
    }
    public static final class id {
        public static final int imageView1=0x7f060000;
        public static final int webView1=0x7f060001;
        public static final int notificationPercent=0x7f060002;
        public static final int notificationTitle=0x7f060003;
        public static final int notificationProgress=0x7f060004;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int error=0x7f030001;
        public static final int main=0x7f030002;
        public static final int notification_item=0x7f030003;
    }
    public static final class string {
        public static final int hello_world=0x7f050001;
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int notify_top_ticker_text=0x7f050003;
        public static final int notify_top_text=0x7f050004;
        public static final int notify_content_text=0x7f050005;
        public static final int notify_failed_text=0x7f050006;
        public static final int save_image=0x7f050007;
        public static final int save=0x7f050008;
        public static final int no=0x7f050009;
        public static final int back_title=0x7f05000a;
        public static final int back_msg=0x7f05000b;
        public static final int back_yes=0x7f05000c;
        public static final int back_no=0x7f05000d;
        public static final int open_title=0x7f05000e;
        public static final int open_msg=0x7f05000f;
        public static final int open_yes=0x7f050010;
        public static final int open_no=0x7f050011;
    }
}
