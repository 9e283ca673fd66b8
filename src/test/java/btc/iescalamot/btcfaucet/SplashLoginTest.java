package btc.iescalamot.btcfaucet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashLoginTest extends ServerSetup {

    @Test
    public void splashOpensLoginWhenAutologinIsOff() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Login.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
