/*
 * One-button screen that hands control forward to SecondSplashActivity.
 */
package silent.videobackgroundchanger.com.SplashExit.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import silent.videobackgroundchanger.com.R;

/**
 * The screen shown first when the config's firstSplashStatus is "1"; it goes on to home.
 */
public class FirstSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_splash);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FirstSplashActivity.this, SecondSplashActivity.class));
                // Finishing right after starting the next screen removes this one from the back
                // stack, so pressing back on the next screen does not return here.
                finish();
            }
        });
    }
}
