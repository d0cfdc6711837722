// Stand-in for a class of the Tencent OCR SDK's file log (not served by any registry): one
// record.
package com.tencent.could.component.common.log;

public class f {
    public int a;
    /** Time in milliseconds. */
    public long b;
    public String c;
    public String d;
    /** "pid-threadId". */
    public String e;
    /** Package name. */
    public String f;

    public f(int level, String tag, String msg) {
        this.a = level;
        this.b = System.currentTimeMillis();
        this.c = tag;
        this.d = msg;
    }
}
