/*
 * Stand-in for a device: runs the app on Robolectric, its host here, against the stub server. It
 * creates AppController and the launcher activity from the manifest, runs the main looper, follows
 * each screen the app starts, and prints what the screen it reaches shows. No assertions; not part
 * of the test run (README: mvn test -Pstart).
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void run() throws Exception {
        try (RadioStubServer server = new RadioStubServer(RadioStubServer.defaultData(), 0)) {
            server.pointSettingsHere();
            android.content.Context app = RuntimeEnvironment.getApplication();
            installProviders();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = start(launch);
            long seconds = Long.getLong("host.seconds", 10);
            for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null && next.getComponent() != null) screen = start(next);
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
            print(screen.getWindow().getDecorView(), "  ");
        }
    }

    /** The manifest's providers, which a device creates before the app and Robolectric leaves out. */
    public static void installProviders() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // ProcessLifecycleInitializer's work, which androidx.startup's provider runs on a device.
        try {
            java.lang.reflect.Method init = androidx.lifecycle.ProcessLifecycleOwner.class
                    .getDeclaredMethod("init", android.content.Context.class);
            init.setAccessible(true);
            init.invoke(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("Starting " + intent.getComponent().getShortClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every shown text of the screen, in layout order. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
