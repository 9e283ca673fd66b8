/*
 * Posts the email given to the constructor to haspasado.php and hands every line of the answer, in
 * order, to the delegate on the main thread. Unlike the tasks built on firstLine, this one calls
 * ServerRequest.post itself.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

//Asynctask that claims the reward: the delegate gets the reward in BTC, the wait and the time waited,
//or "-1" alone
public class IsPast extends AsyncTask<String, String, ArrayList<String>> {

    private Context context;
    private String email;
    private AsyncResponse delegate;

    public IsPast(Context context, String email, AsyncResponse delegate) {
        this.context = context;
        this.email = email;
        this.delegate = delegate;
    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {
        try {
            return ServerRequest.post(context, "haspasado.php", "email", email);
        } catch (Exception e) {
            // A failed request never reaches the delegate as "Exception: " text; it always arrives
            // as this one-entry list.
            ArrayList<String> error = new ArrayList<>();
            error.add("-1");
            return error;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> output) {
        delegate.processFinish(output);
    }

    public interface AsyncResponse {
        void processFinish(ArrayList<String> output);
    }
}
