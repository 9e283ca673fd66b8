/*
 * Preference screen for changing the password, the BTC payout address and the autologin switch.
 * Each input is checked locally first: the password by length, the address by a pattern. Valid
 * changes go to server tasks that get the current email and decoded password from the "datos"
 * preferences. A password change also needs confirmation in a dialog, and its listener always
 * refuses the framework's own save.
 */
package btc.iescalamot.btcfaucet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import btc.iescalamot.btcfaucet.Asyncs.UpdateBTCAddress;
import btc.iescalamot.btcfaucet.Asyncs.UpdatePassword;

public class Settings extends PreferenceActivity{

    /**
     * The same "datos" file Login and MainActivity use, where the email, encoded password and BTC
     * address are read.
     */
    private SharedPreferences prefe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must define the keys "cambiocontrasena", "cambiobtc" and "autologin"; the casts
        // below assume these preference types.
        addPreferencesFromResource(R.xml.preferencias);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Prefs
        prefe = getSharedPreferences("datos", MODE_PRIVATE);


        // Get Views
        EditTextPreference et_pass = (EditTextPreference) findPreference("cambiocontrasena");
        EditTextPreference et_btc = (EditTextPreference) findPreference("cambiobtc");
        SwitchPreference sw_autologin = (SwitchPreference) findPreference("autologin");

        // Setup change listeners to password and address BTC.
        et_pass.setOnPreferenceChangeListener(changePass);
        et_btc.setOnPreferenceChangeListener(changeBTC);

        sw_autologin.setOnPreferenceChangeListener(switchAutoLogin);


        // Cleared on every opening, so no password is shown even though one is stored in "datos".
        et_pass.setText("");
        // Filled from "datos", not from the framework's own preference storage, so the field shows
        // the address kept with the account data.
        et_btc.setText(prefe.getString("btcaddress", ""));

    }

    private boolean isValidPassword(String password){
        // Length is the only rule: "abc" is rejected and "abcd" is accepted.
        return password.length() >= 4;
    }


    Preference.OnPreferenceChangeListener changePass
            = new Preference.OnPreferenceChangeListener(){
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Log.d("onPreferenceChPASS: " , "password change requested");
            boolean r;

            // Si contraseña es valida hace lo siguiente...
            if(isValidPassword(newValue.toString())){
                sureDialogPass(newValue.toString()); // Lanzamos dialogo para decidir si cambiar password.
                r = false; // el valor de la preferencia, lo decidira el dialogo.
            } else{
                // En otro caso, se lanza toast y la preferencia no se cambia.
                Toast toast = Toast.makeText(Settings.this, getResources().getString(R.string.tooshort), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, (getResources().getInteger(R.integer.TOAST_SEPARATION)));
                toast.show();
                // Returning false on both branches means the framework never keeps the typed
                // password. A valid one reaches the server only through the confirmation dialog.
                r = false;
            }
           return r;
        }
    };

    private boolean isValidBitcoinAddress(String address) {
        return address.matches("^[13][a-km-zA-HJ-NP-Z1-9]{25,34}$");
    }


    Preference.OnPreferenceChangeListener changeBTC
            = new Preference.OnPreferenceChangeListener(){
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Log.d("onPreferenceChangeBTC: " , newValue.toString());
            boolean ret;



            if(isValidBitcoinAddress(newValue.toString())){
                // Arguments are the email, the decoded current password, the new address, this
                // activity and the preferences.
                UpdateBTCAddress up = new UpdateBTCAddress(prefe.getString("email", ""),
                        Login.decrypt(prefe.getString("pass", Login.encrypt(""))), newValue.toString(), Settings.this, prefe);
                up.execute();
                // Returning true lets the framework accept and show the new value at once, without
                // waiting for the server task.
                ret = true;
            }else{
                Toast toast = Toast.makeText(Settings.this, getResources().getString(R.string.INVALID_BTC_ADDRESS), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, (getResources().getInteger(R.integer.TOAST_SEPARATION)));
                toast.show();
                ret = false;
            }


            return ret;
        }
    };

    Preference.OnPreferenceChangeListener switchAutoLogin
            = new Preference.OnPreferenceChangeListener(){
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Log.d("onPreferenceChangeBTC: " , newValue.toString());

            SharedPreferences.Editor editor = prefe.edit();
            // A SwitchPreference passes a Boolean, whose toString is "true" or "false". The state
            // is copied into "datos" as well as the framework's own storage.
            editor.putBoolean("autologin", newValue.toString().equals("true"));
            editor.apply();


            // Always accepted, because a switch has no invalid value.
            return true;
        }
    };

    /**
     * Only the positive button does anything; "no" closes the dialog and the password stays as it
     * was.
     */
    private void sureDialogPass(final String s) {
        // Si en realidad se quiere cambiar contraseña...
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.SURE_TITLE))
                .setMessage(getResources().getString(R.string.ARE_YOU_SURE))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Gets the email, the decoded current password and the new password s,
                        // plus the preferences.
                        UpdatePassword up = new UpdatePassword(prefe.getString("email", ""), Login.decrypt(prefe.getString("pass", Login.encrypt(""))), s, Settings.this, prefe);
                        up.execute();

                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

}
