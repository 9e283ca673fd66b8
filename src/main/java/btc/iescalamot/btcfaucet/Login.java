/*
 * Login screen: it validates the email locally, then starts a LoginRegister task with the typed
 * credentials while a progress dialog is shown. On creation it disables the login button and
 * passes it to IsLastVersion, so logging in depends on that version check. The last email and
 * password are read from the private "datos" preferences, the same store MainActivity and Settings
 * read. Passwords are kept there as text run through Base64 twice, and encrypt and decrypt are the
 * two directions of that encoding.
 */
package btc.iescalamot.btcfaucet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import btc.iescalamot.btcfaucet.Asyncs.IsLastVersion;
import btc.iescalamot.btcfaucet.Asyncs.LoginRegister;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Login extends AppCompatActivity {

    private EditText et_email, et_pass;
    private Button bt_iniciar;
    private TextView tv_email, tv_pass;

    private SharedPreferences prefe;
    /**
     * Public static, so one value is shared by every Login instance. Both login methods reset it
     * to "-1" just before starting a task.
     */
    public static String valido = "-1";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bt_iniciar = findViewById(R.id.bt_iniciar);
        et_email = findViewById(R.id.et_mail);
        et_pass = findViewById(R.id.et_pass);
        bt_iniciar.setEnabled(false); // Mientras no haya comprobado si esta actualizada no puede entrar


        // Check if app is up to date and if not, warn the user and deny to login.
        IsLastVersion isLastVersion = new IsLastVersion(this, bt_iniciar);
        isLastVersion.execute();

        // Click listener para el boton login.
        bt_iniciar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Check if email is valid
                if(isEmailValid(et_email.getText().toString())){
                    loginPost(v);

                }else{
                    // In other case, show toast with message and error and do nothing.
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalidemail), Toast.LENGTH_LONG);
                    // The toast is moved vertically from the centre by the TOAST_SEPARATION
                    // resource, so it stays clear of the centred form.
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, (getResources().getInteger(R.integer.TOAST_SEPARATION)));
                    toast.show();
                }
            }

        });

        //region Load last used login parameters in the SharedPreferences, if saved.
        prefe = getSharedPreferences("datos", MODE_PRIVATE);
        // Empty when nothing is saved yet, so a first launch shows blank fields.
        et_email.setText(prefe.getString("email", ""));
        // The default is encrypt("") instead of "" so that decrypt always gets input in its own
        // format. A missing key then decodes back to an empty password.
        et_pass.setText(decrypt(prefe.getString("pass", encrypt(""))));
        //endregion

    }

    /**
     * Passes the text as the "texto" extra, the key DialogMsgBox reads.
     */
    public void MsgBox(String s){
         Intent i = new Intent(this, DialogMsgBox.class);
         i.putExtra("texto", s);
         startActivity(i);
    }

    /**
     * Same as loginPost except that LoginRegister gets 0 as its second argument instead of 1.
     */
    public void loginGet(View view){
        String username = et_email.getText().toString(), password = et_pass.getText().toString();
        ProgressDialog pd = new ProgressDialog(this, R.style.DialogTheme);
        pd.setMessage(getResources().getString(R.string.load));
        pd.show();
        valido = "-1";
        // The dialog and the password field are handed to the task, so the task, not this method,
        // decides when the dialog closes and what happens to the field.
        LoginRegister fa = new LoginRegister(this, 0, valido, pd, et_pass);
        fa.execute(username, password);

    }

    /**
     * Started by the login button. The task gets mode 1, and the credentials go in as execute
     * arguments in the order username, password.
     */
    public void loginPost(View view){
        String username = et_email.getText().toString(), password = et_pass.getText().toString();
        ProgressDialog pd = new ProgressDialog(this, R.style.DialogTheme);
        pd.setMessage(getResources().getString(R.string.load));
        pd.show();
        valido = "-1";
        LoginRegister fa = new LoginRegister(this, 1, valido, pd, et_pass);
        fa.execute(username, password);

    }


    /**
     * Base64.DEFAULT wraps lines and ends the output with a newline, so the result is not a single
     * bare token.
     */
    protected static String encodeBase64(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
    }

    protected static String decodeBase64(String input) {
        return new String(Base64.decode(input, Base64.DEFAULT));
    }


    /**
     * The Base64 encoding is applied twice. For "abc", the inner step gives "YWJj" plus a newline,
     * and that whole string is then encoded again.
     */
    public static String encrypt(String input) {
        return encodeBase64(Base64.encodeToString(input.getBytes(), Base64.DEFAULT));
    }


    /**
     * The exact reverse of encrypt: decode once to get the inner Base64 text, then decode that.
     */
    public static String decrypt(String input) {
        return decodeBase64(new String(Base64.decode(input, Base64.DEFAULT)));
    }


    public static boolean isEmailValid(String email) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }


}
