package com.yodo1.mas.helper.model;

/**
 * Stand-in for the Yodo1 MAS ad build config: holds the privacy dialog setting.
 */
public class Yodo1MasAdBuildConfig {
    private final boolean mUserPrivacyDialog;

    private Yodo1MasAdBuildConfig(boolean userPrivacyDialog) {
        mUserPrivacyDialog = userPrivacyDialog;
    }

    public static class Builder {
        private boolean mUserPrivacyDialog;

        public Builder enableUserPrivacyDialog(boolean enable) {
            mUserPrivacyDialog = enable;
            return this;
        }

        public Yodo1MasAdBuildConfig build() {
            return new Yodo1MasAdBuildConfig(mUserPrivacyDialog);
        }
    }
}
