// Stand-in for a class of the Tencent OCR SDK's file log (not served by any registry): the pool
// of written records, for reuse. Callers lock g.class around it.
package com.tencent.could.component.common.log;

import java.util.ArrayDeque;

public class g {
    public final Pool a = new Pool();

    public static class a {
        public static final g a = new g();
    }

    public static class Pool {
        private final ArrayDeque<f> free = new ArrayDeque<>();

        /** A free record, or null. */
        public f a() {
            return free.poll();
        }

        /** Gives a written record back. */
        public void a(f record) {
            if (free.size() < 32) {
                free.push(record);
            }
        }
    }
}
