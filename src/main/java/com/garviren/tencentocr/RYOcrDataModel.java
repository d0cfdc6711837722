/*
 * Shared state and conversions for the OCR module. One instance, created on the first getInstance
 * call, holds the docPath stored by init. Its methods translate script-side integer codes into SDK
 * mode and document-type enums, and write result bitmaps under docPath, returning paths in the
 * uni-app _doc form.
 */
package com.garviren.tencentocr;

import android.graphics.Bitmap;

import com.tencent.ocr.sdk.common.OcrModeType;
import com.tencent.ocr.sdk.common.OcrType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RYOcrDataModel {
    public static RYOcrDataModel instance;

    private String docPath;
    public static RYOcrDataModel getInstance() {
        if (instance == null) {
            instance = new RYOcrDataModel();
        }
        return instance;
    }

    void setPath(String docPath){
        this.docPath = docPath;
    }

    /**
     * Maps 0 to manual detection and 1 to automatic-plus-manual; any other value returns null.
     */
    public OcrModeType hyModeType(int value){
        OcrModeType modeType;
        switch (value) {
            case 0:
                modeType = OcrModeType.OCR_DETECT_MANUAL;
                break;
            case 1:
                modeType = OcrModeType.OCR_DETECT_AUTO_MANUAL;
                break;
            default:
                modeType = null;
                break;
        }
        return modeType;
    }

    /**
     * Script codes 0 to 10 map in order to the supported document types, for example 2 gives
     * BankCardOCR and 9 gives the driver licence front; any other code returns null.
     */
    public OcrType hyType(int value) {
        OcrType result;
        switch (value) {
            case 0:
                result = OcrType.IDCardOCR_FRONT;
                break;
            case 1:
                result = OcrType.IDCardOCR_BACK;
                break;
            case 2:
                result = OcrType.BankCardOCR;
                break;
            case 3:
                result = OcrType.BusinessCardOCR;
                break;
            case 4:
                result = OcrType.MLIdCardOCR;
                break;
            case 5:
                result = OcrType.LicensePlateOCR;
                break;
            case 6:
                result = OcrType.VinOCR;
                break;
            case 7:
                result = OcrType.VehicleLicenseOCR_FRONT;
                break;
            case 8:
                result = OcrType.VehicleLicenseOCR_BACK;
                break;
            case 9:
                result = OcrType.DriverLicenseOCR_FRONT;
                break;
            case 10:
                result = OcrType.DriverLicenseOCR_BACK;
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

    public String jsImage(Bitmap img, String fileName) {
        // For example, with fileName livePlayer/snapshot/snapshot_X.png, the parent folder
        // livePlayer/snapshot under docPath is created if it is missing.
        String url = docPath +"/"+fileName; // image file path
        File imageFile = new File(url);
        File imageDir = imageFile.getParentFile();
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // if image file already exists, delete. then will regenerate a new file
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // The format comes from the text after the last dot: png selects PNG and jpeg selects
            // JPEG, compared without case; any other extension leaves format null.
            String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
            Bitmap.CompressFormat format = null;
            if (fileType.equalsIgnoreCase("jpeg")) {
                format = Bitmap.CompressFormat.JPEG;
            } else if (fileType.equalsIgnoreCase("png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            img.compress(format, 100, fos);
            fos.flush();


        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        // The returned path is relative to the _doc root, which matches init's rule that docPath
        // is the converted _doc directory.
        return "_doc/"+fileName;

    }
}
