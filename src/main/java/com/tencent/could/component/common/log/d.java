package com.tencent.could.component.common.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.could.component.common.utils.c;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class d {

    public b config;
    public HandlerThread writerThread;
    public e writer;
    public WeakReference<Context> contextRef;
    public int pid;
    public String packageName;

    /**
     * The context is held weakly so the logger does not keep it alive; the writer thread starts
     * from the constructor.
     */
    public d(Context context, b config) {
        this.config = config;
        this.pid = android.os.Process.myPid();
        this.packageName = context.getPackageName();
        this.contextRef = new WeakReference<>(context);
        startWriter(context);
    }

    // Deletes the files in the given directory that are older than the configured age
    private void deleteExpiredFiles(String path) {

        if (contextRef == null) {
            return;
        }

        // Cleanup runs only when this check on the context passes; otherwise no files are touched.
        if (!c.a(contextRef.get(), c.a)) {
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
                // config.f is a maximum file age in milliseconds; for example, with 86400000, files
                // last modified over a day ago are deleted.
                long expiredTime = System.currentTimeMillis() - config.f;
                if (file.lastModified() < expiredTime) {
                    if (!file.delete()) {
                        file.getCanonicalPath();
                    }
                }
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    public final void scheduleCleanup(final String path) {

        // static holder access written through a typed null, since the holder class e.a shares its
        // name with the field e.a
        com.tencent.could.component.common.utils.e executorHolder = ((com.tencent.could.component.common.utils.e.a) null).a;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                deleteExpiredFiles(path);
            }
        };
        // Once the executor is shut down, the cleanup is skipped silently instead of being
        // rejected.
        if (!executorHolder.a.isShutdown()) {
            executorHolder.a.execute(runnable);
        }
    }

    // Starts the log writer thread and schedules cleanup of old log files
    public void startWriter(Context context) {
        writerThread = new HandlerThread("FileLogThread");
        writerThread.start();
        writer = new e(writerThread.getLooper(), config, context);
        scheduleCleanup(config.a_4);
    }

    public void a(int level, String tag, String msg) {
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
        record.e = pid + "-" + Thread.currentThread().getId();
        record.f = packageName;
        Handler handler = writer;
        // Records are written on the writer thread; message code 1 marks a log record.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = record;
            handler.sendMessage(message);
        }
    }
}
