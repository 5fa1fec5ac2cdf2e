package com.welnodor.ala;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.welnodor.ala.models.Category;
import com.welnodor.ala.utils.Setting_preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static android.support.design.R.id.snackbar_action;
import static android.support.design.R.id.snackbar_text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RingtonesActivityTest extends AppFixture {
    /**
     * The exact array and order the screen is expected to request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Ringtone, notification and alarm buttons, in the same order as the types, toasts and flags
     * in eachButtonSetsOnlyItsOwnDefaultSound.
     */
    private static final int[] BUTTONS = {R.id.btnDefaultRingtone, R.id.btnDefaultNotification, R.id.btnDefaultAlarm};

    private Intent intent() {
        return new Intent(app, RingtonesActivity.class).putExtra(Category.ID, 5);
    }

    private static int icon(RingtonesActivity a, int id) {
        // Compares the resource id the button's drawable was inflated from, which tells the play,
        // pause and repeat icons apart.
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int card(View row) {
        return ((CardView) row.findViewById(R.id.cv_post)).getCardBackgroundColor().getDefaultColor();
    }

    private static String snackbar(RingtonesActivity a) {
        // The snackbar is shown through the main looper, so the looper is idled before its text is
        // read.
        ShadowLooper.idleMainLooper();
        return text(a.getWindow().getDecorView(), snackbar_text);
    }

    private static void assertButtons(RingtonesActivity a, int visibility) {
        for (int id : BUTTONS) assertEquals(visibility, a.findViewById(id).getVisibility());
    }

    @Test
    public void theFirstSoundIsSelectedAndPlaysPausesAndLoops() {
        // Every source reports 65000 ms, which the end timer shows as 01:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        RingtonesActivity a = start(RingtonesActivity.class, intent().putExtra(Category.POSITION, 3));
        // The stored last category is the position extra 3, not the category id 5.
        assertEquals(3, new Setting_preference(app).getLastCategory());
        View bell = row(a, R.id.recyclerView, 1), birds = row(a, R.id.recyclerView, 2);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        int selected = app.getColor(R.color.ringtonesClickBackground);
        assertEquals("Bell", text(bell, R.id.tv_title));
        // Row 0 is not a sound. The first sound, Bell in row 1, starts selected, and its title
        // goes to the toolbar.
        assertEquals(selected, card(bell));
        assertEquals("Bell", toolbar.getTitle());
        assertEquals("01:05", text(a.getWindow().getDecorView(), R.id.tv_end_timer_player));

        birds.performClick();
        assertEquals("Birds", toolbar.getTitle());
        assertEquals(selected, card(birds));
        // Selection moves: Birds takes the selected colour and Bell goes back to
        // ringtonesBackground.
        assertEquals(app.getColor(R.color.ringtonesBackground), card(bell));

        a.findViewById(R.id.ib_play_pause_player).performClick();
        assertEquals(R.drawable.ic_pause_circle_outline_72dp, icon(a, R.id.ib_play_pause_player));
        a.findViewById(R.id.ib_play_pause_player).performClick();
        assertEquals(R.drawable.ic_play_circle_outline_72dp, icon(a, R.id.ib_play_pause_player));
        a.findViewById(R.id.ib_repeat).performClick();
        // The repeat button alternates between ic_repeat_24dp and ic_repeat_one_24dp, starting
        // with ic_repeat_24dp on the first tap.
        assertEquals(R.drawable.ic_repeat_24dp, icon(a, R.id.ib_repeat));
        a.findViewById(R.id.ib_repeat).performClick();
        assertEquals(R.drawable.ic_repeat_one_24dp, icon(a, R.id.ib_repeat));

        a.onBackPressed();
        follow(a, CategoriesActivity.class);
    }

    @Test
    public void theButtonsAppearOnlyOnceAllPermissionsAndTheWriteSettingsRightAreHeld() {
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // WRITE_SETTINGS is refused for this app, so the buttons must stay hidden even once the
        // other permissions are granted.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ActivityController<RingtonesActivity> screen = Robolectric.buildActivity(RingtonesActivity.class, intent()).setup();
        RingtonesActivity a = screen.get();
        assertButtons(a, View.GONE);
        // The screen opens a dialog first, and its positive button leads to the permission
        // request.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        assertArrayEquals(PERMISSIONS, shadowOf(a).getLastRequestedPermission().requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED;
        // One denial among the three results is enough to show some_permission_is_denied and keep
        // the buttons hidden.
        a.onRequestPermissionsResult(code, PERMISSIONS, new int[]{granted, PackageManager.PERMISSION_DENIED, granted});
        assertEquals(a.getString(R.string.some_permission_is_denied), snackbar(a));
        assertButtons(a, View.GONE);

        // The permissions are granted on the application as well as reported granted in the result
        // array.
        shadowOf(app).grantPermissions(PERMISSIONS);
        a.onRequestPermissionsResult(code, PERMISSIONS, new int[]{granted, granted, granted});
        assertEquals(a.getString(R.string.last_permission), snackbar(a));
        assertButtons(a, View.GONE);
        // The last_permission snackbar's action opens the system write-settings page for this
        // package.
        a.findViewById(snackbar_action).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The right is allowed while the screen is stopped, and the buttons appear only after the
        // screen passes through restart and resume.
        screen.pause().stop().restart().start().resume();
        assertButtons(a, View.VISIBLE);
        a.findViewById(R.id.btnDefaultRingtone).performClick();
        assertEquals(a.getString(R.string.messageDefaultRingtone), snackbar(a));
    }

    /**
     * The device's media store, which registers the copied sound and answers its type.
     */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static and shared by all tests in the class, so each test that uses it clears it first.
         */
        static final List<ContentValues> inserted = new ArrayList<>();

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return "audio/mp3"; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // The id is the list size after adding, so the first insert gives id 1, the second 2,
            // and so on.
            return ContentUris.withAppendedId(uri, inserted.size());
        }
    }

    @Test
    public void eachButtonSetsOnlyItsOwnDefaultSound() throws Exception {
        DeviceMedia.inserted.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        shadowOf(app).grantPermissions(PERMISSIONS);
        RingtonesActivity a = start(RingtonesActivity.class, intent());
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        int[] toasts = {R.string.default_ringtone_set_successfully, R.string.default_notification_set_successfully, R.string.default_alarm_set_successfully};
        String[] flags = {"is_ringtone", "is_notification", "is_alarm"};
        // Each button is followed by a tap on the snackbar action to confirm, with the looper
        // idled so the snackbar and then the toast appear.
        for (int i = 0; i < 3; i++) {
            a.findViewById(BUTTONS[i]).performClick();
            ShadowLooper.idleMainLooper();
            a.findViewById(snackbar_action).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(a.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            // The i-th insert gets id i+1, so the ringtone is .../media/1, the notification /2 and
            // the alarm /3.
            assertEquals("content://media/internal/audio/media/" + (i + 1), RingtoneManager.getActualDefaultRingtoneUri(app, types[i]).toString());
            for (int j = 0; j < 3; j++) {
                // Each insert carries only its own flag, as TRUE, and the others are absent, not
                // false. Types whose buttons have not been pressed yet still have no default.
                assertEquals(i == j ? Boolean.TRUE : null, DeviceMedia.inserted.get(i).getAsBoolean(flags[j]));
                if (j > i) assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, types[j]));
            }
        }
        // The _data path of the first insert points at the copied file, which must match the raw
        // ring_bell.mp3 byte for byte.
        File copied = new File(DeviceMedia.inserted.get(0).getAsString("_data"));
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/ring_bell.mp3")), Files.readAllBytes(copied.toPath()));
    }

    @Test
    public void aFailedCopyIsNeitherSetNorShownAsDoneAndIsCopiedAgainNextTime() throws Exception {
        DeviceMedia.inserted.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        shadowOf(app).grantPermissions(PERMISSIONS);
        // External storage is reported mounted, so the copy targets the folder below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file stands where the ringtones folder goes, so the sound cannot be written.
        File folder = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "_ringtones");
        assertTrue(folder.createNewFile());
        RingtonesActivity a = start(RingtonesActivity.class, intent());
        for (int attempt = 0; attempt < 2; attempt++) {
            a.findViewById(R.id.btnDefaultRingtone).performClick();
            ShadowLooper.idleMainLooper();
            a.findViewById(snackbar_action).performClick();
            ShadowLooper.idleMainLooper();
            if (attempt == 0) {
                assertNotEquals(a.getString(R.string.default_ringtone_set_successfully), ShadowToast.getTextOfLatestToast());
                assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
                // A failed copy shows no success toast, sets no default and inserts nothing into
                // the media store.
                assertTrue(DeviceMedia.inserted.isEmpty());
                // Removing the blocking file lets the second attempt create the folder and copy
                // the sound.
                assertTrue(folder.delete());
            }
        }
        assertEquals(a.getString(R.string.default_ringtone_set_successfully), ShadowToast.getTextOfLatestToast());
        File copied = new File(DeviceMedia.inserted.get(0).getAsString("_data"));
        // The successful copy lands directly inside the package's ringtones folder.
        assertEquals(folder, copied.getParentFile());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/ring_bell.mp3")), Files.readAllBytes(copied.toPath()));
    }
}
