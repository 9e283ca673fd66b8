/*
 * Finds the launcher activity through the package manager instead of by name and builds it with
 * the launch intent. It then builds whichever activity that one started, passing the same intent,
 * and after a pause prints its simple class name and walks its decor view depth first.
 */
package btc.iescalamot.btcfaucet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// The start, not one of the tests (README names its command): with the server stand-in started as the
// tests start it, Robolectric launches Splash as the launcher would, follows it to the screen it opens
// and prints that screen's name and texts.
public class StartApp extends ServerSetup {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // This is null when the manifest declares no launcher activity, and the next line then
        // throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<? extends Activity> splash = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Intent next = nextStarted(Robolectric.buildActivity(splash, launch).setup().get());
        Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(opened, next).setup().get();
        Thread.sleep(500); // the screen's own requests (Login's version check) answer meanwhile
        waitFor(() -> true);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Button and EditText are TextViews, so they print here. An empty text prints the hint in
     * brackets: an empty field with hint Email gives "  [Email]", and one with no hint gives "
     * [null]". Views that are neither a TextView nor a ViewGroup print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            System.out.println("  " + (tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]")
                    + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
