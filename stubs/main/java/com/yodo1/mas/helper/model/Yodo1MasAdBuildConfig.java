package com.yodo1.mas.helper.model;

/**
 * Stand-in for the Yodo1 MAS ad build config: holds the privacy dialog setting.
 */
public class Yodo1MasAdBuildConfig {
    private boolean mUserPrivacyDialog;

    public static class Builder {
        private final Yodo1MasAdBuildConfig mConfig = new Yodo1MasAdBuildConfig();

        public Builder enableUserPrivacyDialog(boolean enable) {
            mConfig.mUserPrivacyDialog = enable;
            return this;
        }

        public Yodo1MasAdBuildConfig build() {
            return mConfig;
        }
    }
}
