/*
 * Sends the email, password and new address to cambiobtc.php through AccountChange, which stores
 * the address under "btcaddress" and toasts BTC_ADDRESS_CHANGED only when the server answers "1".
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.content.SharedPreferences;

import btc.iescalamot.btcfaucet.R;

//Asynctask that stores the BTC address on the server and in the preferences
public class UpdateBTCAddress extends AccountChange {

    public UpdateBTCAddress(String email, String pass, String address, Context context, SharedPreferences prefe) {
        super(context, prefe, "cambiobtc.php", new String[]{"email", email, "pass", pass, "btc", address},
                "btcaddress", address, R.string.BTC_ADDRESS_CHANGED);
    }
}
