// Stand-in for the GDT ad SDK (com.qq.e.ads.cfg.VideoOption): a plain replacement with only the members this app calls.
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;
        public static final int NEVER = 2;
    }

    public static final class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setNeedCoverImage(boolean on) {
            return this;
        }

        public Builder setNeedProgressBar(boolean on) {
            return this;
        }

        public Builder setEnableDetailPage(boolean on) {
            return this;
        }

        public Builder setEnableUserControl(boolean on) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
