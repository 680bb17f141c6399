/*
 * Shared base activity that app screens such as TrailPeriodActivity extend; it adds no behaviour
 * of its own.
 */
package com.branenor.meeting;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

}
