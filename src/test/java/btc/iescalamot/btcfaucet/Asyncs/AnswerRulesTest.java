/*
 * Checks how GetBalance and LoginRegister react to given answers by calling onPostExecute directly
 * on the test thread, so no request is made and each answer string is exactly what the task sees.
 * GetBalance must accept a dot, a comma or no separator, and must keep the last good balance when
 * the answer is an error text.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import static org.junit.Assert.assertEquals;

import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import btc.iescalamot.btcfaucet.Balance;
import btc.iescalamot.btcfaucet.Login;
import btc.iescalamot.btcfaucet.R;
import btc.iescalamot.btcfaucet.ServerSetup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// How the Asyncs read the server's answers
public class AnswerRulesTest extends ServerSetup {

    private final TextView tv_balance = new TextView(RuntimeEnvironment.getApplication());
    private final Balance balance = balance();

    private void read(String answer) {
        // Every call reuses the same view and Balance, so each read sees what the earlier ones in
        // the test left behind.
        new GetBalance(tv_balance, "ana@mail.com", RuntimeEnvironment.getApplication(), balance).onPostExecute(answer);
    }

    @Test
    public void getBalanceReadsDotsCommasAndNoSeparator() {
        // At 100,000,000 satoshi per BTC, 0.00030000 is 30000 satoshi and 0,00000003 is 3.
        read("0.00030000");
        assertEquals(30000, balance.satoshi);
        assertEquals("30000 satoshi", tv_balance.getText().toString());
        read("0,00000003");
        assertEquals(3, balance.satoshi);
        read("0");
        assertEquals(0, balance.satoshi);
        assertEquals("0 satoshi", tv_balance.getText().toString());
    }

    @Test
    public void getBalanceShowsAnUnreadableAnswerAndKeepsTheBalance() {
        read("0.00030000");
        String failure = "Exception: Unable to resolve host \"faucet.example.com\"";
        read(failure);
        assertEquals(text(R.string.ERROR_CONTACT) + failure, ShadowToast.getTextOfLatestToast());
        assertEquals(30000, balance.satoshi);
        assertEquals("30000 satoshi", tv_balance.getText().toString());
    }

    @Test
    public void loginRegisterShowsServerErrorOnAnyOtherAnswer() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText et_pass = new EditText(login);
        et_pass.setText("secret1");
        // A refused connection reaches LoginRegister as an "Exception: " text; the test expects
        // the servererror toast and an emptied password field.
        new LoginRegister(login, 1, "-1", new ProgressDialog(login), et_pass).onPostExecute("Exception: refused");
        assertEquals(text(R.string.servererror), ShadowToast.getTextOfLatestToast());
        assertEquals("", et_pass.getText().toString());
    }
}
