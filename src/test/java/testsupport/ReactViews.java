/*
 * Lets a test act as React Native's UI layer would for a native view. It finds a view manager by
 * class among those the running app built, then creates a view by calling createViewInstance
 * reflectively with a themed context and uses the tag as the view id. Finally it invokes the
 * setter whose @ReactProp name matches, passing a map built by map.
 */
package testsupport;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

/** React Native's part for a native view: create it through its manager and set its props. */
public final class ReactViews {
    private ReactViews() {
    }

    @SuppressWarnings("unchecked")
    public static <M extends ViewManager<?>> M manager(RunningApp app, Class<M> type) {
        // Returns the first manager that is an instance of type, so a subclass of it matches too.
        for (Object manager : app.instanceManager.getOrCreateViewManagers(app.context)) {
            if (type.isInstance(manager)) {
                return (M) manager;
            }
        }
        throw new AssertionError("no view manager " + type);
    }

    public static View create(RunningApp app, ViewManager<?> manager, int tag) throws Exception {
        // getMethod finds only public methods, so a manager class whose createViewInstance is not
        // public makes this throw NoSuchMethodException.
        Method create = manager.getClass().getMethod("createViewInstance", ThemedReactContext.class);
        View view = (View) create.invoke(manager, new ThemedReactContext(app.context, app.activity));
        view.setId(tag);
        return view;
    }

    public static void setProp(ViewManager<?> manager, View view, String name, ReadableMap value) throws Exception {
        // getMethods includes inherited public methods; the first setter found with a matching
        // @ReactProp name is invoked with the view and the map as its two arguments.
        for (Method method : manager.getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(name)) {
                method.invoke(manager, view, value);
                return;
            }
        }
        throw new AssertionError("no prop " + name);
    }

    public static ReadableMap map(String... keysAndValues) {
        WritableNativeMap map = new WritableNativeMap();
        // Arguments alternate key and value: an odd count throws ArrayIndexOutOfBoundsException,
        // and a repeated key keeps the later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
