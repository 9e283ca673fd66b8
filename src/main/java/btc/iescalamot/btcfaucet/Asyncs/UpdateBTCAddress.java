package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import btc.iescalamot.btcfaucet.R;

//Asynctask that stores the BTC address on the server and in the preferences
public class UpdateBTCAddress extends AsyncTask<String, String, String> {

    private String email, pass, address;
    private Context context;
    private SharedPreferences prefe;

    public UpdateBTCAddress(String email, String pass, String address, Context context, SharedPreferences prefe) {
        this.email = email;
        this.pass = pass;
        this.address = address;
        this.context = context;
        this.prefe = prefe;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.firstLine(context, "cambiobtc.php", "email", email, "pass", pass, "btc", address);
    }

    @Override
    protected void onPostExecute(String result) {
        int message = R.string.CHANGE_FAILED;
        if (result.equals("1")) {
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString("btcaddress", address);
            editor.apply();
            message = R.string.BTC_ADDRESS_CHANGED;
        }
        Toast.makeText(context, context.getResources().getString(message), Toast.LENGTH_LONG).show();
    }
}
