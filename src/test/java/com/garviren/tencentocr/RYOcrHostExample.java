/*
 * Dispatches each call line by reflection to the module's public annotated method of that name,
 * passing the parsed options and a printing callback, under Robolectric. Failures are printed and
 * the run goes on. After each call the main looper is drained, so answers posted there print
 * before the next line, and any permission the call asked for is granted.
 */
package com.garviren.tencentocr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does the uni-app host's part: loads the module on a page's Activity and makes the JavaScript
 * calls of the file named by -Dcalls, one "method {json options}" a line, printing each answer.
 * Run: mvn test -Dtest=RYOcrHostExample -Dcalls=examples/calls.txt -Docr.picture=examples/card.png
 */
@RunWith(RobolectricTestRunner.class)
public class RYOcrHostExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RYOcr module = new RYOcr();
        // The module reaches its page's Activity through this field, so it is set before the first
        // call.
        module.mWXSDKInstance = new UniModule.Instance(activity);
        // The calls property must be set, and a relative path is resolved against the working
        // directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // The limit of 2 keeps spaces inside the options: "init {a: 1}" gives "init" and "{a:
            // 1}".
            String[] call = line.trim().split("\\s+", 2);
            // A line with no options gets an empty object, not null.
            JSONObject options = JSON.parseObject(call.length > 1 ? call[1] : "{}");
            System.out.println("> " + line);
            try {
                jsMethod(call[0]).invoke(module, options, printing(call[0]));
            } catch (InvocationTargetException e) {
                // The exception the JS method threw arrives wrapped, and its cause is printed.
                System.out.println(call[0] + " threw " + e.getCause());
            } catch (NoSuchMethodException e) {
                System.out.println(call[0] + " is no @UniJSMethod of the module");
            }
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            }
        }
    }

    /**
     * getMethods covers public and inherited methods; with overloads the first annotated match
     * wins, in no fixed order.
     */
    private static Method jsMethod(String name) throws NoSuchMethodException {
        for (Method method : RYOcr.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                return method;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static UniJSCallback printing(String method) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(method + " invoke " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println(method + " invokeAndKeepAlive " + JSON.toJSONString(data));
            }
        };
    }
}
