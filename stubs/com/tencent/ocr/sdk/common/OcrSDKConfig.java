// Stand-in for the Tencent OCR SDK (not served by any registry): the keys and mode of the kit.
package com.tencent.ocr.sdk.common;

public class OcrSDKConfig {
    final String secretId;
    final String secretKey;
    final String token;
    OcrModeType modeType = OcrModeType.OCR_DETECT_MANUAL;

    private OcrSDKConfig(String secretId, String secretKey, String token) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
    }

    public static Builder newBuilder(String secretId, String secretKey, String token) {
        return new Builder(new OcrSDKConfig(secretId, secretKey, token));
    }

    public static class Builder {
        private final OcrSDKConfig config;

        Builder(OcrSDKConfig config) {
            this.config = config;
        }

        public Builder setModeType(OcrModeType modeType) {
            config.modeType = modeType;
            return this;
        }

        public OcrSDKConfig build() {
            return config;
        }
    }
}
