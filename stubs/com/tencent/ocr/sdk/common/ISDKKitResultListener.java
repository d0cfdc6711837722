// Stand-in for the Tencent OCR SDK (not served by any registry): the answer of one recognition.
package com.tencent.ocr.sdk.common;

public interface ISDKKitResultListener {
    void onProcessSucceed(String result, String imageBase64, String token);

    void onProcessFailed(String code, String msg, String token);
}
