// Stand-in for the Tencent OCR SDK (not served by any registry): the kinds of card it recognises.
package com.tencent.ocr.sdk.common;

public enum OcrType {
    IDCardOCR_FRONT, IDCardOCR_BACK, BankCardOCR, BusinessCardOCR, MLIdCardOCR, LicensePlateOCR,
    VinOCR, VehicleLicenseOCR_FRONT, VehicleLicenseOCR_BACK, DriverLicenseOCR_FRONT,
    DriverLicenseOCR_BACK
}
