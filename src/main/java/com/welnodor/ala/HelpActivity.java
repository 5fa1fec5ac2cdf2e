/*
 * Shows the help text under a Toolbar. Back, the up arrow and the home menu item all lead to the
 * categories screen.
 */
package com.welnodor.ala;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.welnodor.ala.utils.ForAll;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.action_help));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow opens the categories screen with null, as Back and the home item
                // do, instead of finishing this screen.
                ForAll.goToCategories(HelpActivity.this, null);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_help supplies the action_home item handled below.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_home is handled; every item, that one included, still goes to the super
        // call.
        if (item.getItemId() == R.id.action_home) {
            ForAll.goToCategories(this, null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back never returns to the screen that opened help; it always calls goToCategories with null.
     */
    @Override
    public void onBackPressed() {
        ForAll.goToCategories(this, null);
    }
}
