/*
 * Checks an email and password against datoscorrectos.php on a background thread, by GET when the
 * flag is 0 or POST otherwise, and acts on the first line of the reply on the UI thread. A reply
 * of "11" saves the email and encrypted password and opens MainActivity. Any other reply clears
 * the saved credentials and opens Login unless the context already is Login. It then shows a
 * wrong-password message for "01", a sign-up offer for "00", or a server error otherwise. The
 * sign-up offer leads through two dialogs to crearUsuario, which starts SignUp.
 */
package btc.iescalamot.btcfaucet.Asyncs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import btc.iescalamot.btcfaucet.Login;
import btc.iescalamot.btcfaucet.MainActivity;
import btc.iescalamot.btcfaucet.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

//Asynctask used for log the user into the app
//It can be by GET method or POST method, and it reacts to the server's two-character result code
public class LoginRegister extends AsyncTask<String, String, String> {

    private Context context;
    /**
     * 0 selects GET and every other value selects POST; the constructor always overwrites this
     * default with its flag.
     */
    private int byGetOrPost = 1; //default is Post
    private String valido, semail, pass;
    private ProgressDialog pd;
    /**
     * The three registration fields are filled only once the sign-up dialog is shown, and
     * crearUsuario reads them.
     */
    private EditText et_pass1, et_pass2, et_code, et_pass;
    private TextView tv_email;

    //Constructors which initializes the variables to work
    public LoginRegister(Context context, int flag, String valido,
                         ProgressDialog pd, EditText et_pass) {
        this.context = context;
        this.valido = valido;
        this.byGetOrPost = flag;
        this.pd = pd;
        this.et_pass = et_pass;
        // The password is read from the field here, at construction, so later edits to the field
        // do not change what is saved on success.
        this.pass = et_pass.getText().toString();
    }

    @Override
    protected void onPreExecute() {
    }

    //Here we must send the POST or GET values to the server and
    //waiting for its response
    @Override
    protected String doInBackground(String... params) {
        String output;
        if(byGetOrPost==0){ //get
            try{
                // Expects the email in params[0] and the password in params[1]; missing params
                // throw, and the catch turns that into "Exception: " text.
                String email =  params[0];
                // semail is written here in the background and read in onPostExecute, which
                // AsyncTask runs after doInBackground returns.
                semail = email;
                String password = params[1];
                // Values are concatenated into the query string as given, with no URL encoding,
                // and the email is wrapped in single quotes.
                String link = context.getResources().getString(R.string.
                        SERVER_WEBSITE_BASE) + "/datoscorrectos.php?email='" +
                        email + "'&pass=" + password;

                URL url = new URL(link);
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(link));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader
                        (new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = in.readLine();
                if(line!=null){
                    sb.append(line);
                }
                in.close();
                output = sb.toString();
            } catch(Exception e){
                output = "Exception: " + e.getMessage();
            }
        } else{ //post
            try{
                String email =  params[0];
                semail = email;
                String password = params[1];

                String link;
                link = context.getResources().getString(R.string.SERVER_WEBSITE_BASE) +
                        "/datoscorrectos.php";
                String data  = URLEncoder.encode("email", "UTF-8") + "=" +
                        URLEncoder.encode(email, "UTF-8");
                data += "&" + URLEncoder.encode("pass", "UTF-8") + "=" +
                        URLEncoder.encode(password, "UTF-8");
                URL url = new URL(link);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                OutputStreamWriter wr =
                        new OutputStreamWriter(conn.getOutputStream());

                wr.write( data );
                wr.flush();
                wr.close();

                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Only the first line is read; the two-character result code is expected there.
                String line = reader.readLine();
                if(line!=null){
                    sb.append(line);
                }
                reader.close();
                output = sb.toString();
            } catch(Exception e){
                output = "Exception: " + e.getMessage();
            }
        }
        return output;
    }

    @Override
    protected void onPostExecute(String result){
        // Login.valido gets the raw reply before any branch runs, so error text also replaces the
        // previous value.
        Login.valido = result;
        // If the dialog cannot be dismissed, the exception is logged and the result is still
        // handled.
        try {
            if (pd.isShowing())
                pd.dismiss();

        } catch (final Exception e) {
            Log.e("LoginRegister", e.getMessage());
        }

        // Only an exact "11" counts as success; error text and an empty string go to the failure
        // branch.
        if(result.equals("11")){
            Toast toast =
                    Toast.makeText(context,
                            context.getResources().getString(R.string.bienvenido) + ", " +
                                    semail, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0,
                    context.getResources().getInteger(R.integer.TOAST_SEPARATION));
            toast.show();

            Intent i = new Intent(context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            //Save the email and password
            SharedPreferences prefe = context.getSharedPreferences("datos", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString("email", semail);
            // The password is stored through Login.encrypt; Splash decrypts it for autologin.
            editor.putString("pass", Login.encrypt(pass));
            editor.apply();

            context.startActivity(i);
        }else{
            // Compares the class's simple name, so a context whose class is named Login is not
            // relaunched.
            if(!context.getClass().getSimpleName().equals("Login")){
                context.startActivity(new Intent(context, Login.class));
            }

            SharedPreferences prefe = context.getSharedPreferences("datos", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefe.edit();
            // Clears both credentials; the password becomes the encrypted empty string, the same
            // default Splash reads with.
            editor.putString("email", "");
            editor.putString("pass", Login.encrypt(""));
            editor.apply();

            if(result.equals("01"))
                Toast.makeText(context, context.getResources().
                        getString(R.string.wrongpass) + semail, Toast.LENGTH_LONG).show();
            else if(result.equals("00")){
                //Si no esta registrado preguntamos al usuario si desea registrarse
                AlertDialog.Builder dialogregistro;

                // Reply "00" offers sign-up. Yes opens a second dialog holding the registration
                // form, and its own yes calls crearUsuario.
                dialogregistro = new AlertDialog.Builder(context, R.style.DialogTheme);
                dialogregistro.setMessage(context.getResources().
                        getString(R.string.usuarionotfound) + " " + semail)
                        .setTitle(context.getResources().getString(R.string.usuarionotfoundtitle));
                dialogregistro.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        AlertDialog.Builder registrar;
                        registrar = new AlertDialog.Builder(context, R.style.DialogTheme);
                        final AlertDialog dialog2 = registrar.setView(LayoutInflater.
                                from(context).inflate(R.layout.dialogregistro, null))
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        crearUsuario();
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                }).create();

                        // The form's views exist only after show() builds the dialog's content, so
                        // the lookups must come after it.
                        dialog2.show();
                        tv_email = dialog2.findViewById(R.id.dlg_email);
                        et_pass1 = dialog2.findViewById(R.id.dlg_password1);
                        et_pass2 = dialog2.findViewById(R.id.dlg_password2);
                        et_code = dialog2.findViewById(R.id.dlg_code);
                        // These fields are assigned before the user can press yes, so crearUsuario
                        // never sees them unset from this path.
                        tv_email.setText(semail);
                    }
                });
                dialogregistro.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = dialogregistro.create();
                alert.show();
            }else{
                Toast.makeText(context, context.getResources().
                        getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }

            // Every failure code clears the password box.
            et_pass.setText("");
        }
    }

    //If the user accepted creating a new account then we must
    //connect to the server and create the account
    private void crearUsuario(){
        // Mismatched passwords only show a toast; the form dialog has already closed on the button
        // press, so the user must start again.
        if(!et_pass1.getText().toString().equals(et_pass2.getText().toString())){
            Toast.makeText(context, context.getResources().
                    getString(R.string.nocoinciden), Toast.LENGTH_LONG).show();
        }else{
            // The first password goes both to the SignUp constructor and to execute, together with
            // the email and the code text.
            new SignUp(context, semail, et_pass1.getText().toString())
                    .execute(semail, et_pass1.getText().toString(), et_code.getText().toString());
        }
    }
}
