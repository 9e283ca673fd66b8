/*
 * Main screen after login. It sets up AdMob banner and interstitial ads, an AppLovin rewarded
 * interstitial and Chartboost lifecycle hooks. It also starts background tasks for MAC
 * registration, multi-account detection, the developer message, the withdraw limit, the balance
 * and the invitation code. The reward loop runs like this: the central button shows the AdMob
 * interstitial; closing it, or hiding an AppLovin ad, starts IsPast, which calls back
 * processFinish. That method shows a rewards dialog or an error dialog and starts UpdateBalance.
 * The "datos" preferences, the shared Balance object and the static withdrawLimit connect these
 * steps.
 */
package btc.iescalamot.btcfaucet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import btc.iescalamot.btcfaucet.Asyncs.GetBalance;
import btc.iescalamot.btcfaucet.Asyncs.GetDeveloperMessage;
import btc.iescalamot.btcfaucet.Asyncs.GetInvitationCode;
import btc.iescalamot.btcfaucet.Asyncs.GetWithdrawLimit;
import btc.iescalamot.btcfaucet.Asyncs.InsertMacToUser;
import btc.iescalamot.btcfaucet.Asyncs.IsMultiAccount;
import btc.iescalamot.btcfaucet.Asyncs.IsPast;
import btc.iescalamot.btcfaucet.Asyncs.UpdateBalance;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;

import java.util.ArrayList;

/**
 * Implementing IsPast.AsyncResponse lets each IsPast task, created with this activity as its
 * delegate, deliver its result to processFinish.
 */
public class MainActivity extends AppCompatActivity implements IsPast.AsyncResponse{

    private SharedPreferences prefe;

    private TableRow banner_row;

    // UI
    private Button bt_central;
    private Button bt_superior;

    private Button bt_inv_code;
    private ImageButton bt_config, bt_help;
    /**
     * Starts at 0. While it is 0, the limit check in the balance button passes for any balance of
     * zero or more, and the help text shows 0.
     */
    public static int withdrawLimit = 0;
    /**
     * The same instance goes to GetBalance and UpdateBalance. The balance button reads its satoshi
     * field at click time, so it shows whatever value the object holds then.
     */
    private Balance balance;

    private TextView tv_balance;
    private TextView tv_email;
    private TextView tv_multiaccount;
    private ProgressDialog pd;

    // AdMob
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * A second interstitial that displays itself once it loads (see its listener below); it is not
     * tied to any button.
     */
    private InterstitialAd mIntImage;

    // AppLovin
    private AppLovinInterstitialAdDialog adDialog;
    private AppLovinAdDisplayListener adDisplayListener;
    private AppLovinIncentivizedInterstitial appLovinRewardedVideo;
    private AppLovinAdRewardListener adRewardListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();

        // Initialize balance object (and update it later)
        balance = new Balance(0);


        //region AdMob ADS
        // Create ads objects
        mInterstitialAd = new InterstitialAd(this);
        mIntImage = new InterstitialAd(this);
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);

        // Set ads IDs
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADMOB_AD_INTERSTITIAL_ID));
        mIntImage.setAdUnitId(getResources().getString(R.string.ADMOB_AD_INTERSTITIAL_IMAGE_ID));

        // DEBUG_ENABLED picks the ad unit IDs for the banner and whether the interstitial requests
        // carry a test-device marker. The interstitial IDs themselves are the same in both modes.
        if (!getResources().getBoolean(R.bool.DEBUG_ENABLED)) {
            // Real ads
            mAdView.setAdUnitId(getResources().getString(R.string.ADMOB_AD_UNIT_ID));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mIntImage.loadAd(new AdRequest.Builder().build());
        } else {
            // Test ads
            mAdView.setAdUnitId(getResources().getString(R.string.ADMOB_TEST_AD_UNIT_ID));
            mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("CA2530D1762E6D6247393C9413C81846").build());
            mIntImage.loadAd(new AdRequest.Builder().addTestDevice("CA2530D1762E6D6247393C9413C81846").build());
        }

        banner_row = findViewById(R.id.banner_row);
        // Load banner ad in table and add it to row
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The AdView is built in code, not inflated from the layout, so it has to be added to the
        // row by hand to appear.
        banner_row.addView(mAdView);


        // Define what to do with interstial when it was closed by user.
        // And when an Image interstial it loaded, show it in 600ms.
        mInterstitialAd.setAdListener(new AdListener() {
            // An AdMob InterstitialAd can be shown only once per load, so a new request is made on
            // close; otherwise playRewarded would keep finding nothing loaded.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Next time, create a new ad to load.
                if (!getResources().getBoolean(R.bool.DEBUG_ENABLED)) {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                } else {
                    mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("CA2530D1762E6D6247393C9413C81846").build());
                }
                // If ad finish, check rewards
                IsPast p = new IsPast(MainActivity.this, prefe.getString("email", ""), MainActivity.this);
                p.execute();
            }
        });

        // mIntImage is loaded only once in onCreate and never reloaded, so this automatic display
        // happens at most once per activity creation.
        mIntImage.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Handler handler = new Handler();
                // Runs on the thread's main looper. The 600 ms delay is measured from the moment
                // the load finishes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIntImage.show();
                    }
                }, 600);
            }
        });
        //endregion


        //region AppLovin ADS
        AppLovinSdk.initializeSdk(this);
        final AppLovinSdk sdk = AppLovinSdk.getInstance(this);

        // Setup Rewarded Videos/Interstitial
        appLovinRewardedVideo = AppLovinIncentivizedInterstitial.create(this);

        // Preloads with no load listener, so a failed preload is not reported here.
        appLovinRewardedVideo.preload(null); // Preload videos

        // When the ad is hidden, preload a new one and check rewards.
        adDisplayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            // Mirrors the AdMob close path: it gets the next ad ready, then asks the server
            // through IsPast whether a reward is due.
            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                appLovinRewardedVideo.preload(null);
                IsPast p = new IsPast(MainActivity.this, prefe.getString("email", ""), MainActivity.this);
                p.execute();
            }
        };

        // Set Ad Dialog from AppLovin and define what to do when it is fired.
        adDialog = AppLovinInterstitialAd.create(sdk, this);
        adDialog.setAdDisplayListener(adDisplayListener);
        //endregion

        // region Prefs
        prefe = getSharedPreferences("datos", MODE_PRIVATE);
        //endregion

        // region UI Views
        tv_email = findViewById(R.id.tv_email);
        tv_balance = findViewById(R.id.tv_satoshi);
        tv_multiaccount = findViewById(R.id.tv_multiaccount);
        bt_inv_code = findViewById(R.id.bt_inv_code);

        tv_email.setText(prefe.getString("email", ""));
        bt_inv_code.setText(prefe.getString("invitation_code", ""));


        // endregion


        //region Multiaccount
        String mac = Utils.getMACAddress("wlan0");

        if (mac.equals("")) {
            mac = Utils.getMACAddress("eth0");
        }
        if(!mac.equals("")){
            // Insert MAC to user
            InsertMacToUser ins = new InsertMacToUser(this);
            // Arguments are email, password and MAC, in that order. The stored password is decoded
            // with Login.decrypt, and a missing key decodes to "".
            ins.execute(prefe.getString("email", ""), Login.decrypt(prefe.getString("pass", Login.encrypt(""))), mac);

            // Check for multiaccount
            IsMultiAccount im = new IsMultiAccount(tv_multiaccount, this);
            // The task gets the TextView so it can show the result there itself.
            im.execute(mac);
        }
        //endregion

        // Show developer message if exists
        GetDeveloperMessage d = new GetDeveloperMessage(this, prefe);
        d.execute();
        // Get limit for withdraw from server.
        GetWithdrawLimit w = new GetWithdrawLimit(this);
        w.execute();
        // Refresh balance
        GetBalance b = new GetBalance(tv_balance, prefe.getString("email", ""), this, balance);
        b.execute();

        // Refresh invitation code
        GetInvitationCode gic = new GetInvitationCode(this, bt_inv_code, prefe);
        // The button is passed in so the task can replace the invitation code loaded from
        // preferences a few lines above.
        gic.execute(prefe.getString("email", ""), Login.decrypt(prefe.getString("pass", Login.encrypt(""))));

        // Inicializamos los botones.
        bt_central = findViewById(R.id.bt_central);
        bt_superior = findViewById(R.id.bt_superior);
        bt_config = findViewById(R.id.ic_settings);
        bt_help = findViewById(R.id.ic_help);

        //region Listeners to balance button and buttons help and settings
        bt_superior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a balance of 150 and a limit of 1000 gives "150/1000 Satoshi.".
                String m = String.format("%1$s/%2$s Satoshi.", Integer.toString(balance.satoshi), Integer.toString(MainActivity.withdrawLimit));
                int colorpd;
                int tit;
                int imgr;
                // Si balance llega al limite, fondo verde y felicitacion.
                if (withdrawLimit <= balance.satoshi) {
                    m += "\n" + getResources().getString(R.string.LIMIT_REACHED);
                    colorpd = R.color.Green400;
                    tit = R.string.CONGRATULATIONS;
                    imgr = R.drawable.ic_dollar;
                    // En otro caso, fondo azul y mensaje para advertir que debe llegar al limite para retirar.
                } else {
                    colorpd = R.color.Blue600;
                    tit = R.string.REACH_LIMIT;
                    imgr = R.drawable.ic_help_outline;
                }

                LovelyInfoDialog ld = new LovelyInfoDialog(MainActivity.this, R.style.TintTheme)
                        .setTopColorRes(colorpd)
                        .setIcon(imgr)
                        .setTitle(tit)
                        .setMessage(m);
                ld.show();
            }
        });

        // Listener para mostrar invitacion
        bt_inv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the button's current text, so the dialog shows the stored code or whatever
                // GetInvitationCode has since put there.
                String ic = bt_inv_code.getText().toString();
                int colorpd = R.color.Blue600;
                int tit = R.string.INVITATION_CODE;
                int icb = R.drawable.ic_help_outline;

                LovelyInfoDialog ld = new LovelyInfoDialog(MainActivity.this, R.style.TintTheme)
                        .setTopColorRes(colorpd)
                        .setIcon(icb)
                        .setTitle(getResources().getString(tit) + ": " + ic)
                        .setMessage(R.string.INVITATION_HELP);
                ld.show();
            }
        });

        // Listener boton central, para jugar anuncios
        bt_central.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRewarded(v);
            }
        });
        //endregion


        // Click para configs
        bt_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarConfig(v);
            }
        });

        // Si solicitamos ayuda
        bt_help.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                showHelp(v);
            }
        });
    }

    //region Play video
    public void playRewarded(View view) {

        // Only the AdMob interstitial is used here. If it hasn't finished loading, the user just
        // gets a toast and nothing is queued.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.NO_AD_AVAILABLE), Toast.LENGTH_LONG).show();
        }

    }
    //endregion

    //region Interface Response
    @Override
    public void processFinish(final ArrayList<String> output){
        // Expected layout of output: index 0 is the BTC earned as a decimal string (-1 for an
        // error), index 1 is how long the user had to wait, index 2 is how long they waited.
        Log.i("Ispast delegate", output.toString());


        // An empty list is ignored: no dialog and no balance update.
        if (output.size() > 0) {
            Double earning;
            // Double.parseDouble throws NumberFormatException if the first element is not numeric.
            earning = Double.parseDouble(output.get(0));


            // Controlar si es correcto o es -1
            if(earning == -1){
                // Si hay error en el IsPast
                // Configuramos dialogo de BTC no operativo.
                LovelyInfoDialog builder =
                        new LovelyInfoDialog(this, R.style.TintTheme)
                                .setTopColorRes(R.color.BlueGrey600)
                                .setIcon(R.drawable.ic_sad_face)
                                .setMessage(R.string.BTC_UNREADY);
                builder.show();
            } else{
                // Si recibimos proceso normal devolviendo resultados.
                LovelyCustomDialog dl = new LovelyCustomDialog(this, R.style.TintTheme)
                        .setView(R.layout.dialog_rewards)
                        .setTopColorRes(R.color.Teal500)
                        .setIcon(R.drawable.ic_gift)
                        .configureView(new LovelyCustomDialog.ViewConfigurator() {
                            @Override
                            public void configureView(View v) {
                                tv_email = findViewById(R.id.tv_email);


                                TextView tv_ammount_value = v.findViewById(R.id.tv_ammount_earned_value);
                                TextView tv_waited_value = v.findViewById(R.id.tv_time_waited_value);
                                TextView tv_had_to_wait_value = v.findViewById(R.id.tv_had_to_wait_value);


                                // BTC amount converted to satoshi
                                int sat = (int) Math.round(Double.parseDouble(output.get(0)) * 100000000);

                                tv_ammount_value.setText(Integer.toString(sat) + " satoshi");

                                // The indices cross over: the "waited" field takes index 2 and the
                                // "had to wait" field takes index 1.
                                tv_waited_value.setText(output.get(2));
                                tv_had_to_wait_value.setText(output.get(1));

                            }
                        });


                // Update balance from server.
                UpdateBalance u = new UpdateBalance(tv_balance, prefe.getString("email", ""),
                        Login.decrypt(prefe.getString("pass", Login.encrypt(""))), MainActivity.this, dl, balance);
                u.execute();
            }



        }
    }
    //endregion


    public void lanzarConfig(View view){
        // Opens the preference screen, which reads and writes the same "datos" file.
        Intent i = new Intent(this, Settings.class);
        startActivity(i);
    }

    public void showHelp(View view){
        new LovelyInfoDialog(this, R.style.TintTheme)
                .setTopColorRes(R.color.Blue600)
                .setIcon(R.drawable.ic_help_outline)
                .setTitle(R.string.help)
                .setMessage(String.format(getResources().getString(R.string.HELP_ME), Integer.toString(MainActivity.withdrawLimit)))
                .show();
    }

    //region Chartboost stuff

    @Override
    public void onStart() {
        super.onStart();
        // Chartboost needs these lifecycle calls forwarded from the host activity.
        Chartboost.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Chartboost.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it.
        if (!Chartboost.onBackPressed()) {
            super.onBackPressed();
        }
    }
    //endregion Chartboost stuff

}
