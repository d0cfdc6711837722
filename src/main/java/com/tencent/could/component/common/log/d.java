package com.tencent.could.component.common.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class d {

    public b a_4;
    public HandlerThread f;
    public e e_3;
    public WeakReference<Context> d;
    public int b;
    public String c_3;

    /**
     * The context is held weakly so the logger does not keep it alive; the writer thread starts
     * from the constructor.
     */
    public d(Context context, b config) {
        this.a_4 = config;
        this.b = android.os.Process.myPid();
        this.c_3 = context.getPackageName();
        this.d = new WeakReference<>(context);
        a(context);
    }

    // Deletes the files in the given directory that are older than the configured age
    private void b(String path) {

        if (d == null) {
            return;
        }

        // Cleanup runs only when this check on the context passes; otherwise no files are touched.
        boolean result = com.tencent.could.component.common.utils.c.a(d.get(), com.tencent.could.component.common.utils.c.a);
        if (!result) {

            return;
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }


        for (File file : files) {

            // Only plain files are removed; subdirectories are left alone.
            if (file.isDirectory()) {
                continue;
            }
            try {
                // a_4.f is a maximum file age in milliseconds; for example, with 86400000, files
                // last modified over a day ago are deleted.
                long expiredTime = System.currentTimeMillis() - a_4.f;
                if (file.lastModified() < expiredTime) {
                    boolean result2 = file.delete();
                    if (!result2) {
                        file.getCanonicalPath();
                    }
                }
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    public final void a(final String path) {

        // static holder access written through a typed null, since the holder's name clashes with a field
        com.tencent.could.component.common.utils.e executorHolder = ((com.tencent.could.component.common.utils.e.a) null).a;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                b(path);
            }
        };
        // Once the executor is shut down, the cleanup is skipped silently instead of being
        // rejected.
        if (!executorHolder.a.isShutdown()) {
            executorHolder.a.execute(runnable);
        }
    }

    // Starts the log writer thread and schedules cleanup of old log files
    public void a(Context context) {
        f = new HandlerThread("FileLogThread");
        f.start();
        e_3 = new e(f.getLooper(), a_4, context);
        a(a_4.a_4);
    }

    public void a(int level, String tag, String msg) {
        b config = this.a_4;
        if (!config.e) {
            return;
        }
        // Messages below the configured minimum level are dropped before any record is built.
        if (level < config.c) {
            return;
        }

        // assert-level messages also go to Log.wtf when enabled
        if (config.d && level == Log.ASSERT) {
            Log.wtf(tag, msg);
        }

        // reuse a pooled record when one is available
        g pool = ((g.a) null).a;
        f record;
        // The record pool is shared across threads, so taking a record from it is synchronised.
        synchronized (g.class) {
            record = pool.a.a();
        }
        if (record == null) {
            record = new f(level, tag, msg);
        } else {
            // A reused record has every field overwritten, so no data from its earlier message
            // carries over.
            record.b = System.currentTimeMillis();
            record.a = level;
            record.c = tag;
            record.d = msg;
        }
        // Tags the record with "pid-threadId", for example "1234-5".
        record.e
                = b + "-" + Thread.currentThread().getId();
        record.f = c_3;
        Handler handler = e_3;
        // Records are written on the writer thread; message code 1 marks a log record.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = record;
            handler.sendMessage(message);
        }
    }
}
