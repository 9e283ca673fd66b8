package btc.iescalamot.btcfaucet.Asyncs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import btc.iescalamot.btcfaucet.Balance;
import btc.iescalamot.btcfaucet.Exceptions.CustomNumberFormatException;
import btc.iescalamot.btcfaucet.R;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

//Asynctask intended to obtain the balance from the server
public class GetBalance extends AsyncTask<String, String, String> {

    //Initialize the variables
    private TextView tv_balance;
    /**
     * The email sent to obtenbalance.php; it is also included in the exception logged when parsing
     * fails.
     */
    private String email;
    private Context context;
    private SharedPreferences prefe;
    private Balance balance;

    //Constructor which initialize all the variables from the UI
    public GetBalance(TextView tv_balance, String email, Context context, Balance balance) {
        this.tv_balance = tv_balance;
        this.email = email;
        this.context = context;
        this.balance = balance;
    }

    @Override
    protected String doInBackground(String... params) {
        String output;
        try {
            //Sending a POST method to the server with the user email
            //Creating a connection to the server and sending the POST variables
            String link = context.getResources().getString(R.string.
                    SERVER_WEBSITE_BASE) + "/obtenbalance.php";
            // Form-encoded body "email=<value>"; for example, "@" is sent as "%40".
            String data  = URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
            URL url = new URL(link);
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();

            //Reading the received data
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            // Only the first line of the response is used.
            String line = reader.readLine();
            if (line != null) {
                sb.append(line);
            }
            reader.close();
            output = sb.toString();
        } catch(Exception e){
            // Errors come back as text, which onPostExecute fails to parse, so its catch block runs.
            output = "Exception: " + e.getMessage();
        }
        return output;
    }

    @Override
    protected void onPostExecute(String result){
        try {

            //Try to format the received satoshi balance
            int sat = 0;
            String text = "";
            // A comma decimal separator is turned into a dot because Double.parseDouble only
            // accepts dots. Example: "0,00025" becomes 0.00025 * 100000000 = 25000 satoshi.
            if (result.contains(",")) {
                result = result.replace(",", ".");
                // Rounded to the nearest satoshi, as the product of doubles can fall just short.
                // Amounts above 21.47483647 clamp to Integer.MAX_VALUE.
                sat = (int) Math.round(Double.parseDouble(result) * (100000000));
                text = "<font color=#FFD54F>" + Integer.toString(sat) + "</font> <font color=#00695C>satoshi</font>";
            } else if (result.contains(".")){
                sat = (int) Math.round(Double.parseDouble(result) * (100000000));
                text = "<font color=#FFD54F>" + Integer.toString(sat) + "</font> <font color=#00695C>satoshi</font>";
            } else {
                // A value with no separator is a whole number, such as "0" for an unknown email.
                // Any other text, such as an error or an empty line, fails to parse.
                sat = (int) Math.round(Double.parseDouble(result) * (100000000));
                text = "<font color=#FFD54F>" + Integer.toString(sat) + "</font> <font color=#00695C>satoshi</font>";
            }

            //Opening the app preferences
            prefe = context.getSharedPreferences("datos", Context.MODE_PRIVATE);

            //Check if the rate it dialog is shown or not
            boolean showRateIt = false;

            // The rate dialog shows only when the balance exceeds 20000 satoshi, neither Never nor
            // OK was pressed, and "Later" equals exactly 10.
            if (sat > 20000) {
                if(!prefe.getBoolean("pressedNever", false)) {
                    if(!prefe.getBoolean("askedToRate", false)) {
                        if(prefe.getInt("Later", 0) == 10) {
                            showRateIt = true;
                        }else{
                            showRateIt = false;
                        }
                    }else{
                        showRateIt = false;
                    }
                }else{
                    showRateIt = false;
                }
            }else {
                showRateIt = false;
            }

            if (showRateIt) {
                new LovelyStandardDialog(context, R.style.TintTheme)
                        .setTopColorRes(R.color.Yellow200)
                        .setButtonsColorRes(R.color.Teal500)
                        .setIcon(R.drawable.ic_stars)
                        .setTitle(R.string.RATE_TITLE)
                        .setMessage(R.string.RATE_MESSAGE)
                        .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferences.Editor editor = prefe.edit();
                                // Setting askedToRate keeps the dialog from showing again.
                                editor.putBoolean("askedToRate", true);
                                editor.apply();

                                //Opening the Google Play App Page
                                final String appPackageName = context.getPackageName();
                                try {
                                    // The market: scheme opens the Play Store app. If nothing
                                    // handles it, the web URL is opened instead.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" +
                                                    appPackageName)));
                                }
                            }
                        })
                        .setNeutralButton(R.string.LATER, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SharedPreferences.Editor editor = prefe.edit();
                                editor.putInt("Later", 1);
                                editor.apply();
                            }
                        }).setNegativeButton(R.string.NEVER, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SharedPreferences.Editor editor = prefe.edit();
                                editor.putBoolean("pressedNever", true);
                                editor.apply();
                            }
                        })
                        .show();
            }

            //Save the current balance as class variable and set the
            //balance as colored text on the UI
            balance.satoshi = sat;
            tv_balance.setText(Html.fromHtml(text));
        } catch (Exception e){
            Toast.makeText(context, context.getResources().
                    getString(R.string.ERROR_CONTACT) + result, Toast.LENGTH_SHORT).show();
            // Any failure in this method shows the raw result and logs the email and result; the
            // balance and its text keep their last values.
            Log.e("GetBalance", "unreadable balance", new CustomNumberFormatException("Email: "+ email + " result: " + result));
        }
    }

}
