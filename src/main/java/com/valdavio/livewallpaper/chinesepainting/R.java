package com.valdavio.livewallpaper.chinesepainting;

public final class R {
    public static final class array {
        public static final int birds_num=0x7f060000;
        public static final int birds_num_values=0x7f060001;
        public static final int speed_values=0x7f060003;
        public static final int speeds=0x7f060002;
    }
    public static final class attr {
        public static final int desc=0x7f010001;
        public static final int imageId=0x7f010002;
        public static final int text=0x7f010004;
        public static final int title=0x7f010000;
        public static final int url=0x7f010003;
    }
    public static final class drawable {
        public static final int alw_free=0x7f020000;
        public static final int b00=0x7f020001;
        public static final int b01=0x7f020002;
        public static final int b02=0x7f020003;
        public static final int b03=0x7f020004;
        public static final int b04=0x7f020005;
        public static final int b05=0x7f020006;
        public static final int b06=0x7f020007;
        public static final int b07=0x7f020008;
        public static final int b08=0x7f020009;
        public static final int b09=0x7f02000a;
        public static final int boat00=0x7f02000b;
        public static final int boat01=0x7f02000c;
        public static final int boat02=0x7f02000d;
        public static final int boat03=0x7f02000e;
        public static final int boat05=0x7f02000f;
        public static final int boat3=0x7f020010;
        public static final int boat4=0x7f020011;
        public static final int boat5=0x7f020012;
        public static final int button_01=0x7f020013;
        public static final int bw_b1_01=0x7f020014;
        public static final int bw_b1_02=0x7f020015;
        public static final int bw_b1_03=0x7f020016;
        public static final int bw_b1_04=0x7f020017;
        public static final int bw_b1_05=0x7f020018;
        public static final int bw_b2_01=0x7f020019;
        public static final int bw_b2_02=0x7f02001a;
        public static final int bw_b2_03=0x7f02001b;
        public static final int bw_b2_04=0x7f02001c;
        public static final int bw_b2_05=0x7f02001d;
        public static final int bw_bg=0x7f02001e;
        public static final int bw_boat00=0x7f02001f;
        public static final int bw_boat01=0x7f020020;
        public static final int bw_boat02=0x7f020021;
        public static final int bw_c1_00=0x7f020022;
        public static final int bw_c1_01=0x7f020023;
        public static final int bw_c1_02=0x7f020024;
        public static final int bw_c1_03=0x7f020025;
        public static final int bw_c1_04=0x7f020026;
        public static final int bw_c1_05=0x7f020027;
        public static final int bw_c3=0x7f020028;
        public static final int bw_icon=0x7f020029;
        public static final int bw_msl1=0x7f02002a;
        public static final int bw_msl2=0x7f02002b;
        public static final int bw_msr=0x7f02002c;
        public static final int bw_nvl=0x7f02002d;
        public static final int bw_nvr=0x7f02002e;
        public static final int bw_w1_01=0x7f02002f;
        public static final int bw_w1_02=0x7f020030;
        public static final int bw_w1_03=0x7f020031;
        public static final int bw_w1_04=0x7f020032;
        public static final int cloud=0x7f020033;
        public static final int cloud1=0x7f020034;
        public static final int hill1=0x7f020035;
        public static final int hill2=0x7f020036;
        public static final int icon=0x7f020037;
        public static final int mountain=0x7f020038;
        public static final int mountain2=0x7f020039;
        public static final int mountain3=0x7f02003a;
        public static final int mountain_l=0x7f02003b;
        public static final int mountain_r1=0x7f02003c;
        public static final int mountain_r2=0x7f02003d;
        public static final int mountain_r3=0x7f02003e;
        public static final int new_age=0x7f02003f;
        public static final int real_3d_photobox_free=0x7f020040;
        public static final int tgcl=0x7f020041;
        public static final int top_gun=0x7f020042;
        public static final int water00=0x7f020043;
        public static final int water01=0x7f020044;
        public static final int water02=0x7f020045;
        public static final int water03=0x7f020046;
        public static final int water04=0x7f020047;
        public static final int water05=0x7f020048;
        public static final int water06=0x7f020049;
        public static final int water07=0x7f02004a;
        public static final int water08=0x7f02004b;
        public static final int water09=0x7f02004c;
    }
    public static final class id {
        public static final int svpDesc=0x7f070002;
        public static final int svpImage=0x7f070000;
        public static final int svpTitle=0x7f070001;
        public static final int tvp_text=0x7f070003;
    }
    public static final class layout {
        public static final int svp_view=0x7f030000;
        public static final int textview_preference=0x7f030001;
    }
    public static final class string {
        public static final int about_us=0x7f050019;
        public static final int alw_desc=0x7f05000d;
        public static final int alw_title=0x7f05000c;
        public static final int app_name=0x7f050000;
        public static final int birds_num=0x7f050005;
        public static final int birds_speed=0x7f050006;
        public static final int boats_speed=0x7f050004;
        public static final int bw_app_name=0x7f05001c;
        public static final int bw_description=0x7f05001d;
        public static final int clouds_speed=0x7f050008;
        public static final int contact_us=0x7f05001a;
        public static final int copyright=0x7f05001b;
        public static final int cpf_desc=0x7f05000f;
        public static final int cpf_title=0x7f05000e;
        public static final int description=0x7f050001;
        public static final int hide=0x7f05000a;
        public static final int mfg=0x7f050012;
        public static final int mflw=0x7f05000b;
        public static final int nal_desc=0x7f050016;
        public static final int nal_title=0x7f050015;
        public static final int r3pf_desc=0x7f050011;
        public static final int r3pf_title=0x7f050010;
        public static final int settings=0x7f050002;
        public static final int show=0x7f050009;
        public static final int show_boats=0x7f050003;
        public static final int show_clouds=0x7f050007;
        public static final int tg_desc=0x7f050018;
        public static final int tg_title=0x7f050017;
        public static final int tj_desc=0x7f050014;
        public static final int tj_title=0x7f050013;
    }
    public static final class styleable {
        public static final int[] SVPViewPreference={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int[] TextViewPreference={
            0x7f010004
        };
        public static final int SVPViewPreference_desc=1;
        public static final int SVPViewPreference_imageId=2;
        public static final int SVPViewPreference_title=0;
        public static final int SVPViewPreference_url=3;
        public static final int TextViewPreference_text=0;
    }
    public static final class xml {
        public static final int bw_chinese_painting=0x7f040000;
        public static final int chinese_painting=0x7f040001;
        public static final int chinese_painting_settings=0x7f040002;
    }
}
