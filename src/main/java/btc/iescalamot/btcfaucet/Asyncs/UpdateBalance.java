/*
 * Posts the email and password to actualizabalance.php and lets GetBalance show the answer as
 * usual. It then shows the rewards dialog and adds one to the "Later" count in the "datos"
 * preferences. The count grows by one per finished claim, also when the claim earned nothing: the
 * ad test expects 2 after one paid claim and one early claim.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import btc.iescalamot.btcfaucet.Balance;

import com.yarolegovich.lovelydialog.LovelyCustomDialog;

//Asynctask that refreshes the balance after a reward and shows the rewards dialog
public class UpdateBalance extends GetBalance {

    private String email, pass;
    private Context context;
    private LovelyCustomDialog dialog;

    public UpdateBalance(TextView tv_balance, String email, String pass, Context context,
                         LovelyCustomDialog dialog, Balance balance) {
        super(tv_balance, email, context, balance);
        this.email = email;
        this.pass = pass;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.firstLine(context, "actualizabalance.php", "email", email, "pass", pass);
    }

    @Override
    protected void onPostExecute(String result) {
        //The balance shows as GetBalance shows it
        super.onPostExecute(result);
        // The dialog is shown whatever super did with the answer, even after an error toast.
        dialog.show();

        //Count the reward: GetBalance offers the rating when the count is 10
        SharedPreferences prefe = context.getSharedPreferences("datos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefe.edit();
        editor.putInt("Later", prefe.getInt("Later", 0) + 1);
        editor.apply();
    }
}
