/*
 * Posts the email, password and invitation code given to execute to registro.php. On "1" it toasts
 * a welcome with the email, stores the email and the Login.encrypt form of the password under
 * "datos", and starts MainActivity. The email and password stored are the ones given to the
 * constructor, so they must match the first two execute arguments. Any other answer toasts
 * REGISTER_FAILED.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import btc.iescalamot.btcfaucet.Login;
import btc.iescalamot.btcfaucet.MainActivity;
import btc.iescalamot.btcfaucet.R;

//Asynctask that creates the account, executed with the email, the password and the invitation code
public class SignUp extends AsyncTask<String, String, String> {

    private Context context;
    private String email, pass;

    public SignUp(Context context, String email, String pass) {
        this.context = context;
        this.email = email;
        this.pass = pass;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.firstLine(context, "registro.php",
                "email", params[0], "pass", params[1], "code", params[2]);
    }

    @Override
    protected void onPostExecute(String result) {
        //"1" means the account was created: the user is logged in as LoginRegister does
        if (result.equals("1")) {
            Toast.makeText(context, context.getResources().getString(R.string.bienvenido) + ", " +
                    email, Toast.LENGTH_LONG).show();

            SharedPreferences prefe = context.getSharedPreferences("datos", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString("email", email);
            editor.putString("pass", Login.encrypt(pass));
            editor.apply();

            Intent i = new Intent(context, MainActivity.class);
            // The flag is required because the context passed in need not be an Activity, and
            // starting an activity from a non-activity context without NEW_TASK throws.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.REGISTER_FAILED),
                    Toast.LENGTH_LONG).show();
        }
    }
}
