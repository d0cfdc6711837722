// Stand-in for a class of the Tencent OCR SDK's file log (not served by any registry): its
// settings.
package com.tencent.could.component.common.log;

public class b {
    /** The log folder. */
    public String a_4;
    /** The lowest android.util.Log level written. */
    public int c;
    /** Whether assert-level messages also go to Log.wtf. */
    public boolean d;
    /** Whether the log is on. */
    public boolean e;
    /** The age in milliseconds past which a log file is deleted. */
    public long f;
}
