/*
 * Runs the ad screens under Robolectric where banner loads fail: seven openings of PostsActivity
 * for category 1 must each request a banner, hold an AdMob interstitial only on the fourth and a
 * Facebook one only on the seventh, and never navigate or show a dialog. Two more tests check that
 * an AdMob banner container hides after its load fails and that ContentActivity's Facebook banner
 * stays visible in its container. Each test starts from the counters AppFixture resets.
 */
package com.welnodor.ala;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.utils.Ads;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppFixture {

    /**
     * Reads the private interstitial field by reflection; non-null means this opening created it.
     */
    private static boolean holds(PostsActivity posts, String interstitial) throws Exception {
        Field field = PostsActivity.class.getDeclaredField(interstitial);
        field.setAccessible(true);
        return field.get(posts) != null;
    }

    @Test
    public void postsBannerIsRequestedAndThe4thAnd7thOpeningsRequestAnInterstitial() throws Exception {
        // createCount lives on across the seven activities of this loop and is reset only between
        // tests, so the opening number decides which interstitial appears.
        for (int opening = 1; opening <= 7; opening++) {
            ActivityController<PostsActivity> opened = Robolectric.buildActivity(PostsActivity.class, new Intent(app, PostsActivity.class).putExtra(Category.ID, 1)).create();
            PostsActivity posts = opened.get();
            // An array, so the anonymous listener can count into a captured local.
            int[] noFill = {0};
            // the banner's answer arrives on the main looper, after the screen is created
            ((AdView) posts.findViewById(R.id.adView)).setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    noFill[0]++;
                }
            });
            // The lifecycle runs only after the listener is attached, and the interstitial checks
            // come before the looper is idled.
            opened.start().postCreate(null).resume().visible();
            assertEquals(opening == 4, holds(posts, "interstitialAdmob"));
            assertEquals(opening == 7, holds(posts, "interstitialFacebook"));
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one failure per opening shows one banner request each time.
            assertEquals(1, noFill[0]);
            assertFalse(posts.isFinishing());
            assertNull(shadowOf(posts).getNextStartedActivity());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void admobBannerContainerHidesWhenNoAdComes() {
        PostsActivity posts = start(PostsActivity.class, new Intent(app, PostsActivity.class).putExtra(Category.ID, 1));
        RelativeLayout container = new RelativeLayout(posts);
        new Ads(posts).loadBannerAdmob(container, "id", "smart");
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, container.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers the failed load, and the container goes from VISIBLE to GONE.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void contentFacebookBannerStaysInItsContainer() {
        ContentActivity content = start(ContentActivity.class, new Intent(app, ContentActivity.class).putExtra(Post.ID, 1));
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout container = content.findViewById(R.id.adViewContainer);
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        // Unlike the AdMob container, this one stays visible.
        assertEquals(View.VISIBLE, container.getVisibility());
    }
}
