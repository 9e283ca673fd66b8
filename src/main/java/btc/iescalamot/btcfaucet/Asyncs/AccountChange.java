/*
 * Sends one account change to a server page on a background thread. When the answer's first line
 * is exactly "1", it writes the stored value under its preference key and toasts the subclass's
 * message. Any other answer, including an "Exception: " text from ServerRequest.firstLine, leaves
 * the preferences untouched and toasts CHANGE_FAILED. Subclasses only choose the page, the fields,
 * the key, the value and the message.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import btc.iescalamot.btcfaucet.R;

//Asynctask that changes a field of the account on the server and, when the server answers "1",
//stores it in the preferences and says so; otherwise an error toast
abstract class AccountChange extends AsyncTask<String, String, String> {

    private Context context;
    private SharedPreferences prefe;
    private String page, prefKey, storedValue;
    private String[] fields;
    private int changedMessage;

    AccountChange(Context context, SharedPreferences prefe, String page, String[] fields,
                  String prefKey, String storedValue, int changedMessage) {
        this.context = context;
        this.prefe = prefe;
        this.page = page;
        this.fields = fields;
        this.prefKey = prefKey;
        this.storedValue = storedValue;
        this.changedMessage = changedMessage;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.firstLine(context, page, fields);
    }

    @Override
    protected void onPostExecute(String result) {
        // The failure message is the default, so only the "1" branch can replace it.
        int message = R.string.CHANGE_FAILED;
        if (result.equals("1")) {
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString(prefKey, storedValue);
            editor.apply();
            message = changedMessage;
        }
        Toast.makeText(context, context.getResources().getString(message), Toast.LENGTH_LONG).show();
    }
}
