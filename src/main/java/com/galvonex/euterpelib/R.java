package com.galvonex.euterpelib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

    public static final class string {
        public final static int app_name = 2131362499;

        public static final int audio_translate_text = 2131362544;

        public static final int audio_transform_failed_text = 2131362543;

        public static final int audio_translate_timeout_text = 2131362545;
    }


    public static final class dimen {
        public static final int common_font_fs0 = 2131296550;

        public static final int common_font_fs1 = 2131296551;

        public static final int common_font_fs2 = 2131296553;

        public static final int common_font_fs3 = 2131296554;

        public static final int common_font_fs4 = 2131296555;

        public static final int common_font_fs5 = 2131296556;

        public static final int common_font_fs6 = 2131296557;

        public static final int common_font_fs7 = 2131296558;

        public static final int common_font_fs8 = 2131296559;

        public static final int common_font_fs9 = 2131296560;

        public static final int common_font_fs10 = 2131296552;
    }

    public static final class color {

        public static final int popup = 2131624249;

        public static final int fc6 = 2131624119;
    }

    public static final class style {
        public static final int dialog = 2131427978;
    }


    public static final class id {
        public final static int tv_record_sign = 2131757327;
        public final static int record_dialog = 2131757325;
        public static final int iv_translate_anim = 2131757326;
    }


    public static final class layout {
        public static final int dialog_transalte = 2130969114;
    }

    public static final class drawable {
        public static final int anim_translating = 2130837646;
        public static final int anim_voice_translate_1 = 2130837647;
        public static final int anim_voice_translate_2 = 2130837648;

        public static final int anim_voice_translate_3 = 2130837649;

        public static final int bg_popup_voice = 2130837915;
    }
}
