/*
 * Opens Settings the way the app does, through MainActivity's settings icon and the intent it
 * starts. Values are fed to preferences by calling their change listeners directly, as a dialog or
 * switch would. A listener returning false means the preference keeps its old value; the tests
 * then check toasts, the "datos" preferences and the server's own view of the account.
 */
package btc.iescalamot.btcfaucet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.Preference;

import faucet.FaucetServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SettingsTest extends ServerSetup {

    // Settings as a logged-in user opens it from MainActivity
    private static Settings settings() throws InterruptedException {
        MainActivity main = main();
        main.findViewById(R.id.ic_settings).performClick();
        // The activity is built from the intent MainActivity started, so Settings gets exactly
        // what the app passes.
        return Robolectric.buildActivity(Settings.class, nextStarted(main)).setup().get();
    }

    // A value entered in a preference, as its dialog or switch hands it on: kept only when accepted
    private static boolean enter(Settings settings, String key, Object value) {
        Preference preference = settings.findPreference(key);
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void passwordChangeNeedsFourCharactersAndAYes() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        Settings settings = settings();
        // Three characters are below the four-character minimum, so the value is refused with the
        // tooshort toast and the stored password stays the old one.
        assertFalse(enter(settings, "cambiocontrasena", "abc"));
        assertEquals(text(R.string.tooshort), ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", Login.decrypt(datos().getString("pass", "")));

        // A long enough password is still refused here, because the change only goes ahead once
        // ARE_YOU_SURE is answered yes.
        assertFalse(enter(settings, "cambiocontrasena", "newpass"));
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.ARE_YOU_SURE), shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(R.string.PASSWORD_CHANGED).equals(ShadowToast.getTextOfLatestToast()));
        // The server now accepts the new password: datoscorrectos.php answers "11" for it.
        assertEquals("11", FaucetServer.answer("datoscorrectos.php", "ana@mail.com", Map.of("pass", "newpass")));
        assertEquals("newpass", Login.decrypt(datos().getString("pass", "")));
    }

    @Test
    public void btcAddressIsCheckedStoredAndShownOnTheNextStart() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        Settings settings = settings();
        // A malformed address is refused at once with INVALID_BTC_ADDRESS.
        assertFalse(enter(settings, "cambiobtc", "1short"));
        assertEquals(text(R.string.INVALID_BTC_ADDRESS), ShadowToast.getTextOfLatestToast());

        String address = "3Jb5fwPZvgr4ZqTWhEbiPHhq1kg4Qe9rNu";
        assertTrue(enter(settings, "cambiobtc", address));
        waitFor(() -> text(R.string.BTC_ADDRESS_CHANGED).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(address, datos().getString("btcaddress", ""));
        // A second Settings shows the stored address as the preference's text.
        assertEquals(address, ((EditTextPreference) settings().findPreference("cambiobtc")).getText());
    }

    @Test
    public void autologinSwitchLetsSplashLogInByItself() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        Settings settings = settings();
        assertTrue(enter(settings, "autologin", true));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        assertTrue(enter(settings, "autologin", false));
        // The default true makes this check fail unless false was really written.
        assertFalse(datos().getBoolean("autologin", true));
    }
}
