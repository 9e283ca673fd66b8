/*
 * Asks multicuenta.php how many accounts are recorded for the MAC given to execute. When the
 * number is above 1, it puts the MULTIACCOUNT text in the view and makes it visible.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import btc.iescalamot.btcfaucet.R;

//Asynctask that warns when more than one account has used this device, executed with the MAC
public class IsMultiAccount extends AsyncTask<String, String, String> {

    private TextView tv_multiaccount;
    private Context context;

    public IsMultiAccount(TextView tv_multiaccount, Context context) {
        this.tv_multiaccount = tv_multiaccount;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.firstLine(context, "multicuenta.php", "mac", params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // An answer of "0" or "1" leaves the view untouched, keeping whatever visibility it
            // already had; only "2" or more shows the warning.
            if (Integer.parseInt(result) > 1) {
                tv_multiaccount.setText(R.string.MULTIACCOUNT);
                tv_multiaccount.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException e) {
            Log.e("IsMultiAccount", result);
        }
    }
}
