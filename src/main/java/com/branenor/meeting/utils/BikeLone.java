/*
 * Activity that shows the bike_loan layout and, when downloadBtn is tapped, opens a fixed web page
 * in the browser through Utility.openBrowser.
 */
package com.branenor.meeting.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.branenor.meeting.R;

public class BikeLone extends AppCompatActivity {
    EditText userNumber;
    Button userbtn;
    String number;
    AlertDialog.Builder ab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a view with id downloadBtn; otherwise findViewById returns null
        // and setting the listener throws.
        setContentView(R.layout.bike_loan);

        findViewById(R.id.downloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.openBrowser(BikeLone.this, "https://loan.example/bike");
            }
        });



    }
}
