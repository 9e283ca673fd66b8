/*
 * Sends the current and new passwords to cambiopass.php through AccountChange. On "1" the "pass"
 * preference gets the new password in its Login.encrypt form, computed once when the task is
 * built, and PASSWORD_CHANGED is toasted.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.content.SharedPreferences;

import btc.iescalamot.btcfaucet.Login;
import btc.iescalamot.btcfaucet.R;

//Asynctask that changes the password on the server and in the stored credentials
public class UpdatePassword extends AccountChange {

    public UpdatePassword(String email, String pass, String newPass, Context context, SharedPreferences prefe) {
        super(context, prefe, "cambiopass.php", new String[]{"email", email, "pass", pass, "newpass", newPass},
                "pass", Login.encrypt(newPass), R.string.PASSWORD_CHANGED);
    }
}
