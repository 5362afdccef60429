package com.zalnevio.companion;

public final class R {
    private R() {
    }

    public static final class color {
        public static int zalnevio_accent = 2131034885;
        public static int zalnevio_bg = 2131034886;
        public static int zalnevio_card = 2131034887;
        public static int zalnevio_gold = 2131034888;
        public static int zalnevio_icon_bg = 2131034889;
        public static int zalnevio_muted = 2131034890;
        public static int zalnevio_on_accent = 2131034891;
        public static int zalnevio_text = 2131034892;
        public static int zalnevio_widget_accent_soft = 2131034893;
        public static int zalnevio_widget_muted = 2131034894;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 2131165328;
        public static int widget_background = 2131165413;
        public static int widget_number_background = 2131165414;
        public static int widget_priority_background = 2131165415;

        private drawable() {
        }
    }

    public static final class id {
        public static int back = 2131230807;
        public static int badge = 2131230808;
        public static int clearAll = 2131230837;
        public static int empty = 2131230898;
        public static int gate = 2131230924;
        public static int gateAllow = 2131230925;
        public static int gateContinue = 2131230926;
        public static int gateGrantAll = 2131230927;
        public static int gateItemAlerts = 2131230928;
        public static int gateItemListener = 2131230929;
        public static int gateRestricted = 2131230930;
        public static int gateRestrictedHelp = 2131230931;
        public static int gateSkip = 2131230932;
        public static int grantAccess = 2131230936;
        public static int input = 2131230959;
        public static int list = 2131230975;
        public static int loading = 2131230978;
        public static int offline = 2131231058;
        public static int offlineInbox = 2131231059;
        public static int openApp = 2131231062;
        public static int permissionCard = 2131231091;
        public static int preview = 2131231097;
        public static int retry = 2131231104;
        public static int send = 2131231135;
        public static int sender = 2131231136;
        public static int source = 2131231151;
        public static int subtitle = 2131231175;
        public static int text = 2131231191;
        public static int time = 2131231207;
        public static int title = 2131231208;
        public static int web = 2131231240;
        public static int widgetBriefList = 2131231242;
        public static int widgetBriefRow = 2131231243;
        public static int widgetEmpty = 2131231244;
        public static int widgetHeader = 2131231245;
        public static int widgetHeaderLabel = 2131231246;
        public static int widgetRefresh = 2131231247;
        public static int widgetRowDetail = 2131231248;
        public static int widgetRowEyebrow = 2131231249;
        public static int widgetRowNumber = 2131231250;
        public static int widgetRowTitle = 2131231251;
        public static int widgetStatus = 2131231252;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_conversation = 2131427356;
        public static int activity_inbox = 2131427357;
        public static int activity_web = 2131427358;
        public static int item_conversation = 2131427377;
        public static int item_message_in = 2131427378;
        public static int item_message_out = 2131427379;
        public static int widget_daily_brief = 2131427441;
        public static int widget_daily_brief_header = 2131427442;
        public static int widget_daily_brief_row = 2131427443;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int back = 2131689502;
        public static int clear_inbox = 2131689519;
        public static int empty_inbox = 2131689521;
        public static int gate_allow = 2131689527;
        public static int gate_continue = 2131689528;
        public static int gate_grant_all = 2131689529;
        public static int gate_item_alerts = 2131689530;
        public static int gate_item_listener = 2131689531;
        public static int gate_restricted_help = 2131689532;
        public static int gate_restricted_open = 2131689533;
        public static int gate_setup_body = 2131689534;
        public static int gate_setup_title = 2131689535;
        public static int gate_skip = 2131689536;
        public static int offline_body = 2131689640;
        public static int offline_local = 2131689641;
        public static int offline_retry = 2131689642;
        public static int offline_title = 2131689643;
        public static int permission_action = 2131689649;
        public static int permission_body = 2131689650;
        public static int permission_title = 2131689651;
        public static int reply_hint = 2131689652;
        public static int send = 2131689657;
        public static int tagline = 2131689661;
        public static int widget_description = 2131689662;
        public static int widget_refresh = 2131689663;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Zalnevio = 2131755636;
        public static int Theme_Zalnevio_WidgetRefresh = 2131755637;
        public static int WidgetPriority = 2131756136;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int daily_brief_widget_info = 2131886081;
        public static int data_extraction_rules = 2131886082;
        public static int file_paths = 2131886083;

        private xml() {
        }
    }
}
