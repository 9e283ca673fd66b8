/*
 * Asks codigoinvitacion.php for the invitation code, using the email and password passed to
 * execute in that order. It shows the answer on the button and keeps it under "invitation_code" in
 * the preferences.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Button;

//Asynctask that gets the user's invitation code, executed with the email and the password
public class GetInvitationCode extends AsyncTask<String, String, String> {

    private Context context;
    private Button bt_inv_code;
    private SharedPreferences prefe;

    public GetInvitationCode(Context context, Button bt_inv_code, SharedPreferences prefe) {
        this.context = context;
        this.bt_inv_code = bt_inv_code;
        this.prefe = prefe;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.firstLine(context, "codigoinvitacion.php", "email", params[0], "pass", params[1]);
    }

    @Override
    protected void onPostExecute(String result) {
        //Empty on a wrong email or password
        if (!result.equals("") && !result.startsWith("Exception: ")) {
            // An empty answer or an error text from ServerRequest.firstLine leaves both the
            // button's text and the stored code as they were.
            bt_inv_code.setText(result);
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString("invitation_code", result);
            editor.apply();
        }
    }
}
