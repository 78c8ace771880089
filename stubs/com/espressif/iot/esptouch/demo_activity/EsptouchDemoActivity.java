// Stand-in for the ESP-Touch SDK's Wi-Fi configuration screen: a plain screen, no network.
package com.espressif.iot.esptouch.demo_activity;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The Wi-Fi configuration screen: SSID (filled with the connected network when known), password
 * and a Confirm button. Confirm only shows a toast naming the SSID; nothing is sent.
 */
public class EsptouchDemoActivity extends Activity {
    private EditText ssidField;
    private EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Wi-Fi configuration");
        root.addView(title);

        ssidField = new EditText(this);
        ssidField.setHint("SSID");
        ssidField.setSingleLine(true);
        ssidField.setText(currentSsid());
        root.addView(ssidField);

        passwordField = new EditText(this);
        passwordField.setHint("Password");
        passwordField.setSingleLine(true);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordField);

        Button confirm = new Button(this);
        confirm.setText("Confirm");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = ssidField.getText().toString().trim();
                if (ssid.length() == 0) {
                    Toast.makeText(EsptouchDemoActivity.this, "Enter the SSID", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EsptouchDemoActivity.this, "Configuring " + ssid, Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(confirm);

        setContentView(root);
    }

    /** The SSID of the connected Wi-Fi without its quotes, or "" when unknown. */
    private String currentSsid() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.equals("<unknown ssid>")) {
            return "";
        }
        return ssid.replace("\"", "");
    }
}
