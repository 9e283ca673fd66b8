/*
 * Robolectric tests of the Splash and Login screens run against FaucetServer in the same process,
 * so a test can change its static settings such as latestVersion, or create an account by calling
 * FaucetServer.answer directly with no HTTP. Each test builds an activity and drives it, either
 * through the login helper, which waits for the version check to enable the button before typing,
 * or through the register helper, which walks both registration dialogs. It then checks the next
 * started intent, the latest toast, the stored preferences from datos() or Login.valido. Answers
 * come back asynchronously, so results are polled with waitFor instead of asserted at once.
 */
package btc.iescalamot.btcfaucet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import faucet.FaucetServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SplashLoginTest extends ServerSetup {

    /**
     * Expects an explicit intent: an implicit one has no component, and getClassName then fails
     * with a NullPointerException.
     */
    private static String opened(Intent intent) {
        return intent.getComponent().getClassName();
    }

    // Login as Splash opens it, once its version check has enabled the login button
    private static Login login(String email, String pass) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Button button = login.findViewById(R.id.bt_iniciar);
        waitFor(button::isEnabled);
        ((EditText) login.findViewById(R.id.et_mail)).setText(email);
        ((EditText) login.findViewById(R.id.et_pass)).setText(pass);
        return login;
    }

    @Test
    public void splashOpensLoginWhenAutologinIsOff() throws Exception {
        // Nothing here switches autologin on, so Splash must hand over to Login.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Login.class.getName(), opened(nextStarted(splash)));
    }

    @Test
    public void splashShowsServerErrorOnEmptyAnswerAndOpensLogin() throws Exception {
        // An empty version makes the first line of getappinfo.php empty, because that answer is
        // the five settings joined by newlines. Splash must still open Login, and the servererror
        // toast may come after that, so it is waited for.
        FaucetServer.latestVersion = "";
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Login.class.getName(), opened(nextStarted(splash)));
        waitFor(() -> text(R.string.servererror).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void autologinLogsInWithStoredCredentials() throws Exception {
        // Autologin is switched on only after loggedIn, so Splash finds both the flag and the
        // stored credentials of an account the server knows.
        loggedIn("ana@mail.com", "secret1");
        datos().edit().putBoolean("autologin", true).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(MainActivity.class.getName(), opened(nextStarted(splash)));
    }

    @Test
    public void autologinWithWrongPasswordClearsCredentialsAndOpensLogin() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        // The stored password is overwritten with encrypt("other") while the server keeps secret1,
        // so the check answers 01. Splash must then open Login and reset the stored email to an
        // empty string.
        datos().edit().putBoolean("autologin", true).putString("pass", Login.encrypt("other")).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Login.class.getName(), opened(nextStarted(splash)));
        assertEquals("", datos().getString("email", null));
    }

    @Test
    public void loginButtonIsEnabledOnlyOnTheLatestVersion() throws Exception {
        // The first helper call only proves the button turns on under the version the server
        // starts with. A newer latestVersion then keeps a second Login's button off and shows
        // UPDATE_APP.
        login("", "");
        FaucetServer.latestVersion = "2.0";
        Login outdated = Robolectric.buildActivity(Login.class).setup().get();
        waitFor(() -> text(R.string.UPDATE_APP).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(outdated.findViewById(R.id.bt_iniciar).isEnabled());
    }

    @Test
    public void loginRefusesAnInvalidEmailWithoutSendingIt() throws Exception {
        Login login = login("ana@mail", "secret1");
        // Login.valido takes the server's check answer (the other tests wait for 00 or 01 in it),
        // so a value the server never gives shows that no request went out for ana@mail, which has
        // no dot after the at sign.
        Login.valido = "unsent";
        login.findViewById(R.id.bt_iniciar).performClick();
        assertEquals(text(R.string.invalidemail), ShadowToast.getTextOfLatestToast());
        assertEquals("unsent", Login.valido);
    }

    @Test
    public void loginWithWrongPasswordEmptiesThePasswordField() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        Login login = login("ana@mail.com", "wrong");
        login.findViewById(R.id.bt_iniciar).performClick();
        // 01 means the account exists but the password differs; without the account made by
        // loggedIn the answer would be 00.
        waitFor(() -> "01".equals(Login.valido));
        assertEquals(text(R.string.wrongpass) + "ana@mail.com", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) login.findViewById(R.id.et_pass)).getText().toString());
    }

    @Test
    public void loginStoresCredentialsOpensMainAndRefillsTheFields() throws Exception {
        // Registers the account in-process; registro.php answers 1 because the email is new and an
        // empty code needs no inviter.
        FaucetServer.answer("registro.php", "ana@mail.com", Map.of("pass", "secret1", "code", ""));
        Login login = login("ana@mail.com", "secret1");
        login.findViewById(R.id.bt_iniciar).performClick();
        assertEquals(MainActivity.class.getName(), opened(nextStarted(login)));
        assertEquals(text(R.string.bienvenido) + ", ana@mail.com", ShadowToast.getTextOfLatestToast());
        // The password is stored encrypted, and decrypting it must give the typed text back.
        assertEquals("secret1", Login.decrypt(datos().getString("pass", "")));

        // A fresh Login must refill both fields from the stored email and password.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("ana@mail.com", ((EditText) again.findViewById(R.id.et_mail)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.et_pass)).getText().toString());
    }

    @Test
    public void loginByGetAnswersAsThePost() throws Exception {
        FaucetServer.answer("registro.php", "ana@mail.com", Map.of("pass", "secret1", "code", ""));
        Login login = login("ana@mail.com", "wrong");
        // The GET path must give the same results as the button's request: 01 for the wrong
        // password, then MainActivity once the field holds secret1.
        login.loginGet(null);
        waitFor(() -> "01".equals(Login.valido));
        ((EditText) login.findViewById(R.id.et_pass)).setText("secret1");
        login.loginGet(null);
        assertEquals(MainActivity.class.getName(), opened(nextStarted(login)));
    }

    // Answers an unknown email's question with Yes and fills in the registration dialog
    private static AlertDialog register(String email, String pass1, String pass2, String code) throws Exception {
        // An unknown email makes the server answer 00, and that answer is what brings up the
        // register question checked below.
        Login login = login(email, "secret1");
        login.findViewById(R.id.bt_iniciar).performClick();
        waitFor(() -> "00".equals(Login.valido));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(question).getMessage().toString().endsWith(email));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The registration dialog replaces the question as the latest dialog, so the wait ends as
        // soon as the latest one is no longer the question.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != question);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(email, ((TextView) dialog.findViewById(R.id.dlg_email)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dlg_password1)).setText(pass1);
        ((EditText) dialog.findViewById(R.id.dlg_password2)).setText(pass2);
        ((EditText) dialog.findViewById(R.id.dlg_code)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void registrationCreatesAccountsWithOrWithoutAnInvitationCode() throws Exception {
        // Ana registers without a code, and the wait ends when the server accepts her password
        // with 11. Her invitation code is then read in-process for Bob to register with, which
        // succeeds only because an account holds that code; success also stores Bob's email.
        register("ana@mail.com", "secret1", "secret1", "");
        waitFor(() -> "11".equals(FaucetServer.answer("datoscorrectos.php", "ana@mail.com", Map.of("pass", "secret1"))));
        String code = FaucetServer.answer("codigoinvitacion.php", "ana@mail.com", Map.of("pass", "secret1"));

        register("bob@mail.com", "secret2", "secret2", code);
        waitFor(() -> (text(R.string.bienvenido) + ", bob@mail.com").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("bob@mail.com", datos().getString("email", ""));
    }

    @Test
    public void registrationRefusesDifferentPasswordsAndAnUnknownCode() throws Exception {
        // Different passwords must be refused with nocoinciden. Then a code no account holds makes
        // registro.php answer 0, shown as REGISTER_FAILED, and datoscorrectos still answering 00
        // proves neither attempt made an account for ana.
        register("ana@mail.com", "secret1", "secret2", "");
        waitFor(() -> text(R.string.nocoinciden).equals(ShadowToast.getTextOfLatestToast()));
        register("ana@mail.com", "secret1", "secret1", "NOCODE");
        waitFor(() -> text(R.string.REGISTER_FAILED).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("00", FaucetServer.answer("datoscorrectos.php", "ana@mail.com", Map.of("pass", "secret1")));
    }

    @Test
    public void msgBoxShowsTheTextUnderTheReachLimitTitle() throws Exception {
        // MsgBox only starts DialogMsgBox, so the started intent is built into that activity to
        // read its text and title.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.MsgBox("Keep going");
        DialogMsgBox box = Robolectric.buildActivity(DialogMsgBox.class, nextStarted(login)).setup().get();
        assertEquals("Keep going", ((TextView) box.findViewById(R.id.tv1)).getText().toString());
        assertEquals(text(R.string.REACH_LIMIT), box.getTitle().toString());
    }

    @Test
    public void isEmailValidAcceptsAndRefusesForms() {
        // Dotted, hyphenated and numbered local parts, several domain levels, upper case and a
        // six-letter top level all pass. A domain with no dot, a space or an empty local part
        // fail.
        assertTrue(Login.isEmailValid("ana.maria-2@mail.example.com"));
        assertTrue(Login.isEmailValid("ANA@MAIL.ES"));
        assertFalse(Login.isEmailValid("ana@mail"));
        assertFalse(Login.isEmailValid("ana mail@mail.com"));
        assertFalse(Login.isEmailValid("@mail.com"));
        assertTrue(Login.isEmailValid("ana@mail.online"));
    }
}
