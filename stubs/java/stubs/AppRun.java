// Runs the app under Robolectric against the REST stand-in, for the tests and the start command.
package stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import app.config.AppConfig;
import app.data.AppServices;
import app.prefs.PreferenceStore;

import com.iwc.icare.R;

import fr.garbelix.ico.icomanager.MainActivity;
import fr.garbelix.ico.icomanager.legacy.apiModel.UserLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ble.SensorRadio;
import stubs.server.IcoServer;

import static org.robolectric.Shadows.shadowOf;

public final class AppRun {

    private static IcoServer server;

    private AppRun() {
    }

    /** The REST stand-in, started once on 127.0.0.1. */
    public static synchronized IcoServer server() throws IOException {
        if (server == null) {
            server = IcoServer.start(0);
        }
        return server;
    }

    /** Points the app's API setting at the stand-in and starts MainActivity as the launcher does. */
    public static ActivityController<MainActivity> launch() throws IOException {
        pointAtServer();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Logs in through the app's own user service and stores the session, then starts the app. */
    public static ActivityController<MainActivity> launchLoggedIn(String email, String password) throws IOException {
        pointAtServer();
        UserLogin login = AppServices.getLocationService().login(email, password).blockingGet();
        PreferenceStore.saveLogin(email, password, login);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void pointAtServer() throws IOException {
        AppConfig.apiUrl = server().baseUrl();
        AppConfig.forwardUrl = server().rootUrl() + "/forward.php?";
        AppConfig.proxyUrl = server().rootUrl() + "/proxy/";
        AppConfig.bleClient = SensorRadio.get();
        AppConfig.weatherUrl = server().weatherUrl();
        AppServices.reset();
        // A phone has a default keyboard; the emulated device has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
    }

    /** Lets the main looper run, in steps of 50 ms of its clock, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The id of the main nav graph's current destination, or 0. */
    public static int destination(Activity activity) {
        NavDestination current = Navigation.findNavController(activity, R.id.main_content).getCurrentDestination();
        return current == null ? 0 : current.getId();
    }

    public static void waitForDestination(Activity activity, int id) {
        idleUntil(() -> destination(activity) == id, 20_000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window at a phone's size into a PNG. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
