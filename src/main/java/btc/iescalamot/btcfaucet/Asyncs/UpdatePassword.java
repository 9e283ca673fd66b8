package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import btc.iescalamot.btcfaucet.Login;
import btc.iescalamot.btcfaucet.R;

//Asynctask that changes the password on the server and in the stored credentials
public class UpdatePassword extends AsyncTask<String, String, String> {

    private String email, pass, newPass;
    private Context context;
    private SharedPreferences prefe;

    public UpdatePassword(String email, String pass, String newPass, Context context, SharedPreferences prefe) {
        this.email = email;
        this.pass = pass;
        this.newPass = newPass;
        this.context = context;
        this.prefe = prefe;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.firstLine(context, "cambiopass.php", "email", email, "pass", pass, "newpass", newPass);
    }

    @Override
    protected void onPostExecute(String result) {
        int message = R.string.CHANGE_FAILED;
        if (result.equals("1")) {
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString("pass", Login.encrypt(newPass));
            editor.apply();
            message = R.string.PASSWORD_CHANGED;
        }
        Toast.makeText(context, context.getResources().getString(message), Toast.LENGTH_LONG).show();
    }
}
