/*
 * Connects uni-app script calls to the Tencent OCR SDK and sends its results back as JSON. init
 * must run first: it asks for permissions, configures and starts the SDK, and stores the document
 * directory in the shared RYOcrDataModel, which later snapshot writes depend on. setOCRListener
 * stores one kept-alive callback. startProcessOcr starts a capture and forwards each success
 * (result text plus the saved image path) or failure to that stored callback. Each method's own
 * callback answers once, either with a status flag or with a code 110 message when a required key
 * is missing.
 */
package com.garviren.tencentocr;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.OcrModeType;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RYOcr extends UniModule {
    private UniJSCallback OCRListenCallback;
    private RYOcrDataModel dataModel = RYOcrDataModel.getInstance();
    @UniJSMethod(uiThread = false)
    public void init(JSONObject options, UniJSCallback uniJSCallback) {

        // Missing permissions are requested in the background and the boolean result is ignored,
        // so setup goes on without waiting for the user's answer.
        checkPermission();

        if(options.containsKey("secretId") && options.containsKey("secretKey")){
            String secretId = options.getString("secretId");
            String secretKey = options.getString("secretKey");

            OcrSDKConfig config;
            if(options.containsKey("config")){
                JSONObject config1 =  options.getJSONObject("config");
                // modeType is read from the nested config object; a missing key reads as 0, which
                // maps to manual detection.
                int modeType = config1.getIntValue("modeType");
                // Only 0 and 1 map to a mode; any other value gives null, which is handed to the
                // builder unchanged.
                OcrModeType modeType1 = dataModel.hyModeType(modeType);

                config = OcrSDKConfig.newBuilder(secretId, secretKey, null)
                        .setModeType(modeType1)
                        // 设置模式
                        .build();
            } else {
                config = OcrSDKConfig.newBuilder(secretId, secretKey, null).build();
            }

            // The SDK is started before docPath is checked, so a call without docPath still leaves
            // the SDK configured, even though it answers with an error.
            OcrSDKKit.getInstance().initWithConfig(mWXSDKInstance.getContext(), config);

            if(options.containsKey("docPath")){
                String docPath = options.getString("docPath");

                // Creating the directory tree here gives jsImage a base folder for snapshot
                // subfolders.
                File file = new File(docPath);
                if (!file.exists()){
                    file.mkdirs();
                }

                dataModel.setPath(docPath);



                callbackSucc(uniJSCallback);
            } else {
                callbackParam(uniJSCallback,"docPath参数为必填参数, 值必须为plus.io.convertLocalFileSystemURL('_doc')");
            }
        } else {
            callbackParam(uniJSCallback,"secretId和secretKey参数为必填");
        }
    }

    @UniJSMethod(uiThread = false)
    public void setOCRListener(JSONObject options, UniJSCallback uniJSCallback) {
        // Any earlier listener is replaced. Answering with keep-alive lets the same callback be
        // invoked again for every later OCR event.
        OCRListenCallback = uniJSCallback;
        JSONObject result = new JSONObject();
        // 设置返回结果，status为true表示成功，false表示失败
        result.put("status", true);
        OCRListenCallback.invokeAndKeepAlive(result);
    }

    @UniJSMethod(uiThread = false)
    public void removeOCRListener(JSONObject options, UniJSCallback uniJSCallback) {
        // Clearing the listener makes pending and future OCR results be dropped in the result
        // handlers of startProcessOcr.
        if (OCRListenCallback != null) {
            OCRListenCallback = null;
        }
        callbackSucc(uniJSCallback);
    }

    @UniJSMethod(uiThread = false)
    public void destroy(JSONObject options, UniJSCallback uniJSCallback) {
        // Only the SDK singleton is cleared; the stored listener and the data model's docPath stay
        // as they were.
        OcrSDKKit.clearInstance();
        callbackSucc(uniJSCallback);
    }

    @UniJSMethod(uiThread = false)
    public void getVersion(JSONObject options, UniJSCallback uniJSCallback) {
        String version = OcrSDKKit.getInstance().getVersion();
        JSONObject result = new JSONObject();
        // 设置返回结果，status为true表示成功，false表示失败
        result.put("status", true);
        result.put("version", version);
        // Unlike the other one-shot replies, this one is kept alive.
        uniJSCallback.invokeAndKeepAlive(result);
    }

    @UniJSMethod(uiThread = false)
    public void updateFederationToken(JSONObject options, UniJSCallback uniJSCallback) {
        if(options.containsKey("tmpSecretId") && options.containsKey("tmpSecretKey") && options.containsKey("token")){
            String tmpSecretId = options.getString("tmpSecretId");
            String tmpSecretKey = options.getString("tmpSecretKey");
            String token = options.getString("token");
            // Replaces the SDK's credentials with temporary ones; the values are passed on without
            // any check beyond the keys being present.
            OcrSDKKit.getInstance().updateFederationToken(tmpSecretId, tmpSecretKey, token);
            callbackSucc(uniJSCallback);
        } else {
            callbackParam(uniJSCallback,"tmpSecretId、tmpSecretKey和token参数为必填");
        }
    }

    @UniJSMethod(uiThread = false)
    public void startProcessOcr(JSONObject options, UniJSCallback uniJSCallback) {
        if(options.containsKey("ocrType")){
            int ocrTypeIndex = options.getIntValue("ocrType");
            // Indexes outside 0 to 10 give a null OcrType.
            OcrType type = dataModel.hyType(ocrTypeIndex);

            CustomConfigUi customConfigUi = new CustomConfigUi();

            // The module context is cast to Activity, so this works only when the hosting context
            // is an Activity. Results arrive later through the listener below, not through
            // uniJSCallback.
            OcrSDKKit.getInstance().startProcessOcr((Activity) mWXSDKInstance.getContext(), type, customConfigUi, new ISDKKitResultListener() {
                @Override
                public void onProcessSucceed(String result, String imageBase64, String token) {
                    // Results are dropped, not queued, when no listener is registered; the
                    // listener is read once, as removeOCRListener may clear it meanwhile.
                    UniJSCallback listener = OCRListenCallback;
                    if (listener == null) {
                        return;
                    }

                    Date date = new Date();
                    // The timestamp has one-second resolution, so two successes in the same second
                    // produce the same name, and jsImage replaces the earlier file.
                    String path = "livePlayer/snapshot/snapshot_"+new SimpleDateFormat("yyyyMMddHHmmss").format(date)+".png";
                    // The SDK delivers the cropped image as Base64; it is decoded into a Bitmap so
                    // that it can be written to disk.
                    byte[] bytes = Base64.decode(imageBase64, Base64.NO_WRAP);
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                    // Returns a path in the form _doc/livePlayer/snapshot/snapshot_<time>.png, or
                    // an empty string if writing failed.
                    String resultImage = dataModel.jsImage(bmp, path);

                    JSONObject result1 = new JSONObject();
                    result1.put("eventType", "onProcessSucceed");
                    result1.put("result", result);
                    result1.put("resultImage", resultImage);

                    listener.invokeAndKeepAlive(result1);
                }
                @Override
                public void onProcessFailed(String code, String msg, String token) {
                    UniJSCallback listener = OCRListenCallback;
                    if (listener == null) {
                        return;
                    }
                    JSONObject result1 = new JSONObject();
                    result1.put("eventType", "onProcessFailed");
                    result1.put("code", code);
                    result1.put("msg", msg);
                    listener.invokeAndKeepAlive(result1);
                }
            });
            // This reply only confirms that capture started; it is sent before any OCR result
            // exists.
            callbackSucc(uniJSCallback);
        } else {
            callbackParam(uniJSCallback,"ocrType参数为必填");
        }
    }

    /**
     * On API 23 and above, every permission not yet granted goes into one request. The method
     * returns false when a request was sent, and true when all three were already granted or the
     * device is older.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();

            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//申请WRITE_EXTERNAL_STORAGE权限
                permissionList.add(WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), CAMERA) != PackageManager.PERMISSION_GRANTED) {//申请CAMERA权限
                permissionList.add(CAMERA);
            }

            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//申请READ_EXTERNAL_STORAGE权限
                permissionList.add(READ_EXTERNAL_STORAGE);
            }


            if (permissionList.size() != 0) {
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(),
                        permissionList.toArray(new String[permissionList.size()]),
                       257);
                return false;
            }
        }
        return true;
    }

    /**
     * Error replies carry code and msg but no status field, which lets callers tell them apart
     * from success replies.
     */
    private void callbackParam(UniJSCallback uniJSCallback,int errCode, String msg){
        JSONObject result = new JSONObject();
        result.put("code", errCode);
        result.put("msg", msg);
        uniJSCallback.invoke(result);
    }
    private void callbackParam(UniJSCallback uniJSCallback, String msg){
        callbackParam(uniJSCallback, 110, msg);
    }

    /**
     * keepalive decides whether the callback stays usable after this reply.
     */
    private void callbackSucc(UniJSCallback uniJSCallback, Boolean boo, Boolean keepalive){
        JSONObject result = new JSONObject();
        result.put("status", boo);
        if(keepalive){
            uniJSCallback.invokeAndKeepAlive(result);
        } else {
            uniJSCallback.invoke(result);
        }
    }
    private void callbackSucc(UniJSCallback uniJSCallback, Boolean boo){
        callbackSucc(uniJSCallback, boo, false);
    }
    private void callbackSucc(UniJSCallback uniJSCallback){
        callbackSucc(uniJSCallback, true, false);
    }

    /**
     * Builds the same payload shape as callbackParam but defaults to code 911 instead of 110.
     */
    private void callbackFail(UniJSCallback uniJSCallback,int errCode, String msg){
        JSONObject result = new JSONObject();
        result.put("code", errCode);
        result.put("msg", msg);
        uniJSCallback.invoke(result);
    }
    private void callbackFail(UniJSCallback uniJSCallback, String msg){
        callbackFail(uniJSCallback, 911, msg);
    }
}
