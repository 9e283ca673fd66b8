package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import btc.iescalamot.btcfaucet.R;

import com.yarolegovich.lovelydialog.LovelyInfoDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * Fetches the app info lines and shows the developer message at most once per message id.
 */
public class GetDeveloperMessage extends AsyncTask<String, String, String> {

    //Initialize the variables
    private Context context;
    private SharedPreferences prefe;
    private String[] response;

    //Constructor which receives all the variables to work
    public GetDeveloperMessage(Context context, SharedPreferences prefe) {
        this.context = context;
        this.prefe = prefe;
    }

    @Override
    protected String doInBackground(String... params) {
        String output;
        try {
            String link;
            if(context.getResources().getBoolean(R.bool.DEBUG_ENABLED))
                link = context.getResources().getString(R.string.SERVER_WEBSITE_BASE) +
                        "/getappinfo.php";
            else
                link = context.getResources().getString(R.string.SERVER_WEBSITE_BASE) +
                        "/getappinfo.php";

            URL url = new URL(link);
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            // Nothing is written, so the request is sent with an empty body.
            wr.flush();
            wr.close();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            int i = 0;
            // Holds at most five lines; below, index 1 is the title, 2 the message, 3 the show
            // flag and 4 the message id. A sixth line throws ArrayIndexOutOfBoundsException, which
            // the catch turns into an error result while the lines already read stay in response.
            response = new String[5];

            while ((line = reader.readLine()) != null) {
                response[i] = line;
                i++;
            }
            reader.close();

            // onPostExecute reads the response field, not this string.
            output = Arrays.toString(response);
        } catch (Exception e) {
            output = "Exception: " + e.getMessage();
        }

        return output;
    }

    //Show the developer message if the server has a new one for the user
    @Override
    protected void onPostExecute(String result) {
        //The dialog used to show the developer added text
        LovelyInfoDialog vDialog;

        //Get the last message id that the user received
        String last_message_id = prefe.getString("last_message_id", "0");

        //Check the response from the server
        if(response != null && "1".equals(response[3])) {
            // A message shows when the fourth line is "1" and the fifth differs from the stored
            // id. The stored id defaults to "0", so a message with id "0" never shows. response is
            // null if the request failed before the array was created.
            if(response[4] != null && !response[4].equals(last_message_id)) {
                //Save the message id that the user received
                SharedPreferences.Editor editor = prefe.edit();
                // The id is saved before the dialog shows, so the message does not repeat even if
                // the dialog is just dismissed.
                editor.putString("last_message_id", response[4]);
                editor.apply();

                //Create the dialog and set the properties to it, then show the dialog
                vDialog = new LovelyInfoDialog(context, R.style.TintTheme);
                vDialog.setTopColorRes(R.color.Blue600)
                        .setIcon(R.drawable.ic_help_outline)
                        .setTitle(response[1])
                        .setMessage(response[2]);
                vDialog.show();
            }
        }
    }

}
