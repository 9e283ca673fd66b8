/*
 * Posts the email, password and MAC, taken from execute's arguments in that order, to
 * insertamac.php; nothing reads the answer, as no onPostExecute is overridden.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.os.AsyncTask;

//Asynctask that stores the device's MAC with the user, executed with the email, the password and the MAC
public class InsertMacToUser extends AsyncTask<String, String, String> {

    private Context context;

    public InsertMacToUser(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.firstLine(context, "insertamac.php",
                "email", params[0], "pass", params[1], "mac", params[2]);
    }
}
