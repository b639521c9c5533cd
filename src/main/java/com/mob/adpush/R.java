package com.mob.adpush;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int adpush_dialog_down = 2130837516;
        public static final int adpush_dialog_enter_gradient = 2130837517;
        public static final int adpush_dialog_enter_left = 2130837518;
        public static final int adpush_dialog_enter_right = 2130837519;
        public static final int adpush_dialog_exit_gradient = 2130837520;
        public static final int adpush_dialog_exit_left = 2130837521;
        public static final int adpush_dialog_exit_right = 2130837522;
        public static final int adpush_dialog_up = 2130837523;
        private anim() {
        }
    }

    public static final class color {
        public static final int adpush_msg_bg = 2131099674;
        public static final int huawei_nativ_tvAppName = 2131099749;
        public static final int huawei_nativ_tvTime = 2131099750;
        public static final int huawei_nativ_tvTitle = 2131099751;
        public static final int huawei_pure_tvContent = 2131099752;
        public static final int huawei_pure_tvTitle = 2131099753;
        public static final int msg_card_tvAppName = 2131099915;
        public static final int msg_card_tvContent = 2131099916;
        public static final int msg_card_tvTime = 2131099917;
        public static final int msg_card_tvTitle = 2131099918;
        public static final int msg_native_huawei_tvAppName = 2131099919;
        public static final int msg_native_huawei_tvContent = 2131099920;
        public static final int msg_native_huawei_tvTime = 2131099921;
        public static final int msg_native_huawei_tvTitle = 2131099922;
        public static final int msg_native_oppo_tvAppName = 2131099923;
        public static final int msg_native_oppo_tvContent = 2131099924;
        public static final int msg_native_oppo_tvTime = 2131099925;
        public static final int msg_native_oppo_tvTitle = 2131099926;
        public static final int msg_native_tvAppName = 2131099927;
        public static final int msg_native_tvContent = 2131099928;
        public static final int msg_native_tvTime = 2131099929;
        public static final int msg_native_tvTitle = 2131099930;
        public static final int msg_native_vivo_tvAppName = 2131099931;
        public static final int msg_native_vivo_tvContent = 2131099932;
        public static final int msg_native_vivo_tvTime = 2131099933;
        public static final int msg_native_vivo_tvTitle = 2131099934;
        public static final int msg_native_xiaomi_tvAppName = 2131099935;
        public static final int msg_native_xiaomi_tvContent = 2131099936;
        public static final int msg_native_xiaomi_tvTime = 2131099937;
        public static final int msg_native_xiaomi_tvTitle = 2131099938;
        public static final int msg_pure_tvContent = 2131099939;
        public static final int msg_pure_tvTitle = 2131099940;
        public static final int notify_base_card_no_padding_tvContent = 2131099970;
        public static final int notify_base_card_no_padding_tvTitle = 2131099971;
        public static final int notify_base_card_tvContent = 2131099972;
        public static final int notify_base_card_tvTitle = 2131099973;
        public static final int notify_card_no_padding_tvAppName = 2131099974;
        public static final int notify_card_no_padding_tvContent = 2131099975;
        public static final int notify_card_no_padding_tvTime = 2131099976;
        public static final int notify_card_no_padding_tvTitle = 2131099977;
        public static final int notify_card_tvAppName = 2131099978;
        public static final int notify_card_tvContent = 2131099979;
        public static final int notify_card_tvTime = 2131099980;
        public static final int notify_card_tvTitle = 2131099981;
        public static final int notify_nativ_no_padding_tvAppName = 2131099982;
        public static final int notify_nativ_no_padding_tvContent = 2131099983;
        public static final int notify_nativ_no_padding_tvTime = 2131099984;
        public static final int notify_nativ_no_padding_tvTitle = 2131099985;
        public static final int notify_nativ_oppo_tvAppName = 2131099986;
        public static final int notify_nativ_oppo_tvContent = 2131099987;
        public static final int notify_nativ_oppo_tvTime = 2131099988;
        public static final int notify_nativ_oppo_tvTitle = 2131099989;
        public static final int notify_nativ_pure_tvContent = 2131099990;
        public static final int notify_nativ_pure_tvTime = 2131099991;
        public static final int notify_nativ_pure_tvTitle = 2131099992;
        public static final int notify_nativ_tvAppName = 2131099993;
        public static final int notify_nativ_tvContent = 2131099994;
        public static final int notify_nativ_tvTime = 2131099995;
        public static final int notify_nativ_tvTitle = 2131099996;
        public static final int notify_nativ_vivo_tvAppName = 2131099997;
        public static final int notify_nativ_vivo_tvContent = 2131099998;
        public static final int notify_nativ_vivo_tvTime = 2131099999;
        public static final int notify_nativ_vivo_tvTitle = 2131100000;
        public static final int notify_nativ_xiaomi_tvAppName = 2131100001;
        public static final int notify_nativ_xiaomi_tvContent = 2131100002;
        public static final int notify_nativ_xiaomi_tvTime = 2131100003;
        public static final int notify_nativ_xiaomi_tvTitle = 2131100004;
        public static final int notify_pure_no_padding_tvContent = 2131100005;
        public static final int notify_pure_no_padding_tvTitle = 2131100006;
        public static final int notify_pure_oppo_tvContent = 2131100007;
        public static final int notify_pure_oppo_tvTitle = 2131100008;
        public static final int notify_pure_vivo_tvContent = 2131100009;
        public static final int notify_pure_vivo_tvTitle = 2131100010;
        public static final int notify_pure_xiaomi_tvContent = 2131100011;
        public static final int notify_pure_xiaomi_tvTitle = 2131100012;
        private color() {
        }
    }

    public static final class drawable {
        public static final int adpush_close = 2131230811;
        public static final int adpush_close_white = 2131230812;
        public static final int adpush_gray_bg = 2131230813;
        public static final int adpush_msg_bg = 2131230814;
        public static final int adpush_white_close = 2131230815;
        private drawable() {
        }
    }

    public static final class id {
        public static final int adpush_ivClose = 2131296319;
        public static final int adpush_ivIcon = 2131296320;
        public static final int adpush_ivImg = 2131296321;
        public static final int adpush_large_icon_container = 2131296322;
        public static final int adpush_llBottom1 = 2131296323;
        public static final int adpush_llLogo = 2131296324;
        public static final int adpush_llView = 2131296325;
        public static final int adpush_tvAppName = 2131296326;
        public static final int adpush_tvContent = 2131296327;
        public static final int adpush_tvTime = 2131296328;
        public static final int adpush_tvTitle = 2131296329;
        private id() {
        }
    }

    public static final class layout {
        public static final int adpush_huawei_notify_nativ = 2131492923;
        public static final int adpush_huawei_notify_pure = 2131492924;
        public static final int adpush_in_app_icon = 2131492925;
        public static final int adpush_in_app_msg_banner = 2131492926;
        public static final int adpush_in_app_msg_card = 2131492927;
        public static final int adpush_in_app_msg_nativ = 2131492928;
        public static final int adpush_in_app_msg_nativ_huawei = 2131492929;
        public static final int adpush_in_app_msg_nativ_oppo = 2131492930;
        public static final int adpush_in_app_msg_nativ_vivo = 2131492931;
        public static final int adpush_in_app_msg_nativ_xiaomi = 2131492932;
        public static final int adpush_in_app_msg_pure = 2131492933;
        public static final int adpush_notify_banner = 2131492934;
        public static final int adpush_notify_banner_no_padding = 2131492935;
        public static final int adpush_notify_base_card = 2131492936;
        public static final int adpush_notify_base_card_no_padding = 2131492937;
        public static final int adpush_notify_card = 2131492938;
        public static final int adpush_notify_card_no_padding = 2131492939;
        public static final int adpush_notify_nativ = 2131492940;
        public static final int adpush_notify_nativ_no_padding = 2131492941;
        public static final int adpush_notify_pure = 2131492942;
        public static final int adpush_notify_pure_no_padding = 2131492943;
        public static final int adpush_oppo_notify_nativ = 2131492944;
        public static final int adpush_oppo_notify_pure = 2131492945;
        public static final int adpush_vivo_notify_nativ = 2131492946;
        public static final int adpush_vivo_notify_pure = 2131492947;
        public static final int adpush_xiaomi_notify_nativ = 2131492948;
        public static final int adpush_xiaomi_notify_pure = 2131492949;
        private layout() {
        }
    }
}
