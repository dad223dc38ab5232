/*
 * Mirrors a launcher start: SplashActivity is set up, the intent it started is read from its
 * shadow and used to build MainActivity, and the main looper is drained so posted work runs. Log
 * lines sent to JavaScript are then printed. Whichever window is on top, either a dialog still
 * showing or the main activity, is rendered to a PNG by save, which WidgetExample also calls.
 * NATIVE graphics mode lets draw produce real pixels.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalmelia.app.MainActivity;
import com.dalmelia.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.JsLog;

/**
 * Starts the app as the launcher does: SplashActivity, then the activity it starts. Saves what
 * MainActivity shows as target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {
    @Test
    public void launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is actually launched here, because the shadow only records the intent; it is
        // handed to MainActivity by hand below, with any extras splash put on it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("launcher started: " + next.getComponent().getClassName()
                + ", splash finishing: " + splash.isFinishing());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("running: " + main.getClass().getName());
        for (String line : JsLog.messages()) {
            System.out.println("to JavaScript: " + line);
        }

        // A splash dialog may still cover MainActivity; getLatestDialog gives null when no dialog
        // was made, which is why null is checked before isShowing.
        Dialog splashScreen = ShadowDialog.getLatestDialog();
        View shown = splashScreen != null && splashScreen.isShowing()
                ? splashScreen.getWindow().getDecorView() : main.getWindow().getDecorView();
        System.out.println("screenshot: " + save(shown, "main-activity.png"));
    }

    /**
     * Lays the view out at a fixed 480x800 with EXACTLY specs, draws it into an ARGB_8888 bitmap
     * and writes a PNG under target, returning the absolute path for printing. The target
     * directory has to exist already, since FileOutputStream does not create directories, and PNG
     * is lossless, so the quality value 100 makes no difference.
     */
    static File save(View view, String name) throws Exception {
        int width = 480;
        int height = 800;
        // measure and layout have to run before draw, or a view that never went through a real
        // layout pass would have zero size and draw nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
