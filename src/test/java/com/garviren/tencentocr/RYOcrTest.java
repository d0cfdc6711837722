/*
 * Drives RYOcr through its JS methods by reflection, as the host does, against the OCR kit whose
 * camera reads examples/card.png. Each test starts from an unset kit singleton, a fresh Activity
 * and module, and a doc folder in a temporary directory. call() idles the main looper so that
 * answers the kit posts there are recorded before the assertions. A plain answer is
 * {"status":true}, and bad options answer code 110.
 */
package com.garviren.tencentocr;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.ocr.sdk.common.OcrSDKKit;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RYOcrTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private RYOcr module;
    private String docPath;
    /**
     * Shared by every recognize call, so its list keeps growing and last() gives the newest
     * answer.
     */
    private final Answers listener = new Answers();

    /** Records what a call answers; kept answers are marked with "kept:". */
    static class Answers implements UniJSCallback {
        final List<String> got = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            got.add(JSON.toJSONString(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            got.add("kept:" + JSON.toJSONString(data));
        }

        JSONObject last() {
            // Strips one leading "kept:" so both kinds of answer parse alike; an empty list
            // throws.
            return JSON.parseObject(got.get(got.size() - 1).replaceFirst("^kept:", ""));
        }
    }

    @Before
    public void setUp() {
        // The kit singleton is static and outlives a test, so it is cleared to stop one test's
        // init from leaking into the next.
        OcrSDKKit.clearInstance();
        // The path is relative, so the tests must run from the project root.
        System.setProperty("ocr.picture", "examples/card.png");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new RYOcr();
        module.mWXSDKInstance = new UniModule.Instance(activity);
        docPath = new File(tmp.getRoot(), "doc").getPath();
    }

    private Answers call(String method, String options) throws Exception {
        Answers answers = new Answers();
        // Only a public method taking exactly (JSONObject, UniJSCallback) is found; anything it
        // throws fails the test, wrapped in InvocationTargetException.
        RYOcr.class.getMethod(method, JSONObject.class, UniJSCallback.class)
                .invoke(module, JSON.parseObject(options), answers);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    private Answers init(String config) throws Exception {
        // config is pasted inside the braces, so it starts with a comma: ",config:{modeType:1}"
        // ends the options with docPath and then config:{modeType:1}.
        return call("init", "{secretId:'id',secretKey:'key',docPath:'" + docPath + "'" + config + "}");
    }

    /** Starts a recognition with the listener set and gives the event it got. */
    private JSONObject recognize(int ocrType) throws Exception {
        // Registering answers the listener itself with a kept {"status":true}, so each recognize
        // adds that entry before the event.
        module.setOCRListener(null, listener);
        assertEquals("{\"status\":true}", call("startProcessOcr", "{ocrType:" + ocrType + "}").got.get(0));
        return listener.last();
    }

    @Test
    public void initStartsTheKitAndAsksForPermissions() throws Exception {
        assertEquals(Arrays.asList("{\"status\":true}"), init("").got);
        assertTrue(new File(docPath).isDirectory());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(CAMERA));
        // The kit copies its modeType into the result, which shows the mode init gave it.
        assertEquals("OCR_DETECT_MANUAL", JSON.parseObject(recognize(0).getString("result")).getString("modeType"));

        init(",config:{modeType:1}");
        assertEquals("OCR_DETECT_AUTO_MANUAL", JSON.parseObject(recognize(0).getString("result")).getString("modeType"));
    }

    @Test
    public void initWithoutKeysOrDocPathAnswersCode110() throws Exception {
        assertEquals(110, call("init", "{secretId:'id',docPath:'" + docPath + "'}").last().getIntValue("code"));
        assertEquals(110, call("init", "{secretId:'id',secretKey:'key'}").last().getIntValue("code"));
    }

    @Test
    public void listenerGetsEventsUntilRemoved() throws Exception {
        init("");
        module.setOCRListener(null, listener);
        assertEquals(Arrays.asList("kept:{\"status\":true}"), listener.got);

        assertEquals(Arrays.asList("{\"status\":true}"), call("removeOCRListener", "{}").got);
        call("startProcessOcr", "{ocrType:0}");
        // Only the registration answer remains; no event arrives after removal.
        assertEquals(1, listener.got.size());
    }

    @Test
    public void startProcessOcrReportsResultAndSavedPicture() throws Exception {
        init("");
        // 2 is the index of BankCardOCR in OcrType. Index 0 of the listener's list is the
        // registration answer, so index 1 is the event.
        JSONObject event = recognize(2);
        assertTrue(listener.got.get(1).startsWith("kept:"));
        assertEquals("onProcessSucceed", event.getString("eventType"));
        JSONObject result = JSON.parseObject(event.getString("result"));
        assertEquals("BankCardOCR", result.getString("ocrType"));
        // The kit reports the picture's width, so examples/card.png must be 64 pixels wide.
        assertEquals(64, result.getIntValue("width"));
        String image = event.getString("resultImage");
        assertTrue(image, image.matches("_doc/livePlayer/snapshot/snapshot_\\d{14}\\.png"));
        // The "_doc/" prefix stands for docPath, so the saved picture is looked up under it.
        assertTrue(new File(docPath, image.substring("_doc/".length())).length() > 0);
    }

    @Test
    public void startProcessOcrFailures() throws Exception {
        init("");
        assertEquals(110, call("startProcessOcr", "{}").last().getIntValue("code"));
        // 11 is one past the last of OcrType's eleven constants. The start still answers status
        // true, and the failure comes as an event.
        assertEquals("onProcessFailed", recognize(11).getString("eventType"));
    }

    @Test
    public void getVersionAnswersTheKitsVersion() throws Exception {
        JSONObject answer = call("getVersion", "{}").last();
        assertTrue(answer.getBooleanValue("status"));
        // No init is needed to get the version.
        assertEquals(OcrSDKKit.getInstance().getVersion(), answer.getString("version"));
    }

    @Test
    public void updateFederationTokenIsUsedByTheNextRecognition() throws Exception {
        init("");
        assertEquals(110, call("updateFederationToken", "{tmpSecretId:'t',tmpSecretKey:'k'}").last().getIntValue("code"));
        // Without a token the update is refused, and the next result still carries the first
        // secretId.
        assertEquals("id", JSON.parseObject(recognize(0).getString("result")).getString("secretId"));

        assertEquals(Arrays.asList("{\"status\":true}"),
                call("updateFederationToken", "{tmpSecretId:'t',tmpSecretKey:'k',token:'x'}").got);
        assertEquals("t", JSON.parseObject(recognize(0).getString("result")).getString("secretId"));
    }

    @Test
    public void destroyLeavesTheKitUninitialised() throws Exception {
        init("");
        assertEquals(Arrays.asList("{\"status\":true}"), call("destroy", "{}").got);
        JSONObject event = recognize(0);
        assertEquals("onProcessFailed", event.getString("eventType"));
        // "-1" is what the kit sends when it has no config.
        assertEquals("-1", event.getString("code"));
    }
}
