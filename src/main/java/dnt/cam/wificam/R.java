package dnt.cam.wificam;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int background=0x7f070007;
        public static final int black=0x7f070001;
        public static final int blue=0x7f070002;
        public static final int durationtext=0x7f070006;
        public static final int green=0x7f070003;
        public static final int higtlight=0x7f070005;
        public static final int red=0x7f070004;
        public static final int title=0x7f070009;
        public static final int white=0x7f070000;
        public static final int yellow=0x7f070008;
    }
    public static final class drawable {
        public static final int alphabet_scroller_bg=0x7f020000;
        public static final int button_dnt=0x7f020001;
        public static final int button_option=0x7f020002;
        public static final int button_option_default=0x7f020003;
        public static final int button_option_enable=0x7f020004;
        public static final int button_option_pressed=0x7f020005;
        public static final int button_play_back=0x7f020006;
        public static final int button_playback_default=0x7f020007;
        public static final int button_playback_pressed=0x7f020008;
        public static final int button_reclogo=0x7f020009;
        public static final int button_record=0x7f02000a;
        public static final int button_record_default=0x7f02000b;
        public static final int button_record_enable=0x7f02000c;
        public static final int button_record_pressed=0x7f02000d;
        public static final int button_snapshot=0x7f02000e;
        public static final int button_snapshot_default=0x7f02000f;
        public static final int button_snapshot_enable=0x7f020010;
        public static final int button_snapshot_pressed=0x7f020011;
        public static final int button_webcam_connect=0x7f020012;
        public static final int button_webcam_unconnect=0x7f020013;
        public static final int cam=0x7f020014;
        public static final int camll=0x7f020015;
        public static final int cancell=0x7f020016;
        public static final int capture=0x7f020017;
        public static final int contact_list_scroll_normal=0x7f020018;
        public static final int contact_list_scroll_pressed=0x7f020019;
        public static final int delete=0x7f02001a;
        public static final int delete3=0x7f02001b;
        public static final int divider=0x7f02001c;
        public static final int dntlogo=0x7f02001d;
        public static final int dv=0x7f02001e;
        public static final int dvll=0x7f02001f;
        public static final int email=0x7f020020;
        public static final int fast_scroller_overlay=0x7f020021;
        public static final int floder=0x7f020022;
        public static final int home_bg_checked=0x7f020023;
        public static final int home_bg_normal=0x7f020024;
        public static final int home_btn_bg=0x7f020025;
        public static final int ic_launcher=0x7f020026;
        public static final int img=0x7f020027;
        public static final int mediacontroller_bg=0x7f020028;
        public static final int mediacontroller_pause01=0x7f020029;
        public static final int mediacontroller_pause02=0x7f02002a;
        public static final int mediacontroller_pause_button=0x7f02002b;
        public static final int mediacontroller_play01=0x7f02002c;
        public static final int mediacontroller_play02=0x7f02002d;
        public static final int mediacontroller_play_button=0x7f02002e;
        public static final int mediacontroller_seekbar=0x7f02002f;
        public static final int mediacontroller_seekbar01=0x7f020030;
        public static final int mediacontroller_seekbar02=0x7f020031;
        public static final int mediacontroller_seekbar_thumb=0x7f020032;
        public static final int movie_icon=0x7f020033;
        public static final int password=0x7f020034;
        public static final int player=0x7f020035;
        public static final int save=0x7f020036;
        public static final int seth=0x7f020037;
        public static final int setl=0x7f020038;
        public static final int share=0x7f020039;
        public static final int vh=0x7f02003a;
        public static final int video_brightness_bg=0x7f02003b;
        public static final int video_num_bg=0x7f02003c;
        public static final int video_num_front=0x7f02003d;
        public static final int video_volumn_bg=0x7f02003e;
        public static final int vl=0x7f02003f;
        public static final int wificamera=0x7f020040;
        public static final int wificamstarticon=0x7f020041;
    }
    public static final class id {
        public static final int DEV1start=0x7f090030;
        public static final int DEV2start=0x7f090031;
        public static final int DEV3start=0x7f090032;
        public static final int DEV4start=0x7f090033;
        public static final int DEV5start=0x7f090034;
        public static final int DEV6start=0x7f090035;
        public static final int DEV7start=0x7f090036;
        public static final int SSIDName=0x7f090041;
        public static final int ScrollView1=0x7f09002e;
        public static final int alphabet_scroller=0x7f090005;
        public static final int button1=0x7f090000;
        public static final int button2=0x7f090001;
        public static final int buttonOption=0x7f09002c;
        public static final int buttonRecord=0x7f090024;
        public static final int buttonSnapshot=0x7f090026;
        public static final int buttonView=0x7f090028;
        public static final int buttonrecLogo=0x7f090013;
        public static final int buttonrecLogo1=0x7f090017;
        public static final int buttonrecLogo2=0x7f09001c;
        public static final int buttonrecLogo3=0x7f090020;
        public static final int cameralist=0x7f09002f;
        public static final int control=0x7f090022;
        public static final int dnt=0x7f09002d;
        public static final int first_letter_overlay=0x7f090003;
        public static final int halfbottom=0x7f090019;
        public static final int halftop=0x7f090010;
        public static final int imageView=0x7f090040;
        public static final int imageView1=0x7f090042;
        public static final int linearlayout_row=0x7f090006;
        public static final int loading=0x7f090004;
        public static final int mediacontroller_file_name=0x7f09003b;
        public static final int mediacontroller_pause=0x7f09003d;
        public static final int mediacontroller_play_pause=0x7f090037;
        public static final int mediacontroller_progress=0x7f09003f;
        public static final int mediacontroller_seekbar=0x7f09003a;
        public static final int mediacontroller_time_current=0x7f090038;
        public static final int mediacontroller_time_total=0x7f090039;
        public static final int menu_settings=0x7f090045;
        public static final int option=0x7f09002b;
        public static final int pager=0x7f09000d;
        public static final int passwordText=0x7f090044;
        public static final int playBack=0x7f09002a;
        public static final int playback=0x7f090029;
        public static final int radioGroup=0x7f09000a;
        public static final int radio_file=0x7f09000b;
        public static final int radio_online=0x7f09000c;
        public static final int record=0x7f090023;
        public static final int rectime=0x7f090014;
        public static final int rectime1=0x7f090018;
        public static final int rectime2=0x7f09001d;
        public static final int rectime3=0x7f090021;
        public static final int single_view=0x7f09000e;
        public static final int snapshot=0x7f090025;
        public static final int sub0=0x7f090011;
        public static final int sub1=0x7f090015;
        public static final int sub2=0x7f09001a;
        public static final int sub3=0x7f09001e;
        public static final int surface=0x7f09003c;
        public static final int surface_view=0x7f090012;
        public static final int surface_view1=0x7f090016;
        public static final int surface_view2=0x7f09001b;
        public static final int surface_view3=0x7f09001f;
        public static final int textView1=0x7f090002;
        public static final int textView2=0x7f090043;
        public static final int thumbnail=0x7f090007;
        public static final int thumbnail1=0x7f090009;
        public static final int times=0x7f09003e;
        public static final int title=0x7f090008;
        public static final int totalview=0x7f09000f;
        public static final int webcam=0x7f090027;
    }
    public static final class layout {
        public static final int delete=0x7f030000;
        public static final int file_row=0x7f030001;
        public static final int fragment_file=0x7f030002;
        public static final int fragment_file_item=0x7f030003;
        public static final int fragment_online_item=0x7f030004;
        public static final int fragment_pager=0x7f030005;
        public static final int main=0x7f030006;
        public static final int mediacontroller=0x7f030007;
        public static final int mediaplayer=0x7f030008;
        public static final int my_media_controller=0x7f030009;
        public static final int photoshow=0x7f03000a;
        public static final int setwifi=0x7f03000b;
        public static final int videoview=0x7f03000c;
    }
    public static final class menu {
        public static final int activity_play=0x7f080000;
    }
    public static final class raw {
        public static final int libarm=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050007;
        public static final int buttonAlertMode=0x7f050008;
        public static final int buttonStopService=0x7f050009;
        public static final int hello_world=0x7f05000a;
        public static final int loadinfo=0x7f05000f;
        public static final int mediacontroller_play_pause=0x7f050006;
        public static final int menu_settings=0x7f05000b;
        public static final int title_activity_play=0x7f05000c;
        public static final int title_file=0x7f05000d;
        public static final int title_pictrue=0x7f05000e;
        public static final int vitamio_init_decoders=0x7f050001;
        public static final int vitamio_name=0x7f050000;
        public static final int vitamio_videoview_error_button=0x7f050005;
        public static final int vitamio_videoview_error_text_invalid_progressive_playback=0x7f050003;
        public static final int vitamio_videoview_error_text_unknown=0x7f050004;
        public static final int vitamio_videoview_error_title=0x7f050002;
    }
    public static final class style {
        public static final int MediaController_SeekBar=0x7f060000;
        public static final int MediaController_Text=0x7f060001;
        public static final int main_tab_bottom=0x7f060002;
    }
}
