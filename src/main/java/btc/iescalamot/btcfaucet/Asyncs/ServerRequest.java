/*
 * Builds an application/x-www-form-urlencoded body from name/value pairs, posts it to the page
 * under SERVER_WEBSITE_BASE and returns the answer's lines. post lets its exceptions escape.
 * firstLine returns one line instead and turns any failure into text beginning "Exception: ",
 * which is why the tasks test for that prefix or for a non-number.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.content.Context;

import btc.iescalamot.btcfaucet.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

//Sends a form-encoded POST to a page of the server, as the other Asyncs do, and reads the answer
class ServerRequest {

    //fields holds the names and values in turn: "email", email, "pass", pass...
    static ArrayList<String> post(Context context, String page, String... fields) throws Exception {
        String link = context.getResources().getString(R.string.SERVER_WEBSITE_BASE) + "/" + page;
        StringBuilder data = new StringBuilder();
        // Pairs are taken two at a time, so a trailing name without a value is skipped: "email",
        // "a@b", "pass" sends only email=a%40b. Names and values are both URL-encoded in UTF-8.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (data.length() > 0) {
                data.append("&");
            }
            data.append(URLEncoder.encode(fields[i], "UTF-8")).append("=")
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        URL url = new URL(link);
        URLConnection conn = url.openConnection();
        // Enabling output lets the connection send a request body; for an HTTP URL, writing to it
        // makes the request a POST.
        conn.setDoOutput(true);

        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
        wr.write(data.toString());
        wr.flush();
        wr.close();

        //Reading all the lines of the answer
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        ArrayList<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        reader.close();
        return lines;
    }

    //The first line of the answer ("" when there is none), or the error as text
    static String firstLine(Context context, String page, String... fields) {
        try {
            ArrayList<String> lines = post(context, page, fields);
            // An answer with no lines gives "", which none of the callers reads as success.
            return lines.isEmpty() ? "" : lines.get(0);
        } catch (Exception e) {
            return "Exception: " + e.getMessage();
        }
    }
}
