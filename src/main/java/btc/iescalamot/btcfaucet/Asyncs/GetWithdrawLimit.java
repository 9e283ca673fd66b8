/*
 * Fetches the withdraw limit from limiteretiro.php and writes it, on the main thread, into the
 * shared static MainActivity.withdrawLimit.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import btc.iescalamot.btcfaucet.MainActivity;

//Asynctask that gets the withdraw limit in satoshi
public class GetWithdrawLimit extends AsyncTask<String, String, String> {

    private Context context;

    public GetWithdrawLimit(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.firstLine(context, "limiteretiro.php");
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            MainActivity.withdrawLimit = Integer.parseInt(result);
        } catch (NumberFormatException e) {
            // A non-numeric answer, such as an "Exception: " text, is only logged, so the static
            // field keeps its previous value.
            Log.e("GetWithdrawLimit", result);
        }
    }
}
