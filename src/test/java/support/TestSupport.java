package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.backend.BackendStandIn;

/** Drives screens as a device would: the main looper runs while the stand-in servers answer. */
public final class TestSupport {
    private static final String SCREENS = "com.dornelix.gfasal.normal_survey_module.new_flow.screens.";
    private static final String SPLASH = SCREENS + "splash.NewSplashScreen";
    private static final String CHOOSER = SCREENS + "login_module.ChooseLoginTypeScreen";

    private TestSupport() {
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screen(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits until {@code from} starts an activity of {@code screen}, then creates and shows it. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        until(screen.getSimpleName() + " to start", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getClassName().equals(screen.getName()))) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Starts the stand-in servers, turns GPS on and opens the launcher screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch() {
        BackendStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return (T) Robolectric.buildActivity(screen(SPLASH)).setup().get();
    }

    /** From the launcher to the login chooser, as a user starts the app. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startApp() {
        return (T) next(launch(), screen(CHOOSER));
    }
}
