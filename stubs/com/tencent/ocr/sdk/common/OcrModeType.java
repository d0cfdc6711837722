// Stand-in for the Tencent OCR SDK (not served by any registry): how the camera screen takes a
// picture.
package com.tencent.ocr.sdk.common;

public enum OcrModeType {
    OCR_DETECT_MANUAL, OCR_DETECT_AUTO_MANUAL
}
