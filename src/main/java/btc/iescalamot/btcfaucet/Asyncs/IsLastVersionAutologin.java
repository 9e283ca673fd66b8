/*
 * Fetches the first line of the server's app-info page on a background thread and hands it, on the
 * UI thread, to a listener set through the public delegate field. The delegate must be assigned
 * before execute, because the result callback calls it with no null check.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;

import btc.iescalamot.btcfaucet.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class IsLastVersionAutologin extends AsyncTask<String, String, String> {

    //Initialize the variables
    private Context context;
    private Boolean autologin;
    private CheckBox cb;
    /**
     * Must be set by the caller before execute, since onPostExecute dereferences it
     * unconditionally.
     */
    public AsyncResponse delegate = null;

    //Constructor which receives all the variables to work
    public IsLastVersionAutologin(Context context) {
        this.context = context;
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
            // Enabling output makes the HTTP request a POST; nothing is written, so the body is
            // empty.
            conn.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.flush();
            wr.close();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            // Only the first line is kept; an empty reply yields an empty string.
            String line = reader.readLine();
            if (line != null) {
                sb.append(line);
            }
            reader.close();

            output = sb.toString();
        } catch (Exception e) {
            // Failures become text starting with "Exception: ", which the delegate receives like
            // any normal reply.
            output = "Exception: " + e.getMessage();
        }

        return output;
    }

    @Override
    protected void onPostExecute(String result) {
        // Call the processFinish method on the object that
        // implements the interface AsyncResponse
        delegate.processFinish(result);
    }

    public interface AsyncResponse {
        void processFinish(String output);
    }

}
