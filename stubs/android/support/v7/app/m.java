// Stand-in for the support library's notification compat class under the obfuscated name that
// the app calls, which the served library doesn't have: its builder, on the platform's
// Notification.Builder.
package android.support.v7.app;

import android.app.Notification;
import android.content.Context;

public class m {

    public static class a_2 {
        private final Notification.Builder builder;

        public a_2(Context context) {
            builder = new Notification.Builder(context);
        }

        /** The small icon. */
        public a_2 a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** The text shown and ticked. */
        public a_2 a(CharSequence text) {
            builder.setContentText(text).setTicker(text);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
