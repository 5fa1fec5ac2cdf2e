/*
 * Shows the posts of one category as a list of playable sounds, plays the chosen one from the
 * app's raw resources, and lets the user make it the device's default ringtone, alarm or
 * notification sound. onCreate loads the category named by the intent and its posts from
 * DataBaseHelper into PostsRecyclerViewAdapter; tapping a row stores the post in the static
 * selectedPost and calls play(), which rebuilds the MediaPlayer and wires the player controls and
 * the three default-sound buttons. SeekBarProgressUpdater keeps the seek bar and elapsed time
 * current through a Handler while audio plays, and stopPlayer ends playback and cancels that loop
 * on stop and destroy. On API 23 and up, permissionList and refreshList keep the default-sound
 * buttons hidden until the runtime permissions and the write-settings grant are held, and
 * setRingtone copies the audio to a file, registers it with MediaStore and hands its URI to
 * RingtoneManager.
 */
package com.welnodor.ala;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.ala.adapters.MyGridLayoutManager;
import com.welnodor.ala.db.DataBaseHelper;
import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.utils.ForAll;
import com.welnodor.ala.utils.Setting_preference;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RingtonesActivity extends AppCompatActivity {
    private PostsRecyclerViewAdapter adapterRecyclerView;
    private List<Post> ringtonesList = new ArrayList<>();
    private Category category;
    private DataBaseHelper dataBaseHelper;
    private Typeface tfBold;
    private Typeface tfLight;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the batch of
     * permissions asked for in permissionList.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private Setting_preference pref;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private Snackbar snackbar;
    private ImageButton btnDefaultRingtone;
    private ImageButton btnDefaultNotification;
    private ImageButton btnDefaultAlarm;
    /**
     * Static, so the selected post outlives this activity instance; onResume calls play() with
     * whatever it holds, which can be a post chosen in an earlier instance, and setRingtone reads
     * its audio name.
     */
    private static Post selectedPost;
    private SeekBar sbPlayer;
    private RelativeLayout llPlayer;
    private TextView tvEndtimePlayer;
    private TextView tvStarttimePlayer;
    private ImageButton ibPlayer;
    private ImageButton ibRepeat;
    /**
     * Duration of the prepared audio in milliseconds, set in play() and used only to build the
     * end-time label.
     */
    private int mediaFileLengthInMilliseconds;
    /**
     * Replaced by a fresh player in every play() call and set to null by stopPlayer, so code that
     * reaches it after onStop sees null until play() runs again.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Latest progress task posted by SeekBarProgressUpdater; stopPlayer removes this one from
     * handler to end the 100 ms update loop.
     */
    private Runnable progressRunnable;
    private Handler handler = new Handler();
    /**
     * Set once the adapter has auto-clicked a row, so the automatic first selection happens at
     * most once per activity instance.
     */
    private boolean clickPerform = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtones_activity);
        llPlayer = (RelativeLayout) this.findViewById(R.id.ll_player);
        tvStarttimePlayer = (TextView) this.findViewById(R.id.tv_start_timer_player);
        tvEndtimePlayer = (TextView) this.findViewById(R.id.tv_end_timer_player);
        sbPlayer = (SeekBar) this.findViewById(R.id.sb_player);
        ibPlayer = (ImageButton) this.findViewById(R.id.ib_play_pause_player);
        ibRepeat = (ImageButton) this.findViewById(R.id.ib_repeat);
        btnDefaultRingtone = (ImageButton) this.findViewById(R.id.btnDefaultRingtone);
        btnDefaultNotification = (ImageButton) this.findViewById(R.id.btnDefaultNotification);
        btnDefaultAlarm = (ImageButton) this.findViewById(R.id.btnDefaultAlarm);
        tfBold = Typeface.createFromAsset(this.getAssets(), "fonts/ZahraBold.otf");
        tfLight = Typeface.createFromAsset(this.getAssets(), "fonts/ZahraBold.otf");
        pref = new Setting_preference(this);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        showButtonsRingtones(false);
        dataBaseHelper = new DataBaseHelper(this);
        // The category id comes from the intent, defaulting to 0 when the extra is absent.
        category = dataBaseHelper.getCategoryById(getIntent().getIntExtra(Category.ID, 0));
        // Only top-level categories (parent 0) with a non-negative position extra are remembered
        // as the last category; the default 0 also passes, so an intent without the extra records
        // position 0.
        if (getIntent().getIntExtra(Category.POSITION, 0) >= 0 && category.getParent() == 0) {
            pref.updateLastCategory(getIntent().getIntExtra(Category.POSITION, 0));
        }
        toolbar.setTitle(category.getTitle() + "");
        // Top-level categories query posts with second argument 1, subcategories with 0; the
        // resulting list object is handed to both the adapter and the layout manager.
        if (category.getParent() == 0) {
            ringtonesList = dataBaseHelper.getPostsByCategory(category.getId(), 1);
        } else {
            ringtonesList = dataBaseHelper.getPostsByCategory(category.getId(), 0);
        }
        recyclerView.setHasFixedSize(false);
        adapterRecyclerView = new PostsRecyclerViewAdapter(ringtonesList);
        recyclerView.setAdapter(adapterRecyclerView);
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(this, 1, ringtonesList);
        // displayHeader(true) is requested here, matching the adapter's header row at position 0.
        myGridLayoutManager.displayHeader(true);
        recyclerView.setLayoutManager(myGridLayoutManager);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar navigation, the home menu item and the back key all route to
        // ForAll.goToCategories with the current category instead of simply finishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForAll.goToCategories(RingtonesActivity.this, category);
            }
        });
        // Kept in a field so onRequestPermissionsResult can reuse it to show the denial message.
        snackbar = Snackbar.make(recyclerView, null, Snackbar.LENGTH_LONG);

        // Runtime permission prompts only exist from API 23; below that refreshList shows the
        // default-sound buttons straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionList();
        }
        refreshList();
    }

    /**
     * Loads selectedPost's audio from res/raw by name and prepares it, updates the toolbar title and
     * end-time label, then binds the play/pause, repeat and three default-sound buttons to this
     * new player. It does nothing when no post has been selected yet. stopPlayer runs first so the
     * previous player is released and its progress loop cancelled before the field is replaced.
     */
    private void play() {
        if (selectedPost != null) {
            // A new player starts without looping, so the repeat icon is reset to match.
            ibRepeat.setImageResource(R.drawable.ic_repeat_one_24dp);
            toolbar.setTitle(selectedPost.getTitle());
            stopPlayer();
            mediaPlayer = new MediaPlayer();
            try {
                // getIdentifier resolves "raw/<audio>" in this package; the offset and length
                // locate the audio inside the package's resource data.
                AssetFileDescriptor afd = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + selectedPost.getAudio(), null, getPackageName()));
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor can be closed once setDataSource has taken it.
                afd.close();
                // Make sure the media player is prepared
                mediaPlayer.prepare();
                // We got the length of the audio we can use this in our progress bar
                mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds
                // Example: a 95000 ms file gives seconds 35 and minutes 1, producing the label
                // "01:35"; minutes and seconds always show two digits each, so 65000 ms is "01:05".
                int seconds = (mediaFileLengthInMilliseconds / 1000) % 60;
                String t = String.format(Locale.US, "%02d:%02d", (mediaFileLengthInMilliseconds / (1000 * 60))%60, seconds);
                tvEndtimePlayer.setText(t);

                // Toggles between start and pause on the current player. The seek bar max is set
                // to the duration in milliseconds on every start, which is what lets
                // SeekBarProgressUpdater feed getCurrentPosition straight into setProgress.
                ibPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer != null) {
                            if (!mediaPlayer.isPlaying()) {
                                sbPlayer.setMax(mediaPlayer.getDuration());
                                mediaPlayer.start();
                                ibPlayer.setImageResource(R.drawable.ic_pause_circle_outline_72dp);
                                tvStarttimePlayer.clearAnimation();
                            } else {
                                mediaPlayer.pause();
                                // While paused the elapsed-time label blinks by fading from
                                // transparent to opaque forever; starting again clears that
                                // animation.
                                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                                anim.setDuration(1000); //You can manage the time of the blink with this parameter
                                anim.setStartOffset(20);
                                anim.setRepeatCount(Animation.INFINITE);
                                tvStarttimePlayer.startAnimation(anim);
                                ibPlayer.setImageResource(R.drawable.ic_play_circle_outline_72dp);
                            }
                            // Called after both branches; it only schedules updates when the
                            // player is playing, so after a pause the loop simply stops posting.
                            SeekBarProgressUpdater();
                        }
                    }
                });
                ibRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looping flag and icon are flipped together: repeat_24dp means looping
                        // on, repeat_one_24dp means off.
                        if (mediaPlayer.isLooping()) {
                            mediaPlayer.setLooping(false);
                            ibRepeat.setImageResource(R.drawable.ic_repeat_one_24dp);
                        } else {
                            mediaPlayer.setLooping(true);
                            ibRepeat.setImageResource(R.drawable.ic_repeat_24dp);
                        }
                    }
                });
                // Each default-sound button asks for confirmation in an indefinite Snackbar; only
                // its OK action calls setRingtone with exactly one flag true, here the alarm flag.
                btnDefaultAlarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Snackbar.make(btnDefaultAlarm, getString(R.string.messageDefaultAlarm), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                            // The toast is shown only when setRingtone reports
                                            // the sound set.
                                            if (setRingtone(false, true, false))
                                                Toast.makeText(RingtonesActivity.this, getString(R.string.default_alarm_set_successfully), Toast.LENGTH_LONG).show();
                                    }
                                }).show();
                    }
                });
                btnDefaultRingtone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Snackbar.make(btnDefaultRingtone, getString(R.string.messageDefaultRingtone), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                            // Ringtone flag only; the file goes to the
                                            // "_ringtones" folder and is registered with
                                            // IS_RINGTONE and TYPE_RINGTONE.
                                            if (setRingtone(true, false, false))
                                                Toast.makeText(RingtonesActivity.this, getString(R.string.default_ringtone_set_successfully), Toast.LENGTH_LONG).show();
                                    }
                                }).show();
                    }
                });
                btnDefaultNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Snackbar.make(btnDefaultNotification, getString(R.string.messageDefaultNotification), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Notification flag only, giving the "_notifications"
                                        // folder, IS_NOTIFICATION and TYPE_NOTIFICATION.
                                        if (setRingtone(false, false, true))
                                            Toast.makeText(RingtonesActivity.this, getString(R.string.default_notification_set_successfully), Toast.LENGTH_LONG).show();
                                    }
                                }).show();
                    }
                });
            } catch (IllegalStateException e) {
                // A player in the wrong state is only logged; any other failure, such as a missing
                // raw resource, is shown to the user as a toast with its message.
                e.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // These listeners are attached after the try block, so they are set on the new player
            // whether or not loading succeeded.
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    sbPlayer.setSecondaryProgress(percent);
                }
            });
            // On a natural end (completion is not reported while looping) the controls reset to
            // the start state: play icon, empty progress and "0:00".
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ibPlayer.setImageResource(R.drawable.ic_play_circle_outline_72dp);
                    sbPlayer.setProgress(0);
                    tvStarttimePlayer.setText("0:00");
                }
            });
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons take no layout space; onCreate hides them and
     * refreshList shows them once permissions allow.
     */
    private void showButtonsRingtones(boolean isShow) {
        if (isShow) {
            btnDefaultRingtone.setVisibility(View.VISIBLE);
            btnDefaultNotification.setVisibility(View.VISIBLE);
            btnDefaultAlarm.setVisibility(View.VISIBLE);
        } else {
            btnDefaultRingtone.setVisibility(View.GONE);
            btnDefaultNotification.setVisibility(View.GONE);
            btnDefaultAlarm.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the progress loop: while the player is playing it sets the seek bar to the current
     * position and posts a task 100 ms later that calls this method again and then refreshes the
     * elapsed-time label. The loop ends by itself when the player is paused, stopped or finished,
     * because the next call posts nothing.
     */
    private void SeekBarProgressUpdater() {
        if (mediaPlayer.isPlaying()) {
            ibPlayer.setImageResource(R.drawable.ic_pause_circle_outline_72dp);
            // A new Runnable is created each round and stored in the field so stopPlayer can
            // remove the one still pending.
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    // update progress
                    SeekBarProgressUpdater();
                    // Same formatting as the end-time label; 75000 ms gives minutes 1 and seconds
                    // 15, shown as "01:15".
                    int currentDuration = mediaPlayer.getCurrentPosition();
                    int seconds = (currentDuration / 1000) % 60;
                    String t = String.format(Locale.US, "%02d:%02d", (currentDuration / (1000 * 60))%60, seconds);
                    tvStarttimePlayer.setText(t);
                }
            };
            sbPlayer.setProgress(mediaPlayer.getCurrentPosition());
            // loop this function each 100ms
            handler.postDelayed(progressRunnable, 100);
        }
    }

    /**
     * Stops and releases the current player and resets the controls to play icon, zero progress,
     * "0:00" and the paused blink. A second call leaves the player alone because the field is
     * already null, but still removes the pending progress task.
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1000); //You can manage the time of the blink with this parameter
            anim.setStartOffset(20);
            anim.setRepeatCount(Animation.INFINITE);
            tvStarttimePlayer.startAnimation(anim);
            ibPlayer.setImageResource(R.drawable.ic_play_circle_outline_72dp);
            sbPlayer.setProgress(0);
            tvStarttimePlayer.setText("0:00");

        }
        // Done even when there is no player, so a scheduled update does not run against the nulled
        // field.
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Decides whether the default-sound buttons may be shown. From API 23 all three runtime
     * permissions must be granted and Settings.System.canWrite must be true; if it is false, an
     * indefinite Snackbar offers to open the system screen for granting it instead. Runs from
     * onCreate, onResume and after a full grant, so returning from that screen re-checks and shows
     * the buttons.
     */
    private void refreshList() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any of the three is missing nothing happens here, and the buttons stay hidden as
            // onCreate left them.
            if (ContextCompat.checkSelfPermission(RingtonesActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(RingtonesActivity.this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(RingtonesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                if (!Settings.System.canWrite(getApplicationContext())) {
                    Snackbar.make(recyclerView, getString(R.string.last_permission), Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            startActivity(intent);
                            // This second intent carries this package's URI, so the settings
                            // screen opens for this app.
                            intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }).show();
                } else {
                    showButtonsRingtones(true);
                }

            }
        } else {
            showButtonsRingtones(true);
        }
    }

    /**
     * Handles only the batch request from permissionList; other codes go to the superclass.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // Every tracked permission starts as granted, so one that was not part of this
                // request because it was granted earlier does not fail the check; the results then
                // overwrite the requested entries.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for ACCESS_FINE_LOCATION && GET_ACCOUNTS && WRITE_EXTERNAL_STORAGE
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All three granted: re-run refreshList, which may still stop at the
                    // write-settings check.
                    refreshList();
                } else {
                    // Any denial leaves the buttons hidden and shows the shared Snackbar with the
                    // denial text.
                    snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                    snackbar.setText(getString(R.string.some_permission_is_denied)).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Requests every tracked permission that is not yet granted. addPermission appends each
     * missing one to permissionsList and returns false when the system says no rationale is
     * needed; those get a label in permissionsNeeded. If any label was collected, a dialog naming
     * them must be confirmed with OK before the request; otherwise the request is made directly,
     * and nothing is requested when all three are granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void permissionList() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("Fine Location");
        if (!addPermission(permissionsList, Manifest.permission.GET_ACCOUNTS))
            permissionsNeeded.add("Get Accounts");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Storage");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = getString(R.string.you_need_to_grant_access_to) + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                message = message + "\n" + getString(R.string.message_you_need_to_grant_access_to);

                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
    }

    /**
     * Cancel has no listener, so it only dismisses the dialog and no request is made; the buttons
     * stay hidden until a later refreshList finds the permissions granted.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(RingtonesActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Returns true when the permission is already granted or a rationale should be shown, and
     * false only for a missing permission with no rationale to show; a missing permission is
     * appended to the list in both cases.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the player before the activity is torn down.
        stopPlayer();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops whenever the activity leaves the screen; onResume recreates the player
        // through play().
        stopPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks permissions, which covers a return from the write-settings screen, then loads
        // selectedPost into a new, paused player; the user must press play to hear it.
        refreshList();
        play();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ringtones, menu);
        // Fast-info and help items are inflated but hidden, so their cases in
        // onOptionsItemSelected are not reachable from this menu.
        menu.findItem(R.id.action_fast_info).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                ForAll.goToCategories(this, category);
                break;

            case R.id.action_about:
                ForAll.goToAbout(this);
                break;

            case R.id.action_help:
                ForAll.goToHelp(this);
                break;

            case R.id.action_favorites:
                ForAll.goToSearch(this, Post.TYPE_FAVORITE);
                break;

            case R.id.action_fast_info:
                ForAll.goToOther(this);
                break;
        }
        // Every selection also reaches the superclass after any ForAll navigation has been
        // started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it navigates to the categories screen for the current
        // category.
        ForAll.goToCategories(this, category);
    }

    /**
     * Adapter with one header row at position 0 and one row per post after it, so the post index
     * is position - 1. Rows show thumbnail, title and bookmark mark; a tap selects and loads the
     * sound, a long press toggles the bookmark.
     */
    public class PostsRecyclerViewAdapter extends RecyclerView.Adapter<PostsRecyclerViewAdapter.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ADAPTERVIEW = 2;
        private List<Post> postList;
        private Post post;
        private String title;
        private DataBaseHelper dataBaseHelper;
        /**
         * Card colours for the selected row (selectedBackground) and for all other rows.
         */
        private int defaultBackground, selectedBackground;
        /**
         * Every distinct holder bound so far, in first-bind order; bgHolder resets their colours
         * and its size triggers the one-time automatic selection.
         */
        private ArrayList<ViewHolder> listHolder = new ArrayList<>();
        /**
         * Adapter position of the highlighted row; 0 is the header position, so no post row is
         * highlighted until a row is clicked.
         */
        private int lastPosition = 0;
        public PostsRecyclerViewAdapter(List<Post> postList) {
            this.postList = postList;
            // The adapter keeps its own DataBaseHelper for bookmark updates.
            this.dataBaseHelper = new DataBaseHelper(RingtonesActivity.this);
            selectedBackground = ContextCompat.getColor(RingtonesActivity.this, R.color.ringtonesClickBackground);
            defaultBackground = ContextCompat.getColor(RingtonesActivity.this, R.color.ringtonesBackground);
        }

        @Override
        public int getItemCount() {
            // One extra item for the header, so an empty list still shows one row carrying the
            // empty-list message.
            return postList.size() + 1;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            String thumbnail;
            if (holder.getItemViewType() == TYPE_HEADER) {
                holder.tvMessage.setTypeface(tfLight);
                // Header text: the empty-list message, or a formatted count of the posts.
                if (postList.size() == 0) {
                    holder.tvMessage.setText(R.string.list_null_message);
                } else {
                    holder.tvMessage.setText(String.format(getString(R.string.list_search_size_message), postList.size()));
                }
            } else {
                // Post rows exist only when the list is non-empty, so position - 1 runs from 0 to
                // size - 1.
                if (postList.size() > 0) {
                    post = postList.get(position - 1);
                    holder.tvTitle.setTypeface(tfBold);
                    // Long press writes the bookmark change through DataBaseHelper, then flips the
                    // post's local flag and the bookmark icon to match, and stores the post back
                    // at its index.
                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            post = postList.get(position - 1);
                            dataBaseHelper.addOrRemovePostBookmark(post);
                            if (post.getBookmark() == 0) {
                                post.setBookmark(1);
                                holder.ivBookmark.setVisibility(View.VISIBLE);
                            } else {
                                post.setBookmark(0);
                                holder.ivBookmark.setVisibility(View.GONE);
                            }
                            postList.set(position - 1, post);
                            return true;
                        }
                    });

                    // A post without a thumbnail falls back to its category's thumbnail; both are
                    // loaded from the app's assets folder.
                    if (post.getThumbnail() != null && !post.getThumbnail().equals("")) {
                        thumbnail = "post_thumbnail/" + post.getThumbnail();
                    } else {
                        thumbnail = "category_thumbnail/" + category.getThumbnail();
                    }
                    Picasso.with(RingtonesActivity.this).load("file:///android_asset/" + thumbnail).into(holder.ivPost);
                    title = post.getTitle();
                    // Fallback title when the post has none: its content, converted from HTML to
                    // plain text when ishtml is 1, cut to 32 characters plus " ..." when longer.
                    // Example: 50 characters of content give the first 32 followed by " ...". No
                    // content gives the no_title string.
                    if (title == null || title.equals("")) {
                        if (post.getContent() != null && !post.getContent().equals("")) {
                            if (post.getIshtml() == 1) {
                                title = Html.fromHtml(post.getContent()).toString();
                                if (title.length() > 32) {
                                    title = title.substring(0, 32) + " ...";
                                }
                            } else {
                                title = post.getContent();
                                if (title.length() > 32) {
                                    title = title.substring(0, 32) + " ...";
                                }
                            }
                        } else {
                            title = getString(R.string.no_title);
                        }

                    }
                    holder.tvTitle.setText(title);
                    if (post.getBookmark() == 1) {
                        holder.ivBookmark.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivBookmark.setVisibility(View.GONE);
                    }
                    // The background is set on every bind because holders are recycled; only the
                    // row at lastPosition gets the highlight colour.
                    if (lastPosition == position) {
                        holder.cvPost.setCardBackgroundColor(selectedBackground);
                    } else {
                        holder.cvPost.setCardBackgroundColor(defaultBackground);
                    }
                    // A click records the post in the static selectedPost, clears all other
                    // highlights, highlights this row and calls play(), which loads the audio
                    // without starting it.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RingtonesActivity.selectedPost = postList.get(position - 1);
                            lastPosition = position;
                            bgHolder();
                            holder.cvPost.setCardBackgroundColor(selectedBackground);
                            play();

                        }
                    });
                }
            }
            // The same holder can be rebound many times; contains() keeps each one listed once.
            if (!listHolder.contains(holder)) {
                listHolder.add(holder);
            }
            // select the first bound row once, so a ringtone is ready to play
            if (listHolder.size() > 1) {
                // The click goes to whichever holder is being bound when the list first holds two,
                // running the click listener set above; clickPerform stops it happening again.
                if (!clickPerform) {
                    clickPerform = true;
                    holder.rootView.performClick();
                }
            }
        }

        /**
         * Resets every listed holder except index 0, the first holder ever bound, to the default
         * colour before the clicked row is highlighted.
         */
        private void bgHolder() {
            for (int i = 1; i < listHolder.size(); i++) {
                listHolder.get(i).cvPost.setCardBackgroundColor(defaultBackground);
            }
        }

        @Override
        public PostsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = (LayoutInflater) RingtonesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            // The header layout is used only for position 0 and the row layout everywhere else;
            // ViewHolder looks up all views in either, so views absent from that layout come back
            // null.
            if (viewType == TYPE_HEADER) {
                view = layoutInflater.inflate(R.layout.posts_header, parent, false);
            } else {
                view = layoutInflater.inflate(R.layout.ringtones_row, parent, false);
            }
            return new PostsRecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                    return TYPE_HEADER;

                default:
                    return TYPE_ADAPTERVIEW;
            }
        }

        /**
         * Holds the views of both row kinds; header rows use only tvMessage and post rows use the
         * rest.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private ImageView ivBookmark;
            private TextView tvTitle, tvMessage;
            private ImageView ivPost;
            private CardView cvPost;

            public ViewHolder(View view) {
                super(view);
                rootView = view;
                ivBookmark = (ImageView) view.findViewById(R.id.iv_bookmark);
                tvTitle = (TextView) view.findViewById(R.id.tv_title);
                tvMessage = (TextView) view.findViewById(R.id.tv_message);
                ivPost = (ImageView) view.findViewById(R.id.iv_post);
                cvPost = (CardView) view.findViewById(R.id.cv_post);
            }
        }
    }

    /**
     * Copies selectedPost's raw audio to a file, registers it in MediaStore and makes it the system
     * default of the chosen kind. Every caller sets exactly one flag; the folder name and
     * MediaStore flag check ringtone first while the RingtoneManager type checks notification
     * first, which agree when only one flag is set. A copy that fails is shown as its error, leaves
     * no file behind and returns false; true means the default is set.
     */
    private boolean setRingtone(boolean isRingtone, boolean isAlarm, boolean isNotification) {
        String folderName = this.getPackageName();
        File dir;
        // The folder is the package name plus a suffix per kind, e.g. setRingtone(false, true,
        // false) gives "<package>_alarms".
        if(isRingtone) {
            folderName += "_ringtones";
        } else if(isAlarm) {
            folderName += "_alarms";
        } else if(isNotification) {
            folderName += "_notifications";
        }
        // Uses a folder at the root of external storage when it is mounted, otherwise the app's
        // cache directory; the folder is created if absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(android.os.Environment.getExternalStorageDirectory(), folderName);
        } else {
            dir = this.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named after the post's audio resource name, so each sound is copied once per
        // folder and reused on later calls.
        File soundFile = new File(dir, selectedPost.getAudio());
        if (!soundFile.exists()) {
            try {
                soundFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                InputStream ins = this.getResources().openRawResource(this.getResources().getIdentifier("raw/" + selectedPost.getAudio(), null, this.getPackageName()));
                OutputStream os = new FileOutputStream(soundFile);
                byte[] buffer = new byte[1024];
                int read = 0;
                // Copies in 1 KB chunks until read returns 0 or -1.
                while ((read = ins.read(buffer)) > 0) {
                    os.write(buffer, 0, read);
                }
                os.flush();
                os.close();
                ins.close();
            } catch (Exception e) {
                soundFile.delete();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
        // Picks the MediaStore audio table that matches the file's path, internal or external.
        Uri filesUri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, selectedPost.getAudio());
        values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        if (isRingtone) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if(isNotification) {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        } else if(isAlarm) {
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        }
        // Any existing row for the same path is deleted first, so repeated calls insert one fresh
        // row instead of a duplicate, and the new row's URI is what RingtoneManager stores.
        getContentResolver().delete(filesUri, MediaStore.MediaColumns.DATA + " = ?", new String[]{soundFile.getAbsolutePath()});
        Uri newUri = getContentResolver().insert(filesUri, values);
        // TYPE_ALL is reached only when no flag is set.
        int type = isNotification? RingtoneManager.TYPE_NOTIFICATION : isAlarm? RingtoneManager.TYPE_ALARM : isRingtone? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_ALL;
        RingtoneManager.setActualDefaultRingtoneUri(this, type, newUri);
        return true;
    }
}
