package com.belbenex.uinfree;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int button_blue=0x7f020000;
        public static final int button_green=0x7f020001;
        public static final int button_orange=0x7f020002;
        public static final int button_pink=0x7f020003;
        public static final int header_blue=0x7f020004;
        public static final int header_green=0x7f020005;
        public static final int header_orange=0x7f020006;
        public static final int header_pink=0x7f020007;
        public static final int icon=0x7f020008;
        public static final int no_stroke=0x7f020009;
        public static final int stroke=0x7f02000a;
        public static final int uin_logo=0x7f02000b;
    }
    public static final class id {
        public static final int about=0x7f050025;
        public static final int about_header=0x7f050001;
        public static final int about_root=0x7f050000;
        public static final int about_textview=0x7f050002;
        public static final int add_contact=0x7f050009;
        public static final int add_guests_button=0x7f050019;
        public static final int clear_filter_button=0x7f050020;
        public static final int contact_list_textview=0x7f050027;
        public static final int create_event=0x7f05000b;
        public static final int create_event_root=0x7f050003;
        public static final int current_events=0x7f050024;
        public static final int current_events_header=0x7f05000d;
        public static final int current_events_root=0x7f05000c;
        public static final int delete_event=0x7f050034;
        public static final int description=0x7f050007;
        public static final int done_button=0x7f05001c;
        public static final int edit_event=0x7f050033;
        public static final int event_list_detail=0x7f050011;
        public static final int event_list_textview=0x7f050010;
        public static final int group_details_header=0x7f050013;
        public static final int group_details_root=0x7f050012;
        public static final int groups_header=0x7f050016;
        public static final int groups_root=0x7f050015;
        public static final int guest_list_header=0x7f050018;
        public static final int guest_list_root=0x7f050017;
        public static final int guests_list=0x7f05001a;
        public static final int invite_guests_filter=0x7f05001f;
        public static final int invite_guests_header=0x7f05001e;
        public static final int invite_guests_root=0x7f05001d;
        public static final int list=0x7f05000f;
        public static final int main_root=0x7f050021;
        public static final int minGuests=0x7f050008;
        public static final int new_event=0x7f050023;
        public static final int new_event_header=0x7f050004;
        public static final int new_event_layout=0x7f050005;
        public static final int no_current_events=0x7f05000e;
        public static final int num_accepted=0x7f05002f;
        public static final int num_declined=0x7f050030;
        public static final int num_invited=0x7f05000a;
        public static final int num_selected_guests=0x7f05001b;
        public static final int num_unresponded=0x7f050031;
        public static final int remove_guest=0x7f050028;
        public static final int response_list_name=0x7f050029;
        public static final int response_list_response=0x7f05002a;
        public static final int responses_list=0x7f050032;
        public static final int scroll=0x7f050014;
        public static final int show_event_description=0x7f05002d;
        public static final int show_event_root=0x7f05002b;
        public static final int show_event_title=0x7f05002c;
        public static final int title=0x7f050006;
        public static final int uin_logo=0x7f050022;
        public static final int until_min=0x7f05002e;
        public static final int upgrade=0x7f050026;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int create_event=0x7f030001;
        public static final int current_events=0x7f030002;
        public static final int event_list_item=0x7f030003;
        public static final int group_details=0x7f030004;
        public static final int groups=0x7f030005;
        public static final int guest_list=0x7f030006;
        public static final int invite_guests=0x7f030007;
        public static final int main=0x7f030008;
        public static final int main_free=0x7f030009;
        public static final int modifiable_guest_list_item=0x7f03000a;
        public static final int response_list_item=0x7f03000b;
        public static final int show_event=0x7f03000c;
    }
    public static final class string {
        public static final int about=0x7f040004;
        public static final int ad_string=0x7f040001;
        public static final int app_name=0x7f040000;
        public static final int instructions=0x7f040002;
        public static final int test_devices=0x7f040003;
    }
}
