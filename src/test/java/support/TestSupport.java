package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.MapView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import listdialog.DialogIds;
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Takes what {@code from} started off the record, newest first, up to an activity of that
     * class name or action, and returns its intent; null when there is none.
     */
    public static Intent started(Activity from, String screenOrAction) {
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (screenOrAction.equals(intent.getAction()) || intent.getComponent() != null
                    && screenOrAction.equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    /** Waits until {@code from} starts an activity of {@code screen}, then creates and shows it. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        until(screen.getSimpleName() + " to start", () -> (started[0] = started(from, screen.getName())) != null);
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

    /** The device's GPS reports a fix there, 5 m accurate. */
    public static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Some toast, now or since the toasts were last reset, showed the text. */
    public static void toast(String text) {
        until("the toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }

    /** Waits until the screen's window shows that text (a Snackbar's among them). */
    public static void shows(Activity screen, String text) {
        until("\"" + text + "\" on screen", () -> find(screen.getWindow().getDecorView(), view -> view instanceof TextView
                && view.isShown() && ((TextView) view).getText().toString().equals(text)) != null);
    }

    /** The first view of the tree that passes the test, or null. */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** A finger taps the screen's map at that place; waits until it has been taken as a single tap. */
    public static void tap(Activity screen, Point where) {
        MapView map = (MapView) find(screen.getWindow().getDecorView(), view -> view instanceof MapView);
        android.graphics.Point at = map.locationToScreen(where);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** Picks that entry in the field's searchable list, then waits for what the pick loads. */
    public static void pick(View field, String item) {
        field.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(DialogIds.list);
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) if (item.equals(list.getItemAtPosition(i))) row = i;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        until("the next list", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Clicks the button and answers "Yes" to its question. */
    public static void confirm(View button) {
        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The camera the screen opened returns a photo of one colour. */
    public static void photo(Activity screen, int colour) {
        Intent capture = started(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }
}
