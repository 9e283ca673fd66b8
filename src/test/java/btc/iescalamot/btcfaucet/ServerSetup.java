/*
 * Before each test, gives every test class a freshly reset FaucetServer. It also provides helpers
 * that register and store a logged-in account, read the "datos" preferences and string resources,
 * and wait for the app's tasks. waitFor is how task results reach the tests: onPostExecute only
 * runs when the main looper is idled. main() and nextStarted build on it.
 */
package btc.iescalamot.btcfaucet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import faucet.FaucetServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

// What the app's tests share: the server stand-in, waiting for the app's AsyncTasks, a logged-in user
@RunWith(RobolectricTestRunner.class)
public abstract class ServerSetup {

    @Before
    public void startServer() throws IOException {
        // Resetting after start makes each test begin from the same server state, whatever the
        // previous test changed.
        FaucetServer.start();
        FaucetServer.reset();
    }

    // Idles the main looper until the condition holds, for 10 seconds at most
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The loop sleeps 20 ms between idles so background work can progress before the condition
        // is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once 10 seconds pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The activity that the given one starts next, once it has started one
    protected static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek only looks, so the wait leaves the intent in place; get then takes it, and a second
        // call waits for the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static SharedPreferences datos() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("datos", Context.MODE_PRIVATE);
    }

    // An account on the server, and its credentials stored as LoginRegister stores them on login
    protected static void loggedIn(String email, String pass) {
        // The account is registered through registro.php with an empty code; the password is
        // stored in its Login.encrypt form, which the tests read back with Login.decrypt.
        FaucetServer.answer("registro.php", email, Map.of("pass", pass, "code", ""));
        datos().edit().putString("email", email).putString("pass", Login.encrypt(pass)).commit();
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // MainActivity as a logged-in user reaches it, once its start tasks have ended (the last one shows
    // the invitation code)
    protected static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView code = main.findViewById(R.id.bt_inv_code);
        // An empty button text means the invitation code hasn't arrived yet.
        waitFor(() -> code.getText().length() > 0);
        return main;
    }

    protected static Balance balance() {
        return new Balance(0);
    }
}
