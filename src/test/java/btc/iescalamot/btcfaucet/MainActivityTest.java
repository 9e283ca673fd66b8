/*
 * Drives MainActivity against FaucetServer, whose static fields decide what each server page
 * answers, then checks the screen, dialogs, toasts and "datos" preferences. Tests log in with
 * loggedIn and open the activity with main(), which waits until the start tasks have filled in the
 * invitation code. Where a dialog comes from a later task, the test waits for the newest dialog to
 * change rather than reading it at once.
 */
package btc.iescalamot.btcfaucet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import faucet.FaucetServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MainActivityTest extends ServerSetup {

    /**
     * Reads the text of a TextView found under any root view, whether the activity's window or a
     * dialog's.
     */
    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the newest dialog right after the click, without waiting, so it suits buttons that
     * open their dialog at once.
     */
    private static AlertDialog click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // Credits the satoshi to the account through the server's own reward page
    private static void credit(String email, long satoshi) {
        long reward = FaucetServer.reward, wait = FaucetServer.waitMinutes;
        FaucetServer.reward = satoshi;
        FaucetServer.waitMinutes = 0;
        FaucetServer.answer("haspasado.php", email, Map.of());
        FaucetServer.reward = reward;
        FaucetServer.waitMinutes = wait;
    }

    @Test
    public void mainScreenShowsTheAccountAndEachDeveloperMessageOnce() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        // With messageShow "1", the first start shows a dialog with the server's message title and
        // text.
        FaucetServer.messageShow = "1";
        MainActivity main = main();
        assertEquals("ana@mail.com", shown(main.getWindow().getDecorView(), R.id.tv_email));
        assertEquals("0 satoshi", shown(main.getWindow().getDecorView(), R.id.tv_satoshi));
        String code = FaucetServer.answer("codigoinvitacion.php", "ana@mail.com", Map.of("pass", "secret1"));
        assertEquals(code, shown(main.getWindow().getDecorView(), R.id.bt_inv_code));
        assertEquals(code, datos().getString("invitation_code", ""));
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(FaucetServer.messageTitle, shadowOf(message).getTitle().toString());
        assertEquals(FaucetServer.messageText, shadowOf(message).getMessage().toString());

        // A second start with the same messageId shows nothing new, and neither does a new id with
        // messageShow "0"; assertSame proves the first dialog is still the newest.
        main();
        FaucetServer.messageId = "2";
        FaucetServer.messageShow = "0";
        main();
        assertSame(message, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void balanceButtonCongratulatesAboveTheLimitOnly() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        // 40000 satoshi is above the 30000 limit of the reset server, so the dialog congratulates,
        // and its message reads balance/limit, "40000/30000 Satoshi.".
        credit("ana@mail.com", 40000);
        AlertDialog above = click(main(), R.id.bt_superior);
        assertEquals(text(R.string.CONGRATULATIONS), shadowOf(above).getTitle().toString());
        assertEquals("40000/30000 Satoshi.\n" + text(R.string.LIMIT_REACHED), shadowOf(above).getMessage().toString());

        // A fresh second account has 0 satoshi, below the limit, so only the balance line is
        // shown, under REACH_LIMIT.
        loggedIn("bob@mail.com", "secret2");
        AlertDialog below = click(main(), R.id.bt_superior);
        assertEquals(text(R.string.REACH_LIMIT), shadowOf(below).getTitle().toString());
        assertEquals("0/30000 Satoshi.", shadowOf(below).getMessage().toString());
    }

    @Test
    public void invitationButtonShowsTheCodeWithItsHelp() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        AlertDialog dialog = click(main(), R.id.bt_inv_code);
        String code = FaucetServer.answer("codigoinvitacion.php", "ana@mail.com", Map.of("pass", "secret1"));
        assertEquals(text(R.string.INVITATION_CODE) + ": " + code, shadowOf(dialog).getTitle().toString());
        assertEquals(text(R.string.INVITATION_HELP), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void adRewardIsShownAndCreditedOnlyAfterTheWait() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        FaucetServer.waitMinutes = 0;
        FaucetServer.reward = 30000;
        MainActivity main = main();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // After two clicks in a row the latest toast must be NO_AD_AVAILABLE; the rewards dialog
        // arrives later, so the test waits for it.
        main.findViewById(R.id.bt_central).performClick();
        main.findViewById(R.id.bt_central).performClick();
        assertEquals(text(R.string.NO_AD_AVAILABLE), ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog rewards = ShadowAlertDialog.getLatestAlertDialog();
        // With no wait, the whole 30000 satoshi reward is shown as earned and the main balance
        // rises from 0 to 30000.
        assertEquals("30000 satoshi", shown(rewards.getWindow().getDecorView(), R.id.tv_ammount_earned_value));
        assertEquals("0 min", shown(rewards.getWindow().getDecorView(), R.id.tv_had_to_wait_value));
        assertEquals("30000 satoshi", shown(main.getWindow().getDecorView(), R.id.tv_satoshi));

        // A 5-minute wait makes the next claim early: it earns 0 satoshi, shows "5 min" to wait
        // and "0 min" waited, and the balance stays 30000.
        FaucetServer.waitMinutes = 5;
        main.findViewById(R.id.bt_central).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != rewards);
        AlertDialog early = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0 satoshi", shown(early.getWindow().getDecorView(), R.id.tv_ammount_earned_value));
        assertEquals("5 min", shown(early.getWindow().getDecorView(), R.id.tv_had_to_wait_value));
        assertEquals("0 min", shown(early.getWindow().getDecorView(), R.id.tv_time_waited_value));
        assertEquals("30000 satoshi", shown(main.getWindow().getDecorView(), R.id.tv_satoshi));
        // Each of the two claims added one to "Later": 0 + 1 + 1 = 2.
        assertEquals(2, datos().getInt("Later", 0));
    }

    @Test
    public void adRewardForAnAccountTheServerDoesNotKnowShowsBtcUnready() throws Exception {
        // Only an email unknown to the server is stored, and the activity is built directly rather
        // than through main(), which would wait for an invitation code.
        datos().edit().putString("email", "nobody@mail.com").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_central).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(text(R.string.BTC_UNREADY), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void helpShowsTheWithdrawLimitAndSettingsOpens() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        FaucetServer.withdrawLimit = 45000;
        MainActivity main = main();
        AlertDialog help = click(main, R.id.ic_help);
        // The help message is HELP_ME with the server's limit, 45000, formatted in.
        assertEquals(String.format(text(R.string.HELP_ME), "45000"), shadowOf(help).getMessage().toString());
        main.findViewById(R.id.ic_settings).performClick();
        assertEquals(Settings.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void ratingShowsAtTheTenthCountUntilOkOrNever() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        credit("ana@mail.com", 25000);
        // A "Later" count of 10 makes the start offer the rating dialog.
        datos().edit().putInt("Later", 10).commit();
        main();
        assertEquals(text(R.string.RATE_TITLE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The neutral button leaves the rating for later, and the test waits until the count reads
        // 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> datos().getInt("Later", 0) == 1);

        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // The count and both flags are reset before each button, so the positive and the
            // negative one start from the same state; afterwards, a new start must show no new
            // dialog.
            datos().edit().putInt("Later", 10).putBoolean("askedToRate", false).putBoolean("pressedNever", false).commit();
            main();
            AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(text(R.string.RATE_TITLE), shadowOf(rating).getTitle().toString());
            rating.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main();
            assertSame(rating, ShadowAlertDialog.getLatestAlertDialog());
        }
        // The last button tried is the negative one, and it leaves "pressedNever" set.
        assertTrue(datos().getBoolean("pressedNever", false));
    }

    @Test
    public void aSecondAccountOnTheDeviceIsWarned() throws Exception {
        loggedIn("ana@mail.com", "secret1");
        TextView first = main().findViewById(R.id.tv_multiaccount);
        assertFalse(first.isShown());
        loggedIn("bob@mail.com", "secret2");
        MainActivity second = main();
        TextView warning = second.findViewById(R.id.tv_multiaccount);
        // The warning is set by a background task, so the test waits for it to become visible.
        waitFor(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.MULTIACCOUNT), warning.getText().toString());
    }
}
