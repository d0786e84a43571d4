package ly.count.android.sdk;

public final class R {

    public static final class id {
        public static final int ratingBar = 0x7f100ede;
    }

    public static final class layout {
        public static final int star_rating_layout = 0x7f040448;
    }
}
