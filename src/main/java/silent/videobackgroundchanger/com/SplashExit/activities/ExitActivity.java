/*
 * Two-button confirm screen. Both buttons finish, but only yes sets a result first, so the opener
 * sees RESULT_OK for yes and RESULT_CANCELED for no or back.
 */
package silent.videobackgroundchanger.com.SplashExit.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import silent.videobackgroundchanger.com.R;

/**
 * Asks whether to leave: yes answers RESULT_OK, which closes home; no just closes this screen.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result must be set before finish() for the opener to receive it.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
