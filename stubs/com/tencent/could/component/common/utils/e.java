// Stand-in for a class of the Tencent OCR SDK (not served by any registry): the shared background
// executor.
package com.tencent.could.component.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class e {
    public final ExecutorService a = Executors.newSingleThreadExecutor();

    public static class a {
        public static final e a = new e();
    }
}
