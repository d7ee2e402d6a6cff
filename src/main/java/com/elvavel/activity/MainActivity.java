/*
 * Shows FragmentMySip in the container only on a fresh start. After recreation the fragment
 * manager restores it, so replacing it again is skipped.
 */
package com.elvavel.activity;

import android.os.Bundle;

import com.elvavel.R;
import com.elvavel.fragment.FragmentMySip;

/** The home screen: the My SIP dashboard. */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentMySip.newInstance()).commit();
        }
    }
}
