/*
 * Tests d together with the stubbed writer, record pool and executor. Each test builds settings in
 * a temporary folder, passes messages to a(level, tag, msg), then idles the writer thread's looper
 * and reads today's file. The checks cover the level threshold, the on switch, reuse of pooled
 * records, and deleting old files only with WRITE_EXTERNAL_STORAGE.
 */
package com.tencent.could.component.common.log;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Log;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class dTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private b settings(boolean on) {
        b config = new b();
        config.a_4 = new File(tmp.getRoot(), "log").getPath();
        config.c = Log.INFO;
        config.e = on;
        // 60 seconds; the cleanup test ages a file to 120 seconds, past this limit.
        config.f = 60_000;
        return config;
    }

    private List<String> written(d log) throws Exception {
        // Runs the messages queued on the writer thread so the file is complete before it is read;
        // with no file the result is empty.
        shadowOf(log.writerThread.getLooper()).idle();
        File file = new File(log.config.a_4, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        return file.exists() ? Files.readAllLines(file.toPath()) : List.of();
    }

    @Test
    public void logsAtOrAboveTheLevelToTheDaysFileReusingRecords() throws Exception {
        b config = settings(true);
        config.d = true;
        d log = new d(app, config);
        log.a(Log.ASSERT, "first", "one");
        assertEquals(Log.ASSERT, ShadowLog.getLogsForTag("first").get(0).type);
        // Log.DEBUG (3) is below the INFO (4) threshold, so only the ASSERT (7) line is expected.
        log.a(Log.DEBUG, "low", "dropped");
        List<String> lines = written(log);
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith(" " + Log.ASSERT + " first one"));

        f pooled;
        // The writer returns records to the pool under the g.class lock, so the test takes the
        // same lock. Casting null only reaches the static field g.a.a, and nothing is
        // dereferenced.
        synchronized (g.class) {
            pooled = ((g.a) null).a.a.a();
            ((g.a) null).a.a.a(pooled);
        }
        log.a(Log.INFO, "second", "two");
        lines = written(log);
        assertEquals(" " + Log.INFO + " second two", lines.get(1).substring(lines.get(1).indexOf(" " + Log.INFO + " ")));
        // The pool is last-in first-out, so the record pushed back is the next one taken, and the
        // test expects it to carry the new tag.
        assertEquals("second", pooled.c);
    }

    @Test
    public void logsNothingWhenOff() throws Exception {
        d log = new d(app, settings(false));
        log.a(Log.ERROR, "tag", "msg");
        assertEquals(List.of(), written(log));
    }

    private void cleanup(boolean granted) throws Exception {
        File dir = new File(tmp.getRoot(), "log");
        File old = new File(dir, "old.log");
        File fresh = new File(dir, "fresh.log");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        Files.write(old.toPath(), new byte[1]);
        Files.write(fresh.toPath(), new byte[1]);
        old.setLastModified(System.currentTimeMillis() - 120_000);
        sub.setLastModified(System.currentTimeMillis() - 120_000);
        if (granted) {
            shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        }
        // The empty task is queued behind anything already on that single-thread executor, so
        // get() returns once those tasks have run.
        new d(app, settings(true));
        ((com.tencent.could.component.common.utils.e.a) null).a.a.submit(() -> { }).get();
        assertEquals(granted, !old.exists());
        assertTrue(fresh.exists());
        assertTrue(sub.exists());
    }

    @Test
    public void cleanupDeletesOldFilesWithPermission() throws Exception {
        cleanup(true);
    }

    @Test
    public void cleanupTouchesNothingWithoutPermission() throws Exception {
        cleanup(false);
    }
}
