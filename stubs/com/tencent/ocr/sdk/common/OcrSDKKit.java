// Stand-in for the Tencent OCR SDK (not served by any registry): its camera screen takes the
// picture from the file named by the system property "ocr.picture", and its cloud recognition
// answers with what it can read from the request and the picture.
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.could.component.common.log.b;
import com.tencent.could.component.common.log.d;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class OcrSDKKit {
    private static final String TAG = "OcrSDKKit";
    private static OcrSDKKit instance;

    private OcrSDKConfig config;
    private String tmpSecretId;
    private String token;
    private d log;

    public static synchronized OcrSDKKit getInstance() {
        if (instance == null) {
            instance = new OcrSDKKit();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public void initWithConfig(Context context, OcrSDKConfig config) {
        this.config = config;
        this.tmpSecretId = null;
        this.token = config.token;
        if (log == null) {
            b settings = new b();
            settings.a_4 = new File(context.getExternalFilesDir(null), "ocr_log").getPath();
            settings.c = Log.INFO;
            settings.e = true;
            settings.f = 7 * 24 * 3600 * 1000L;
            log = new d(context, settings);
        }
    }

    /**
     * The version is a fixed string here, whereas the SDK's getVersion reports the SDK's own
     * version.
     */
    public String getVersion() {
        return "stand-in-1.0";
    }

    public void updateFederationToken(String tmpSecretId, String tmpSecretKey, String token) {
        this.tmpSecretId = tmpSecretId;
        this.token = token;
    }

    /** Returns at once; the listener is answered on the main thread once the picture is read. */
    public void startProcessOcr(Activity activity, OcrType type, CustomConfigUi ui,
                                ISDKKitResultListener listener) {
        // activity and ui are ignored here, whereas the SDK opens its camera screen on the given
        // Activity.
        new Handler(Looper.getMainLooper()).post(() -> recognize(type, listener));
    }

    private void recognize(OcrType type, ISDKKitResultListener listener) {
        if (config == null) {
            listener.onProcessFailed("-1", "the kit is not initialised", null);
            return;
        }
        log.a(Log.INFO, TAG, "start " + type);
        if (type == null) {
            fail(listener, "-2", "no OCR type");
            return;
        }
        String picture = System.getProperty("ocr.picture");
        byte[] bytes = null;
        try {
            bytes = picture == null ? null : Files.readAllBytes(Paths.get(picture));
        } catch (IOException e) {
            log.a(Log.WARN, TAG, e.toString());
        }
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            fail(listener, "-3", "no readable picture in ocr.picture");
            return;
        }
        JSONObject result = new JSONObject();
        result.put("ocrType", type.name());
        result.put("modeType", String.valueOf(config.modeType));
        result.put("secretId", tmpSecretId != null ? tmpSecretId : config.secretId);
        result.put("width", bitmap.getWidth());
        result.put("height", bitmap.getHeight());
        log.a(Log.INFO, TAG, "succeeded: " + result);
        listener.onProcessSucceed(result.toJSONString(), Base64.encodeToString(bytes, Base64.NO_WRAP), token);
    }

    private void fail(ISDKKitResultListener listener, String code, String msg) {
        log.a(Log.WARN, TAG, "failed: " + msg);
        listener.onProcessFailed(code, msg, token);
    }
}
