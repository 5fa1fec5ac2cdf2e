/*
 * Splash screen that prepares the database on the main thread, then after two seconds replaces
 * itself with the categories screen, with no transition animation.
 */
package com.welnodor.ala;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.welnodor.ala.db.DataBaseHelper;

import java.io.IOException;

public class MainActivity extends Activity {

      private static final int SPLASH_DURATION = 2000; //ms
      private DataBaseHelper dbHelper;
      private ImageView ivLogo;
      private Handler handler;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because Android rejects window feature requests
            // once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.main_activity);
            ivLogo = (ImageView) findViewById(R.id.iv_logo);
            dbHelper = new DataBaseHelper(this);
            handler = new Handler();

            try {
                  // Runs synchronously before the delay is scheduled. An IOException is only
                  // printed, and navigation goes ahead anyway.
                  dbHelper.createDataBase();
            } catch (IOException e) {
                  e.printStackTrace();
            }
            handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                        Intent intent = new Intent(MainActivity.this, CategoriesActivity.class);
                        // Finishing before the new screen starts keeps the splash off the back
                        // stack. The zero transition then turns off both animations.
                        MainActivity.this.finish();
                        MainActivity.this.startActivity(intent);
                        MainActivity.this.overridePendingTransition(0, 0);
                  }
            }, SPLASH_DURATION);
      }

      @Override
      public void onBackPressed() {
            // Leaving during the splash also drops the pending switch to the categories screen.
            handler.removeCallbacksAndMessages(null);
            super.onBackPressed();
      }
}
