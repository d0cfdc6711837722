// Stand-in for the uni-app host (not served by any registry): the base class of a native module.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

public class UniModule {
    /** The page that loaded the module; the host sets it. */
    public Instance mWXSDKInstance;

    public static class Instance {
        private final Context context;

        public Instance(Context context) {
            this.context = context;
        }

        /** The page's Activity. */
        public Context getContext() {
            return context;
        }
    }
}
