// Stand-in for the closed BokeCC live-push SDK's push screen: it shows its config, with no camera.
package com.bokecc.sdk.mobile.push.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getSerializableExtra("cc_demo_push_config")));
        setContentView(text);
    }
}
