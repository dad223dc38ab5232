package appbase;

import android.app.Application;

/**
 * Base of MainApplication.
 */
public class BaseApplication extends Application {
}
