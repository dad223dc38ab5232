package splash;

import android.app.Activity;
import android.app.Dialog;

import com.dalmelia.app.R;

/**
 * Shows the launch screen over the activity while React Native starts.
 */
public class LaunchSplash {
    private static Dialog dialog;

    public static void show(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.launch_screen);
        dialog.setCancelable(false);
        dialog.show();
    }
}
