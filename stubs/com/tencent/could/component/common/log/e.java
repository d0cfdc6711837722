// Stand-in for a class of the Tencent OCR SDK's file log (not served by any registry): the
// writer, on the log's own thread.
package com.tencent.could.component.common.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class e extends Handler {
    private final b config;

    public e(Looper looper, b config, Context context) {
        super(looper);
        this.config = config;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        f record = (f) msg.obj;
        File dir = new File(config.a_4);
        dir.mkdirs();
        Date time = new Date(record.b);
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd").format(time) + ".log");
        try (Writer out = new FileWriter(file, true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(time) + " " + record.e
                    + " " + record.a + " " + record.c + " " + record.d + "\n");
        } catch (IOException ignored) {
            // a log that cannot be written is dropped
        }
        synchronized (g.class) {
            ((g.a) null).a.a.a(record);
        }
    }
}
