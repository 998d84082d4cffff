// The start command (see README): starts the app under Robolectric against the REST stand-in, lets
// it run to its first screen, saves a PNG of it to target/start.png and prints its texts.
package stubs;

import android.os.Looper;

import com.iwc.icare.R;

import fr.garbelix.ico.icomanager.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppRun.launch().get();
        AppRun.idleUntil(() -> AppRun.destination(activity) != R.id.splashFragment, 30_000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        AppRun.screenshot(activity, png);
        System.out.println("Screen: " + activity.getResources().getResourceEntryName(AppRun.destination(activity)));
        System.out.println("Texts: " + AppRun.visibleTexts(activity.getWindow().getDecorView()));
        System.out.println("PNG: " + png);
    }
}
