// Stand-in for the Tencent OCR SDK (not served by any registry): the camera screen's look, left
// at its defaults.
package com.tencent.ocr.sdk.common;

public class CustomConfigUi {
}
