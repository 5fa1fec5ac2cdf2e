/*
 * Checks how ContentActivity fetches the list of other apps from a local HTTP server and promotes
 * one of them. The server's single handler counts requests in calls and answers the first with
 * 404, so the test can check that a failed fetch is retried on the next opening. Each opening sets
 * the static showCount first, and the test reads back the static listApps. Because network work
 * runs off the main thread, await keeps draining the main looper until a condition holds. Later
 * openings check that the list is not fetched again, when a promotion dialog appears and when the
 * store is opened instead.
 */
package com.welnodor.ala;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welnodor.ala.models.App;
import com.welnodor.ala.models.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class OtherAppsTest extends AppFixture {
    private HttpServer server;
    /**
     * Counts every request to /apps.json; it is shared between the handler thread and the test
     * thread, hence atomic.
     */
    private final AtomicInteger calls = new AtomicInteger();

    @Before
    public void serveTheApps() throws Exception {
        byte[] apps = Files.readAllBytes(Paths.get("stubs/other-apps/apps.json"));
        // The server listens on loopback port 8089 with the default backlog; it is started before
        // and stopped after every test.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/apps.json", exchange -> {
            // Only the first request fails. A response length of -1 tells HttpServer that no body
            // follows, so nothing is written for the 404.
            boolean first = calls.getAndIncrement() == 0;
            exchange.sendResponseHeaders(first ? 404 : 200, first ? -1 : apps.length);
            if (!first) {
                exchange.getResponseBody().write(apps);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    /**
     * showCount is static on ContentActivity, so it is set before each start to choose which
     * opening is simulated.
     */
    private ContentActivity open(int showCount) throws Exception {
        setStatic(ContentActivity.class, "showCount", showCount);
        return start(ContentActivity.class, new Intent(app, ContentActivity.class).putExtra(Post.ID, 1));
    }

    /**
     * Polls up to 10000 ms in 20 ms steps, idling the main looper each time so callbacks posted by
     * the fetch can run. On timeout it simply returns, and the caller's asserts then fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int waited = 0; !done.getAsBoolean() && waited < 10000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aFailedFetchIsRetriedAndTheAppsArePromotedOnTheTwelfthOpening() throws Exception {
        // The first opening's fetch gets the 404, so listApps stays null until the second opening
        // retries.
        open(0);
        await(() -> calls.get() == 1);
        open(1);
        await(() -> ContentActivity.listApps != null);
        List<String> apps = new ArrayList<>();
        for (App listed : ContentActivity.listApps) {
            // Each entry flattens to title, app id, the interstitial flag and the popup flag, in
            // that order.
            apps.add(listed.getTitle() + " " + listed.getAppId() + " " + listed.isUseInInterstitiel() + " " + listed.isUsePopup());
        }
        assertEquals(Arrays.asList("Word Garden com.example.wordgame false false",
                "Math Sprint com.example.mathsprint true true", "Star Puzzle com.example.starpuzzle true false"), apps);

        open(2);
        // The third opening makes no request, so a loaded list is reused.
        assertEquals(2, calls.get());
        assertNull(ShadowDialog.getLatestDialog());
        // Opening 3 showed no dialog, but showCount 11 shows one for Math Sprint.
        open(11);
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertEquals("Math Sprint", text(promotion.getWindow().getDecorView(), R.id.tvTitle));

        // Math Sprint is marked installed, and the store link for Star Puzzle is made resolvable
        // through addResolveInfoForIntent.
        PackageInfo mathSprint = new PackageInfo();
        mathSprint.packageName = "com.example.mathsprint";
        shadowOf(app.getPackageManager()).installPackage(mathSprint);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.starpuzzle"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        ContentActivity screen = open(11);
        // The same showCount now shows no new dialog; instead the store page for Star Puzzle is
        // started.
        assertSame(promotion, ShadowDialog.getLatestDialog());
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(store.getAction(), started.getAction());
        assertEquals(store.getData(), started.getData());
    }
}
