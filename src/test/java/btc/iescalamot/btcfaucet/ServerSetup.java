package btc.iescalamot.btcfaucet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import faucet.FaucetServer;

import org.junit.Before;
import org.junit.runner.RunWith;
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
        FaucetServer.start();
        FaucetServer.reset();
    }

    // Idles the main looper until the condition holds, for 10 seconds at most
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The activity that the given one starts next, once it has started one
    static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static SharedPreferences datos() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("datos", Context.MODE_PRIVATE);
    }

    // An account on the server, and its credentials stored as LoginRegister stores them on login
    static void loggedIn(String email, String pass) {
        FaucetServer.answer("registro.php", email, Map.of("pass", pass, "code", ""));
        datos().edit().putString("email", email).putString("pass", Login.encrypt(pass)).commit();
    }
}
