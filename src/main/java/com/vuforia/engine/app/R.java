package com.vuforia.engine.app;

public final class R {

    private R() {
    }

    public static final class xml {

        public static final int filepaths = 2131361792;

        private xml() {
        }
    }

    public static final class string {

        public static final int vuforia_share_chooser_title = 2131165200;

        private string() {
        }
    }
}
