/*
 * Compares the app's own versionName with the first line the server returns and enables the login
 * button only on an exact string match. Any other answer, including an error text, leaves the
 * button as it was and toasts UPDATE_APP.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import btc.iescalamot.btcfaucet.R;

//Asynctask that enables the login button only when the app is the latest version
public class IsLastVersion extends AsyncTask<String, String, String> {

    private Context context;
    private Button bt_login;

    public IsLastVersion(Context context, Button bt_login) {
        this.context = context;
        this.bt_login = bt_login;
    }

    @Override
    protected String doInBackground(String... params) {
        //The first line of getappinfo.php is the latest versionName
        return ServerRequest.firstLine(context, "getappinfo.php");
    }

    @Override
    protected void onPostExecute(String result) {
        // Stays "" when the package can't be found; the stack trace is printed and the comparison
        // below still runs.
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // equals is exact, so case and whitespace count: "1.2" and "1.2 " don't match.
        if (result.equals(appVersion)) {
            bt_login.setEnabled(true);
        } else {
            //Outdated, or no answer: the button stays disabled
            Toast.makeText(context, context.getResources().getString(R.string.UPDATE_APP),
                    Toast.LENGTH_LONG).show();
        }
    }
}
