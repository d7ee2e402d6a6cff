/*
 * Hosts the client profile fragment and connects the toolbar's save item to it in both directions.
 * The fragment is created with this activity as its ClientProfileMenuInterface, so it can show or
 * hide the save item through getMenuItem. updateApi stores the update action that choosing save
 * will run. The save item starts hidden. getMenuItem needs the options menu to exist already,
 * because menuSave is only assigned in onCreateOptionsMenu.
 */
package com.cyvavo.ofa.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.cyvavo.ofa.R;
import com.cyvavo.ofa.callback.CallProfileUpdateAPIInterface;
import com.cyvavo.ofa.callback.ClientProfileMenuInterface;
import com.cyvavo.ofa.fragment.ClientProfileFragment;
import com.elvavel.activity.BaseActivity;

/** Hosts the client profile tab; its save item runs the tab's update. */
public class ProfileFolioActivity extends BaseActivity implements ClientProfileMenuInterface {

    private MenuItem menuSave;
    private CallProfileUpdateAPIInterface profileUpdateAPIInterface;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_profile_folio);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ClientProfileFragment.newInstance(this)).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // the tab's layout brings the toolbar; its view exists once the activity has started
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setTitle(R.string.profile);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void updateApi(CallProfileUpdateAPIInterface profileUpdateAPIInterface) {
        this.profileUpdateAPIInterface = profileUpdateAPIInterface;
    }

    @Override
    public void getMenuItem(boolean isShow) {
        menuSave.setVisible(isShow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        menuSave = menu.findItem(R.id.action_save);
        menuSave.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until an update action is registered, the save item goes to the default handling and
        // returns its result.
        if (item.getItemId() == R.id.action_save && profileUpdateAPIInterface != null) {
            profileUpdateAPIInterface.callProfileUpdateApi();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
