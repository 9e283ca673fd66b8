package btc.iescalamot.btcfaucet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import btc.iescalamot.btcfaucet.Asyncs.IsLastVersionAutologin;
import btc.iescalamot.btcfaucet.Asyncs.LoginRegister;

import com.chartboost.sdk.Chartboost;

/**
 * Entry activity. It waits for the server version check, then either logs in automatically with
 * the stored credentials or opens Login.
 */
public class Splash extends Activity implements IsLastVersionAutologin.AsyncResponse {
    private SharedPreferences prefe;
    private boolean autologin;

    // Task that checks the latest app version; it reports back through AsyncResponse
    private IsLastVersionAutologin asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        String CHARTBOOST_APP_ID = getResources().getString(R.string.CHARTBOOST_APP_ID);
        String CHARTBOOST_SIGNATURE = getResources().getString(R.string.CHARTBOOST_SIGNATURE);
        // Chartboost is started with the app id and signature before Chartboost.onCreate is
        // forwarded to it.
        Chartboost.startWithAppId(this, CHARTBOOST_APP_ID, CHARTBOOST_SIGNATURE);
        Chartboost.onCreate(this);

        //Retrieve the App preferences
        prefe = getSharedPreferences("datos", MODE_PRIVATE);

        // The delegate must be set before execute, because onPostExecute calls
        // delegate.processFinish without a null check.
        asyncTask = new IsLastVersionAutologin(this);
        asyncTask.delegate = this; // this class implements AsyncResponse interface from asynctask
        asyncTask.execute();

        //Set the FullScreen mode on the application
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Lock the orientation to Portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The splash finishes whenever it is paused, including when the next activity opens, so
        // Back never returns to it.
        finish();
    }

    // Method that will be called when IsLastVersionAutologin finishes
    // Here we will receive the result from IsLastVersionAutologin
    @Override
    public void processFinish(final String result) {
        //Create the timer thread, which waits for a second
        //before opening the new activity
        Thread timerThread = new Thread() {
            // This runs off the UI thread. The finally block runs even if the sleep is
            // interrupted, so one of the two navigation paths happens, unless the user left the
            // splash (which finishes it) in the meantime.
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (isFinishing()) return;
                    String appVersion = "";
                    final boolean last_version;

                    // An empty result means the server sent no line. It counts as not the latest
                    // version, so Login opens. A failed request returns "Exception: ..." instead,
                    // which goes through the version comparison below.
                    if (result.equals("")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Splash.this, getResources().getString(R.string.servererror),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                        last_version = false;
                    } else {
                        try {
                            PackageInfo pInfo = getPackageManager().
                                    getPackageInfo(getPackageName(), 0);
                            appVersion = pInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // This needs an exact string match with versionName. If the package lookup
                        // failed, appVersion stays "" and no non-empty result matches it.
                        last_version = result.equals(appVersion);
                    }

                    //Get the autologin value and assign it to the boolean
                    //which indicates if the app open in autologin mode
                    autologin = prefe.getBoolean("autologin", false);

                    //If enabled, go to MainActivity, else go to Login activity
                    if (autologin && last_version) {
                        // The dialog and the EditText are views, so they are created on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialog pd = new ProgressDialog(Splash.this,
                                        R.style.DialogTheme);
                                String valido = "-1";
                                String user_email = prefe.getString("email", "");
                                // The default is the encrypted empty string, the same value
                                // LoginRegister stores after a failed login.
                                String user_pass = Login.decrypt(prefe.
                                        getString("pass", Login.encrypt("")));

                                pd.setMessage(getResources().getString(R.string.load));
                                try {
                                    pd.show();
                                } catch (Exception e) {
                                    Log.d("Splash: ", "pdshow exception");
                                }

                                // LoginRegister reads the password from an EditText and clears it
                                // on failure. Splash has no password field, so it uses a view that
                                // is not attached to any layout.
                                EditText et_pass = new EditText(Splash.this);
                                et_pass.setText(user_pass);

                                // Flag 1 selects the POST path in LoginRegister.
                                LoginRegister lr = new LoginRegister(Splash.this, 1,
                                        valido, pd, et_pass);
                                lr.execute(user_email, user_pass);
                            }
                        });

                    } else {
                        // Login opens when autologin is off or the version did not match.
                        startActivity(new Intent(Splash.this, Login.class));
                    }
                }
            }
        };

        //Start the thread
        timerThread.start();
    }
}
