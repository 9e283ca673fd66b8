/*
 * Full-screen activity that shows the text from its "texto" intent extra under the REACH_LIMIT
 * title. Login.MsgBox is the caller in this code that starts it with that extra.
 */
package btc.iescalamot.btcfaucet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

public class DialogMsgBox extends AppCompatActivity{

    private TextView tv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.REACH_LIMIT);
        setContentView(R.layout.activity_dialogmsgbox);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tv1 = findViewById(R.id.tv1);
        // getExtras returns null when the intent has no extras, so this screen must always be
        // started with "texto" set.
        Bundle extras = getIntent().getExtras();
        tv1.setText(extras.getString("texto"));
    }

}
