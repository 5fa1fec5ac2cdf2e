/*
 * Shows one stored post (title, HTML or plain content, note, image, optional bundled audio or
 * video) and lets the user mark it read, favorite it, share it and control looping playback.
 * onCreate loads the post by the ID in the launching intent, resolves its category, fills the
 * views and wires every listener, so the other methods rely on post, category and the views being
 * set there first. The audio player runs on a MediaPlayer whose progress is pushed to the SeekBar
 * by a Handler chain that reschedules itself every 100 ms while playing. A static other-apps list
 * is fetched once over HTTP and later drives an occasional promotional dialog or store launch.
 */
package com.welnodor.ala;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.AdView;
import com.welnodor.ala.db.DataBaseHelper;
import com.welnodor.ala.models.App;
import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.utils.Ads;
import com.welnodor.ala.utils.ForAll;
import com.welnodor.ala.utils.Setting_preference;
import com.welnodor.ala.utils.StarterApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends AppCompatActivity {
    /**
     * Shared by onPause, which posts the now-playing notification under this ID, and onCreate,
     * which cancels it when the post is shown again.
     */
    public static final int NOTIFICATION_ID = 543675543;
    private static String  TAG = MainActivity.class.getSimpleName();
    private Category category;
    private Post post;
    private ImageView imageView;
    private String title, image, pathImage;
    private Toolbar toolbar;
    private int color, colorPrimary, darkColor;
    private FloatingActionButton fab;
    private DataBaseHelper dataBaseHelper;
    private TextView tvTitle,tvContent,tvNote,tvStarttimePlayer,tvEndtimePlayer;
    private MediaPlayer mediaPlayer;
    private Runnable progressRunnable;
    private RelativeLayout llPlayer,adViewContainer;
    private SeekBar sbPlayer;
    private ImageButton ibPlayer;
    private ImageButton ibRepeat;
    private AdView adView;
    /**
     * Duration of the loaded audio in milliseconds, read once right after prepare(); stays 0 when
     * the post has no audio or loading failed.
     */
    private int mediaFileLengthInMilliseconds;
    private Setting_preference pref;
    private boolean prefLargeText;
    /**
     * Created on the UI thread, so the progress runnables it posts run there and may touch views
     * directly.
     */
    private Handler handler=new Handler();
    /**
     * Static, so one fetched list is shared by every instance for the life of the process; null
     * means no successful response has been parsed yet.
     */
    public static ArrayList<App> listApps;
    private Ads ads;
    /**
     * Static counter of how many times onCreate has run in this process; it is read before being
     * incremented at the end of onCreate.
     */
    private static int showCount;


    /**
     * Builds the whole screen; order matters because the player, image and listener code below all
     * read post and category resolved here.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity);
        // show the other-apps interstitial every 11th opening
        if (showCount % 11 == 0) {
            // showCount is 0, 11, 22 … here, i.e. the 1st, 12th, 23rd opening; the request that
            // fills listApps starts later in this same onCreate and answers asynchronously, so
            // this sees only what an earlier request left.
            showInterstitielOtherApps();
        }
        Typeface normalFont = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        Typeface normalFontContent = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the playing notification posted by onPause, since the user is now back on a post
        // screen.
        manager.cancel(NOTIFICATION_ID);
        colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        ads = new Ads(this);
        adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        pref = new Setting_preference(this);
        prefLargeText = pref.isLargeText();
        dataBaseHelper = new DataBaseHelper(this);
        // Falls back to ID 0 when the intent carries no Post.ID extra.
        post = dataBaseHelper.getPostById(getIntent().getIntExtra(Post.ID, 0));
        // A post whose child category ID equals its category ID sits directly in that category;
        // otherwise the more specific child category is used for the image fallback and back
        // navigation.
        category = post.getChildCategeryId() == post.getCategeryId()? dataBaseHelper.getCategoryById(post.getCategeryId())
                : dataBaseHelper.getCategoryById(post.getChildCategeryId());
        title = post.getTitle();
        // With no title, the first 32 characters of the content (HTML reduced to plain text first)
        // become the title, plus " ..." when cut; a 40-character body gives 32 characters + "
        // ...". Empty content falls back to the no_title string.
        title = title == null || title.equals("")? post.getContent() != null && !post.getContent().equals("")?
                post.getIshtml() == 1? Html.fromHtml(post.getContent()).toString().length() > 32?
                Html.fromHtml(post.getContent()).toString().substring(0, 32) + " ..." : Html.fromHtml(post.getContent()).toString()
                : post.getContent().length() > 32? post.getContent().substring(0, 32) + " ..."
                : post.getContent() : getString(R.string.no_title) : title;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        llPlayer = (RelativeLayout) findViewById(R.id.ll_player);
        tvStarttimePlayer = (TextView) findViewById(R.id.tv_start_timer_player);
        tvEndtimePlayer = (TextView) findViewById(R.id.tv_end_timer_player);
        sbPlayer = (SeekBar) findViewById(R.id.sb_player);
        ibPlayer = (ImageButton) findViewById(R.id.ib_play_pause_player);
        ibRepeat = (ImageButton) findViewById(R.id.ib_repeat);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvNote = (TextView) findViewById(R.id.tv_note);
        imageView = (ImageView)findViewById(R.id.iv_image);

        tvTitle.setTypeface(normalFont);
        tvNote.setTypeface(normalFont);
        tvContent.setTypeface(normalFontContent);

        toolbar.setTitle(title);
        tvTitle.setText(title);
        if (post.getNote() != null && !post.getNote().equals("")) {
            if (post.getIshtml() == 1) {
                String contentRedacted = post.getNote();
                // Each STRING_CHANGE entry is replaced by the STRING_TO_CHANGE entry at the same
                // index before HTML parsing, so both arrays are read pairwise by index.
                for (int i = 0; i < AppConfig.STRING_CHANGE.length; i++)
                    contentRedacted = contentRedacted.replace(AppConfig.STRING_CHANGE[i], AppConfig.STRING_TO_CHANGE[i]);

                tvNote.setText(Html.fromHtml(contentRedacted));
            } else tvNote.setText(post.getNote());
        }
        if (post.getContent() != null && !post.getContent().equals("")) {
            if (post.getIshtml() == 1) {
                String contentRedacted = post.getContent();
                for (int i = 0; i < AppConfig.STRING_CHANGE.length; i++)
                    contentRedacted = contentRedacted.replace(AppConfig.STRING_CHANGE[i], AppConfig.STRING_TO_CHANGE[i]);

                tvContent.setText(Html.fromHtml(contentRedacted));
            } else tvContent.setText(post.getContent());
        }
        // 18 for the large-text preference, 16 otherwise; onOptionsItemSelected flips the same
        // preference.
        if (prefLargeText){
            tvContent.setTextSize(18);
            tvNote.setTextSize(18);
        } else {
            tvContent.setTextSize(16);
            tvNote.setTextSize(16);
        }
        fab = (FloatingActionButton) findViewById(R.id.fabRead);
        // isread 0 shows the clear icon, anything else the done icon; the fab listener keeps icon
        // and flag in step afterwards.
        if (post.getIsread() == 0) fab.setImageResource(R.drawable.ic_clear_24dp);
        else  fab.setImageResource(R.drawable.ic_done_24dp);
        //player
        if (post.getAudio() != null && !post.getAudio().equals("")) {
            llPlayer.setVisibility(View.VISIBLE);
            // Autoplay 1 means loop mode, shown with the repeat-all icon; 0 shows repeat-one.
            if(post.getAutoplay() == 1) ibRepeat.setImageResource(R.drawable.ic_repeat_24dp);
            else ibRepeat.setImageResource(R.drawable.ic_repeat_one_24dp);
            mediaPlayer = new MediaPlayer();

            try {
                // Audio is read from the APK assets, so the descriptor's offset and length are
                // needed to address the file inside the package.
                AssetFileDescriptor afd = getAssets().openFd("post_audio/" + post.getAudio());
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // Synchronous prepare, so the duration is known on the next line without a
                // listener.
                mediaPlayer.prepare();

                mediaFileLengthInMilliseconds = mediaPlayer.getDuration();

                // Example: 95000 ms gives 95 % 60 = 35 seconds and 95000 / 60000 = 1 minute, shown
                // as "01:35".
                int finalTimeSeconds = (mediaFileLengthInMilliseconds / 1000) % 60;
                int finalTimeMinute = mediaFileLengthInMilliseconds / 60000;
                final String finalTime = String.format(Locale.US, "%02d:%02d", finalTimeMinute % 60, finalTimeSeconds);
                tvEndtimePlayer.setText(finalTime);

                ibPlayer.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ContentActivity.this.play();
                            }
                        }
                );

                // Autoplay goes through performClick, so playback starts by the same play() path a
                // user tap uses, then looping is turned on.
                if(post.getAutoplay() == 1){
                    ibPlayer.performClick();
                    mediaPlayer.setLooping(true);
                }
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                // Any other failure, such as a missing asset file, is shown to the user as its
                // message.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // These listeners are attached even when the try block failed, as long as the
            // MediaPlayer object exists.
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    sbPlayer.setSecondaryProgress(percent);
                }
            });

            // Resets the player UI when a non-looping track ends; with looping on, the player
            // restarts instead of completing.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ibPlayer.setImageResource(R.drawable.ic_play_circle_outline_72dp);
                    sbPlayer.setProgress(0);
                    tvStarttimePlayer.setText("0:00");
                }
            });
        }
        //end player
        if (post.getImage() != null && !post.getImage().equals("")) {
            image = post.getImage();
            pathImage = "post_images/" + image;
        }
        else {
            image = category.getImage();
            pathImage = "category_images/" + image;
        }
        if(image != null) {

            InputStream inputStream = null;
            try {
                inputStream = getAssets().open(pathImage);
            } catch (IOException e) {
                // A failed open leaves inputStream null and shows the placeholder as the
                // background.
                imageView.setBackgroundResource(R.drawable.no_image_available);
                e.printStackTrace();
            }
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            imageView.setImageBitmap(bmp);
            color = colorPrimary;
        }

        // The database row is toggled first, then the in-memory flag, so the branch tests the
        // value from before the tap.
        ibRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataBaseHelper.addOrRemoveAutoplay(post);
                if(post.getAutoplay() == 0){
                    post.setAutoplay(1);
                    ibRepeat.setImageResource(R.drawable.ic_repeat_24dp);
                    // Turning loop mode on also starts playback through the play() toggle,
                    // which would pause a player that is already playing.
                    if (!mediaPlayer.isPlaying()) ibPlayer.performClick();
                    mediaPlayer.setLooping(true);
                }
                else {
                    post.setAutoplay(0);
                    ibRepeat.setImageResource(R.drawable.ic_repeat_one_24dp);
                    mediaPlayer.setLooping(false);
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unread posts are marked read at once; the snackbar's OK only navigates back to
                // the category list.
                if(post.getIsread() == 0) {
                    dataBaseHelper.addOrRemoveRead(post);
                    post.setIsread(1);
                    fab.setImageResource(R.drawable.ic_done_24dp);
                    Snackbar.make(fab, getString(R.string.post_is_read), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ForAll.goToPostsByCategory(ContentActivity.this, category, -1);
                                }
                            }).show();
                }
                else {
                    // Marking as unread needs confirmation: nothing changes until OK is tapped.
                    Snackbar.make(fab, getString(R.string.post_is_not_read), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dataBaseHelper.addOrRemoveRead(post);
                                    post.setIsread(0);
                                    fab.setImageResource(R.drawable.ic_clear_24dp);
                                } }).show();
                }
            }
        });

        sbPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Seeking only while playing; the SeekBar's progress is in milliseconds because
                // play() set its max to the duration.
                if (mediaPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar)v;
                    int playPositionInMilliseconds = sb.getProgress();
                    mediaPlayer.seekTo(playPositionInMilliseconds);
                }
                // Returning false lets the SeekBar still handle the touch itself and move its
                // thumb.
                return false;
            }
        });

        // A video post replaces the image and the banner ad with a YoutubeFragment that receives
        // the video ID under the given argument key.
        if(post.getYoutube() != null && !post.getYoutube().equals("")) {
            adViewContainer.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            YoutubeFragment youtubeFragment = new YoutubeFragment();
            Bundle args = new Bundle();
            args.putString("com.welnodor.ala.models.YOUTUBE_ID", post.getYoutube());
            youtubeFragment.setArguments(args);
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Added to the back stack, so the fragment transaction is recorded for back
            // navigation.
            ft.replace(R.id.youtube_view, youtubeFragment).addToBackStack(null).commit();
        }
        else {
            imageView.setVisibility(View.VISIBLE);
            // Only non-video posts load the banner into adViewContainer.
            ads.loadBannerFacebook(adViewContainer, "");
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Up navigation opens the category's post list instead of simply finishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForAll.goToPostsByCategory(ContentActivity.this, category, -1);
            }
        });

        // Fetches the other-apps list only when a URL is configured and no list exists yet, so
        // after a successful response it is not requested again in this process.
        if(!AppConfig.URL_OTHER_APPS_JSON.equals("") && listApps == null){
            makeJsonArrayRequest();
        }
        showCount ++;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_content, menu);
        // The favorite icon reflects the stored flag each time the menu is built.
        MenuItem item = menu.findItem(R.id.action_favorite);
        if(post.getIsfavorite() == 0) item.setIcon(R.drawable.ic_favorite_outline_24dp);
        else item.setIcon(R.drawable.ic_favorite_24dp);

        // These two items are hidden, so their cases in onOptionsItemSelected are not reached from
        // this menu.
        menu.findItem(R.id.action_fast_info).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_home:
                ForAll.goToCategories(this, category);
                break;
            case R.id.action_favorite:
                // Toggles the database first, then flips the in-memory flag using its old value to
                // pick icon and message.
                dataBaseHelper.addOrRemoveFavorite(post);
                if (post.getIsfavorite() == 0){
                    post.setIsfavorite(1);
                    item.setIcon(R.drawable.ic_favorite_24dp);
                    Snackbar.make(fab, getString(R.string.post_is_favorite), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                else {
                    post.setIsfavorite(0);
                    item.setIcon(R.drawable.ic_favorite_outline_24dp);
                    Snackbar.make(fab, getString(R.string.post_is_not_favorite), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                break;
            case R.id.action_format:
                // Saves the new preference and resizes only tvContent; tvNote picks up the size
                // the next time onCreate runs.
                if (prefLargeText){
                    pref.updateLargeText(false);
                    prefLargeText = false;
                    tvContent.setTextSize(16);
                } else {
                    pref.updateLargeText(true);
                    prefLargeText = true;
                    tvContent.setTextSize(18);
                }
                break;
            case R.id.action_share:
                share();
                break;
            case R.id.action_about:
                ForAll.goToAbout(ContentActivity.this);
                break;
            case R.id.action_help:
                ForAll.goToHelp(ContentActivity.this);
                break;
            case R.id.action_fast_info:
                ForAll.goToOther(this);
                break;
            case R.id.action_favorites:
                ForAll.goToSearch(ContentActivity.this, Post.TYPE_FAVORITE);
                break;
        }

        // Every handled item still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the SeekBar and posts a runnable 100 ms later; that runnable calls this method again
     * before updating the time label, so the chain continues every 100 ms while playing and stops
     * at the first check that finds playback paused or ended.
     */
    private void SeekBarProgressUpdater () {
        if (mediaPlayer.isPlaying()) {
            // Kept in a field so stopPlayer can remove the most recently posted runnable from the
            // handler.
            this.progressRunnable = new Runnable() {
                @Override
                public void run() {
                    SeekBarProgressUpdater();
                    int mCurrentPosition = mediaPlayer.getCurrentPosition();
                    // Same minutes:seconds formatting as the end-time label in onCreate.
                    int finalTimeSeconds = (mCurrentPosition / 1000) % 60;
                    int finalTimeMinute = mCurrentPosition / 60000;
                    final String finalTime = String.format(Locale.US, "%02d:%02d", finalTimeMinute % 60, finalTimeSeconds);
                    tvStarttimePlayer.setText(finalTime);
                }
            };
            sbPlayer.setProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(progressRunnable, 100);
        }
    }

    /**
     * Called from onDestroy; after release the player is nulled so it is not used again, and the
     * pending progress runnable is removed so it cannot run against the released player.
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            // Makes the elapsed-time label blink indefinitely to show playback is stopped.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1000); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatCount(Animation.INFINITE);
            tvStarttimePlayer.startAnimation(anim);
            ibPlayer.setImageResource(R.drawable.ic_play_circle_outline_72dp);
        }
        handler.removeCallbacks(progressRunnable);
    }
    /**
     * Acts as a play/pause toggle for the play button, the autoplay path and the repeat button.
     */
    private void play() {
        // Setting max to the duration makes SeekBar progress units milliseconds, matching
        // getCurrentPosition and seekTo.
        sbPlayer.setMax(mediaPlayer.getDuration());

        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();

            ibPlayer.setImageResource(R.drawable.ic_pause_circle_outline_72dp);
            // Stops the paused-state blinking started on pause or stop.
            tvStarttimePlayer.clearAnimation();
        } else {
            mediaPlayer.pause();
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1000); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatCount(Animation.INFINITE);
            tvStarttimePlayer.startAnimation(anim);
            ibPlayer.setImageResource(R.drawable.ic_play_circle_outline_72dp);
        }

        // Starts the progress chain; if playback was just paused, the isPlaying check inside makes
        // this a no-op.
        SeekBarProgressUpdater();
    }

    /**
     * A post with null content shares a promotional line for the app with its store link;
     * otherwise the content is shared as plain text, with HTML stripped when ishtml is 1.
     */
    private void share(){
        ForAll.share(this, (post.getContent() == null)?
                String.format(getString(R.string.shar_this_app), getString(R.string.app_name)) + " https://play.google.com/store/apps/details?id=com.welnodor.ala"
                :post.getIshtml() == 1? Html.fromHtml(post.getContent()).toString() : post.getContent());
    }

    /**
     * Back always opens the category's post list rather than returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        ForAll.goToPostsByCategory(ContentActivity.this, category, -1);
    }

    /**
     * Playback is not paused here; if audio is still playing when the screen leaves the
     * foreground, a notification is posted that reopens this post.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (post.getAudio() != null && !post.getAudio().equals("")) {
            if(mediaPlayer.isPlaying()){
                // Reuses the launching intent so the same Post.ID extra is delivered when the
                // notification is tapped.
                Intent notificationIntent = getIntent();
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the notification
                // always carries this post's intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

                Notification notification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(getString(R.string.app_name))
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(inboxStyle)
                        .setContentIntent(pendingIntent)
                        .setContentText(String.format(getString(R.string.lesting_music), title))
                        .build();
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends a GET for a JSON array through the application-wide request queue; the response
     * arrives later on the main thread.
     */
    private void makeJsonArrayRequest() {

        JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_OTHER_APPS_JSON,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The list is replaced before parsing, so a JSONException part-way leaves
                        // the apps parsed so far rather than null.
                        listApps =  new ArrayList<>();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                // Each element must be an object with all eight keys; a missing
                                // key throws and stops the loop.
                                JSONObject obj = (JSONObject) response.get(i);
                                App app = new App();
                                app.setTitle(obj.getString("title"));
                                app.setDescription(obj.getString("description"));
                                app.setIcon(obj.getString("url_icon"));
                                app.setBackground(obj.getString("url_background"));
                                app.setAppId(obj.getString("app_id"));
                                app.setUseInBanner(obj.getBoolean("use_in_banner"));
                                app.setUseInInterstitiel(obj.getBoolean("use_in_interstitiel"));
                                app.setUsePopup(obj.getBoolean("use_popup"));

                                listApps.add(app);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse error only a log line is written and listApps stays as it
                // was, so a later onCreate retries when it is still null.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        StarterApplication.getInstance().addToRequestQueue(req);
    }

    /**
     * Takes the package name from the URL's "id" query parameter, e.g. "...details?id=x" gives
     * "x", and reports whether the package manager knows it; a URL without that parameter counts
     * as not installed.
     */
    private boolean appIsInstalled(String url){
        boolean installed = false;

        String appPackage = Uri.parse(url).getQueryParameter("id");

        if (appPackage != null) {
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }

        return installed;
    }

    /**
     * Picks the first listed app flagged for interstitial use that is not installed, then either
     * shows a dialog for it or opens its store page directly; the break after that first candidate
     * means at most one app is promoted per call.
     */
    private void showInterstitielOtherApps(){
        if(listApps != null && listApps.size() > 0)
            for (int i = 0; i < listApps.size(); i++)
                if(listApps.get(i).isUseInInterstitiel()){
                    // Builds a store URL from the app ID so appIsInstalled can read the package
                    // name back from its "id" parameter.
                    final String url = "https://play.google.com/store/apps/details?id=" + listApps.get(i).getAppId();
                    if(!appIsInstalled(url)){
                        if(listApps.get(i).isUsePopup()){
                            final Dialog myDialog = new Dialog(ContentActivity.this);
                            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            myDialog.setContentView(R.layout.other_apps_interstitiel_dialog);
                            ImageView ivLogo = (ImageView) myDialog.findViewById(R.id.ivLogo);
                            TextView tvTitle = (TextView) myDialog.findViewById(R.id.tvTitle);
                            TextView tvDescription = (TextView) myDialog.findViewById(R.id.tvDescription);
                            Button btnNo = (Button) myDialog.findViewById(R.id.btnNo);
                            Button btnYes = (Button) myDialog.findViewById(R.id.btnYes);
                            // Loads the background image URL into the logo view, with a
                            // placeholder until it arrives and Glide's full disk caching.
                            Glide.with(this).load(listApps.get(i).getBackground())
                                    .fitCenter()
                                    .placeholder(R.drawable.no_image_available)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(ivLogo);
                            tvTitle.setText(listApps.get(i).getTitle());
                            tvDescription.setText(listApps.get(i).getDescription());
                            btnNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                }
                            });
                            btnYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    PackageManager manager = getPackageManager();
                                    // Starting the intent only when some activity resolves it
                                    // avoids an ActivityNotFoundException on devices with nothing
                                    // to open the URL.
                                    List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                                    if (infos.size() > 0) {
                                        startActivity(intent);
                                    }
                                    myDialog.dismiss();
                                }
                            });
                            myDialog.setCancelable(true);
                            myDialog.show();
                        }
                        else{
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            PackageManager manager = getPackageManager();
                            List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                            if (infos.size() > 0) {
                                startActivity(intent);
                            }
                        }
                        break;
                    }
                }
    }
    @Override
    public void onDestroy() {
        // Releases the player and cancels the progress chain before the activity is torn down.
        stopPlayer();
        super.onDestroy();
    }
}
