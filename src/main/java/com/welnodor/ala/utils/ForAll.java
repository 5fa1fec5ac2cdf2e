/*
 * Static helpers shared across the app's screens: darkening a color, moving between activities,
 * opening the app's store listing, and sharing text. Ids and positions travel as Intent extras
 * keyed by constants on Category and Post. Most navigation helpers start the target activity and
 * then finish the caller, so Back does not return to it. goToAbout, goToOtherApps and share leave
 * the caller open.
 */
package com.welnodor.ala.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Toast;

import com.welnodor.ala.CategoriesActivity;
import com.welnodor.ala.ContentActivity;
import com.welnodor.ala.CryptActivity;
import com.welnodor.ala.FastInfoActivity;
import com.welnodor.ala.HelpActivity;
import com.welnodor.ala.PostsActivity;
import com.welnodor.ala.R;
import com.welnodor.ala.RingtonesActivity;
import com.welnodor.ala.SearchActivity;
import com.welnodor.ala.TestActivity;
import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Post;

public class ForAll {

	public static int incPub = 0;

	/**
	 * Scales the HSV value (brightness) to 60% and keeps hue and saturation. For example, red
	 * 0xFFFF0000 has V 1.0, which becomes 0.6, giving about 0xFF990000 (255 × 0.6 = 153).
	 * HSVToColor with no alpha argument returns an opaque color, so any input alpha is lost.
	 */
	public static int darkColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.6f; // value component
		return Color.HSVToColor(hsv);
	}

	/**
	 * Opens FastInfoActivity and closes the caller.
	 */
	public static void goToOther(Activity ctx) {
		Intent intent = new Intent(ctx, FastInfoActivity.class);
		ctx.startActivity(intent);
		ctx.finish();
	}

	public static void goToCategories(Activity ctx, Category category) {
		Intent intent = new Intent(ctx, CategoriesActivity.class);
		// Adds Category.ID only for a non-null category with a non-zero parent, and the value
		// passed is that parent id. A null or top-level category (parent 0) opens
		// CategoriesActivity with no extra.
		if (category != null && category.getParent() != 0)
			intent.putExtra(Category.ID, category.getParent());
		ctx.startActivity(intent);
		ctx.finish();
	}

	public static void goToCrypt(Activity ctx) {
		Intent intent = new Intent(ctx, CryptActivity.class);
		ctx.startActivity(intent);
		ctx.finish();
	}

	public static void goToHelp(Activity ctx) {
		Intent intent = new Intent(ctx, HelpActivity.class);
		ctx.startActivity(intent);
		ctx.finish();
	}

	/**
	 * type is passed under Post.TYPE whether or not it is null.
	 */
	public static void goToSearch(Activity ctx, String type) {
		Intent intent = new Intent(ctx, SearchActivity.class);
		intent.putExtra(Post.TYPE, type);
		ctx.startActivity(intent);
		ctx.finish();
	}

	/**
	 * Checks first that some installed activity can handle the https VIEW intent for the store
	 * page. If none can, it shows the error toast instead, so startActivity never runs without a
	 * handler.
	 */
	public static void goToAbout(Activity ctx) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri
				.parse("https://play.google.com/store/apps/details?id="
						+ "com.welnodor.ala"));
		int flags = 0;
		if ((ctx.getPackageManager()
				.queryIntentActivities(marketIntent, flags)).size() > 0)
			ctx.startActivity(marketIntent);
		else {
			Toast.makeText(ctx, ctx.getResources().getString(R.string.error),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens the same store listing as goToAbout, with the same handler check and error toast.
	 */
	public static void goToOtherApps(Activity ctx) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent
				.setData(Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ "com.welnodor.ala"));
		int flags = 0;
		if ((ctx.getPackageManager()
				.queryIntentActivities(marketIntent, flags)).size() > 0)
			ctx.startActivity(marketIntent);
		else {
			Toast.makeText(ctx, ctx.getResources().getString(R.string.error),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens the system chooser for sending text as text/plain, titled from share_chooser_title.
	 */
	public static void share(Activity ctx, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		ctx.startActivity(Intent.createChooser(intent,
				ctx.getResources().getString(R.string.share_chooser_title)));
	}

	/**
	 * category must be non-null. Its own id is passed, not its parent's as in goToCategories.
	 */
	public static void goToTest(Activity ctx, Category category) {
		Intent intent = new Intent(ctx, TestActivity.class);
		intent.putExtra(Category.ID, category.getId());
		ctx.startActivity(intent);
		ctx.finish();
	}

	/**
	 * position goes under Category.POSITION next to the category id. goToPostsByCategory passes
	 * the same pair to PostsActivity.
	 */
	public static void goToRingtones(Activity ctx, Category category, int position) {
		Intent intent = new Intent(ctx, RingtonesActivity.class);
		intent.putExtra(Category.ID, category.getId());
		intent.putExtra(Category.POSITION, position);
		ctx.startActivity(intent);
		ctx.finish();
	}

	/**
	 * post must be non-null; only its id is passed.
	 */
	public static void goToContent(Activity ctx, Post post) {
		Intent intent = new Intent(ctx, ContentActivity.class);
		intent.putExtra(Post.ID, post.getId());
		ctx.startActivity(intent);
		ctx.finish();
	}

	public static void goToPostsByCategory(Activity ctx, Category category,
			int position) {
		Intent intent = new Intent(ctx, PostsActivity.class);
		intent.putExtra(Category.ID, category.getId());
		intent.putExtra(Category.POSITION, position);
		ctx.startActivity(intent);
		ctx.finish();
	}
}
