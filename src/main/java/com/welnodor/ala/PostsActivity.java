/*
 * Shows the posts of one category, chosen by the Category.ID intent extra, as a list whose first
 * row is a category header and whose other rows are one per post. onCreate loads the category and
 * its posts from DataBaseHelper, decodes the category image from assets, builds the inner adapter
 * over that list, and wires the toolbar, the options menu and the floating rate-the-app button.
 * The adapter shares the activity's fonts and post list. A long press toggles a post's bookmark in
 * the database and in the list, then redraws every row. A static counter of onCreate calls decides
 * on which creations an AdMob or Facebook interstitial is requested; each is shown as soon as it
 * loads. Back, the up arrow and the home menu item all go to the categories screen through ForAll.
 */
package com.welnodor.ala;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welnodor.ala.adapters.MyGridLayoutManager;
import com.welnodor.ala.db.DataBaseHelper;
import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.utils.ForAll;
import com.welnodor.ala.utils.Setting_preference;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PostsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private List<Post> postList;


    /**
     * Kept as a field so the long-press handler inside the adapter can call notifyDataSetChanged
     * on it.
     */
    private PostsRecyclerViewAdapter postsRecyclerViewAdapter;
    private DataBaseHelper dataBaseHelper;
    /**
     * Stays null when the category has no image; the header then keeps whatever image its layout
     * gives ivCategory.
     */
    private Bitmap bmpCategory;
    private Category category;
    private int colorPrimary;
    private int color;
    private int darkColor;
    private FloatingActionButton fab;
    private AdView mAdView;
    private Typeface tfBold;
    private Typeface tfLight;
    /**
     * Static, so it is shared by every instance of this activity for the life of the process. It
     * counts completed onCreate calls, and the first creation reads it as 0.
     */
    private static int createCount;
    /**
     * Set when an interstitial is requested, so the second ad check in the same onCreate cannot
     * request another.
     */
    private boolean mIsInterstitialRequested = false;
    private FloatingActionButton floatingActionButton;


    /**
     * Both interstitials are held in fields because their load listeners call show on them later,
     * after the load finishes.
     */
    private com.facebook.ads.InterstitialAd interstitialFacebook;
    private InterstitialAd interstitialAdmob;

    private Setting_preference pref;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_activity);


        // Loaded once per creation and handed to the adapter's binds, which use them for post
        // titles, post content and the header message.
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fabRead);
        pref = new Setting_preference(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fab = (FloatingActionButton) findViewById(R.id.fabRead);

        // The banner declared in the layout gets its own ad request here.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");


        // Interstitials are shown on some activity creations only
        if ((createCount == 3 || createCount == 9) && !mIsInterstitialRequested) {
            // The counter is read before it is incremented at the end of onCreate. Counts 3 and 9
            // therefore mean the 4th and 10th creation in the process, which request AdMob.
            mIsInterstitialRequested = true;
            loadInterstitialAdmob();

        }

        // Counts 6 and 12 mean the 7th and 13th creation, which request Facebook. From the 14th
        // creation on, neither branch runs.
        if ((createCount == 6 || createCount == 12) && !mIsInterstitialRequested) {
            mIsInterstitialRequested = true;
            loadInterstitialFacebook();
        }


        colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        dataBaseHelper = new DataBaseHelper(this);
        // A missing Category.ID extra defaults to 0. The code below dereferences category without
        // a null check, so the lookup must return a row.
        category = dataBaseHelper.getCategoryById(getIntent().getIntExtra(Category.ID, 0));

        // Only top-level categories (parent 0) are saved as the last category. A missing POSITION
        // extra reads as 0 and passes the >= 0 test, so only a negative position skips the update.
        if (getIntent().getIntExtra(Category.POSITION, 0) >= 0 && category.getParent() == 0)
            pref.updateLastCategory(getIntent().getIntExtra(Category.POSITION, 0));


        if (category.getImage() != null && !category.getImage().equals("")) {
            InputStream categoryInputStream = null;
            try {
                // If open throws, the stream stays null and the failure is only printed.
                categoryInputStream = getAssets().open("category_images/" + category.getImage());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            bmpCategory = BitmapFactory.decodeStream(categoryInputStream);

            color = colorPrimary;
        }

        // getPostsByCategory gets 1 as its second argument for top-level categories and 0 for
        // child categories.
        if (category.getParent() == 0)
            postList = dataBaseHelper.getPostsByCategory(category.getId(), 1);
        else
            postList = dataBaseHelper.getPostsByCategory(category.getId(), 0);

        // The button is made visible only for categories whose test flag is 1; otherwise it keeps
        // the visibility set in the layout.
        if (category.getTest() == 1)
            fab.setVisibility(View.VISIBLE);

        RecyclerView rvPosts = (RecyclerView) findViewById(R.id.rv_posts);
        rvPosts.setHasFixedSize(false);
        // The adapter and the layout manager receive the same list instance, so the adapter's
        // in-place bookmark updates act on that shared list.
        postsRecyclerViewAdapter = new PostsRecyclerViewAdapter(postList, category, bmpCategory);
        rvPosts.setAdapter(postsRecyclerViewAdapter);
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(this, 1, postList);
        myGridLayoutManager.displayHeader(true);
        rvPosts.setLayoutManager(myGridLayoutManager);

        // Appending "" turns a null title into the text "null" instead of passing null to
        // setTitle.
        toolbar.setTitle(category.getTitle() + "");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow opens the categories screen through ForAll instead of just finishing this
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForAll.goToCategories(PostsActivity.this, category);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fab and floatingActionButton were both looked up by R.id.fabRead, so this test
                // holds for clicks on that button.
                if (v == floatingActionButton) {
                    // The dialog has no title bar and a transparent window background, so only the
                    // dialog_vote layout is visible. Its message is vote_message formatted with
                    // the app name.
                    final Dialog myDialog = new Dialog(PostsActivity.this);
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.setContentView(R.layout.dialog_vote);

                    TextView tvDialogTitle = (TextView) myDialog.findViewById(R.id.tvDialogTitle);
                    Button btnExit = (Button) myDialog.findViewById(R.id.btnExit);
                    Button btnConfirm = (Button) myDialog.findViewById(R.id.btnConfirm);
                    tvDialogTitle.setText(String.format(getString(R.string.vote_message), getString(R.string.app_name)));

                    btnExit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });

                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // queryIntentActivities checks that some activity can handle the store
                            // link before starting it, because startActivity throws
                            // ActivityNotFoundException when none can. Otherwise a toast shows the
                            // error string. The dialog is dismissed either way.
                            final String appPackageName = "com.welnodor.ala";
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                startActivity(intent);
                            } else {
                                Toast.makeText(PostsActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            }
                            myDialog.dismiss();
                        }
                    });

                    myDialog.setCancelable(true);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    myDialog.show();
                }
            }
        });

        // The increment comes last so that the ad checks above see only the number of earlier
        // creations.
        createCount++;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_posts, menu);

        // Fast-info and help are hidden in this menu, so their cases in onOptionsItemSelected
        // cannot be reached from here.
        menu.findItem(R.id.action_fast_info).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Every handled item navigates through ForAll. Favorites opens search with
            // Post.TYPE_FAVORITE. The super result is still returned for every item, handled or
            // not.
            case R.id.action_about:
                ForAll.goToAbout(PostsActivity.this);
                break;
            case R.id.action_home:
                ForAll.goToCategories(PostsActivity.this, category);
                break;
            case R.id.action_favorites:
                ForAll.goToSearch(PostsActivity.this, Post.TYPE_FAVORITE);
                break;
            case R.id.action_help:
                ForAll.goToHelp(PostsActivity.this);
                break;
            case R.id.action_fast_info:
                ForAll.goToOther(PostsActivity.this);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the categories screen for this category instead of finishing.
        ForAll.goToCategories(PostsActivity.this, category);
    }

    /**
     * Position 0 is the header, and any position p above 0 shows postList.get(p - 1). The post and
     * title fields are scratch values that every bind overwrites.
     */
    public class PostsRecyclerViewAdapter extends RecyclerView.Adapter<PostsRecyclerViewAdapter.ViewHolder> {
        private List<Post> postList;
        private DataBaseHelper dataBaseHelper;
        private Category category;
        private Bitmap bmpCategory;
        private Post post;
        /**
         * Both card colors are resolved once in the constructor and reused on every bind.
         */
        private int favoritePostBackground;
        private int defaultPostBackground;
        private String title;


        /**
         * getItemViewType gives TYPE_HEADER only to position 0; every other position gets
         * TYPE_ADAPTERVIEW.
         */
        private final static int TYPE_HEADER = 0;
        private final static int TYPE_ADAPTERVIEW = 2;

        public PostsRecyclerViewAdapter(List<Post> postList, Category category, Bitmap bmpCategory) {
            this.postList = postList;
            dataBaseHelper = new DataBaseHelper(PostsActivity.this);
            this.category = category;
            this.bmpCategory = bmpCategory;
            defaultPostBackground = ContextCompat.getColor(PostsActivity.this, R.color.postBackground);
            favoritePostBackground = ContextCompat.getColor(PostsActivity.this, R.color.postFavoriteBackground);
        }

        @Override
        public int getItemCount() {
            // The extra item is the header, so 5 posts give 6 items (header at 0, posts at 1 to
            // 5), and an empty list still shows the header.
            return postList.size() + 1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivCategory;
            private ImageView ivBookmark;
            private ImageView ivPost;
            private ImageView ivRead;
            private ImageView ivImage;
            private ImageView ivAudio;
            private ImageView ivText;
            private ImageView ivYoutube;
            private TextView tvTitle;
            private TextView tvContent;
            private TextView tvNote;
            private TextView tvMessage;
            private CardView cvPost;
            private CardView cvCategory;
            private View rootView;
            private RatingBar rbTest;

            /**
             * findViewById returns null for ids that the inflated layout lacks, so each bind
             * branch must touch only the views of its own layout.
             */
            public ViewHolder(View v) {
                super(v);
                rootView = v;
                ivCategory = (ImageView) v.findViewById(R.id.iv_category);
                ivBookmark = (ImageView) v.findViewById(R.id.iv_bookmark);
                ivImage = (ImageView) v.findViewById(R.id.iv_image);
                ivText = (ImageView) v.findViewById(R.id.iv_text);
                ivAudio = (ImageView) v.findViewById(R.id.iv_audio);
                ivYoutube = (ImageView) v.findViewById(R.id.iv_youtube);
                tvNote = (TextView) v.findViewById(R.id.tv_note);
                tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvContent = (TextView) v.findViewById(R.id.tv_content);
                tvMessage = (TextView) v.findViewById(R.id.tv_message);
                ivRead = (ImageView) v.findViewById(R.id.iv_read);
                ivPost = (ImageView) v.findViewById(R.id.iv_post);
                cvCategory = (CardView) v.findViewById(R.id.cv_category);
                cvPost = (CardView) v.findViewById(R.id.cv_post);
                rbTest = (RatingBar) v.findViewById(R.id.rb_test);
            }

        }

        /**
         * The view type picks the layout: posts_header for TYPE_HEADER, posts_row for everything
         * else.
         */
        public PostsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            LayoutInflater inflater = (LayoutInflater) PostsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (viewType == TYPE_HEADER) {
                v = inflater.inflate(R.layout.posts_header, parent, false);
            } else {
                v = inflater.inflate(R.layout.posts_row, parent, false);
            }
            return new PostsRecyclerViewAdapter.ViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_ADAPTERVIEW;
        }

        @Override
        public void onBindViewHolder(final PostsRecyclerViewAdapter.ViewHolder holder, final int position) {

            if (holder.getItemViewType() == TYPE_HEADER) {
                holder.tvMessage.setTypeface(tfLight);
                dataBaseHelper.getCountReadPostInCategory(category);

                // With no posts, the header shows list_null_message instead of the category's
                // text.
                if (postList.size() == 0) {
                    holder.tvMessage.setText(R.string.list_null_message);
                } else {
                    holder.tvMessage.setText(category.getContent());
                }

                if (bmpCategory != null) {
                    holder.ivCategory.setImageBitmap(bmpCategory);
                }
                // The tint is applied on every header bind, whether or not the rating bar is
                // shown.
                holder.rbTest.getProgressDrawable().setColorFilter(ContextCompat.getColor(PostsActivity.this, R.color.postTestRatingBarTint), PorterDuff.Mode.SRC_IN);
                if (category.getTest() == 1) {
                    holder.rbTest.setVisibility(View.VISIBLE);
                    // The score is read on a 0 to 10 scale. Because result is a float, a score of
                    // 7 on a 5-star bar gives (7 / 10) * 5 = 3.5 stars. A score of 0 or less
                    // leaves the rating unchanged.
                    if (category.getScore() > 0) {
                        float result = category.getScore();
                        holder.rbTest.setRating((result / 10) * holder.rbTest.getNumStars());

                    }
                }

            } else {
                if (postList.size() > 0) {
                    holder.tvContent.setTypeface(tfLight);
                    holder.tvTitle.setTypeface(tfBold);
                    // The index is shifted past the header, so adapter position 3 shows postList
                    // index 2.
                    post = postList.get(position - 1);
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The post is re-read at click time because the shared post field
                            // holds whichever row was bound last; position is the final value
                            // captured by this bind.
                            post = postList.get(position - 1);
                            ForAll.goToContent(PostsActivity.this, post);
                        }
                    });
                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            post = postList.get(position - 1);
                            // The database is toggled first, then the in-memory flag is mirrored:
                            // 0 becomes 1 and any other value becomes 0.
                            dataBaseHelper.addOrRemovePostBookmark(post);
                            if (post.getBookmark() == 0) {
                                post.setBookmark(1);
                            } else {
                                post.setBookmark(0);
                            }

                            postList.set(position - 1, post);
                            // The whole list is redrawn, header included, so the bookmark icon
                            // updates. Returning true consumes the long press, so no click follows
                            // it.
                            postsRecyclerViewAdapter.notifyDataSetChanged();

                            return true;
                        }
                    });

                    // Previews cut text longer than 50 characters to the first 50 plus " ..."; for
                    // example, 120 characters become 50 plus " ...". HTML posts are converted to
                    // plain text before the length is measured.
                    if (post.getContent() != null && !post.getContent().equals("")) {
                        holder.ivText.setVisibility(View.VISIBLE);
                        if (post.getIshtml() == 1) {
                            String plainText = Html.fromHtml(post.getContent()).toString();
                            holder.tvContent.setText(plainText.length() > 50 ? plainText.substring(0, 50) + " ..." : plainText);

                        } else {
                            holder.tvContent.setText(post.getContent().length() > 50 ? post.getContent().substring(0, 50) + " ..." : post.getContent());
                        }
                    } else {
                        // Posts without content show the category's content instead and hide the
                        // text icon. Here category.getContent() must be non-null.
                        holder.tvContent.setText(category.getContent().length() > 50 ? category.getContent().substring(0, 50) + " ..." : category.getContent());
                        holder.ivText.setVisibility(View.GONE);
                    }

                    String imageFileName = "";
                    if (post.getThumbnail() == null || post.getThumbnail().equals("")) {
                        holder.ivImage.setVisibility(View.GONE);
                        imageFileName = "category_thumbnail/" + category.getThumbnail();
                    } else {
                        holder.ivImage.setVisibility(View.VISIBLE);
                        imageFileName = "post_thumbnail/" + post.getThumbnail();
                    }
                    Picasso.with(PostsActivity.this)
                            .load("file:///android_asset/" + imageFileName)
                            .into(holder.ivPost);

                    // An empty or null title falls back to the first 32 characters of the content
                    // (HTML stripped) plus " ...", and with no content to the no_title string.
                    title = post.getTitle();
                    if (title == null || title.equals("")) {
                        if (post.getContent() != null && !post.getContent().equals("")) {
                            if (post.getIshtml() == 1) {
                                title = Html.fromHtml(post.getContent()).toString();
                                title = title.length() > 32 ? title.substring(0, 32) + " ..." : title;

                            } else {
                                title = post.getContent().length() > 32 ? post.getContent().substring(0, 32) + " ..." : post.getContent();
                            }
                        } else {
                            title = getString(R.string.no_title);
                        }
                    }
                    holder.tvTitle.setText(title);

                    // Each indicator is set both ways on every bind because row holders are
                    // recycled. Without the GONE branches, a previous post's icons would stay
                    // visible.
                    if (post.getIsread() == 1) {
                        holder.ivRead.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivRead.setVisibility(View.GONE);
                    }

                    // Favorite posts get the favorite card color; all other posts get the default
                    // color.
                    if (post.getIsfavorite() == 1) {
                        holder.cvPost.setCardBackgroundColor(favoritePostBackground);
                    } else {
                        holder.cvPost.setCardBackgroundColor(defaultPostBackground);
                    }

                    if (post.getAutoplay() == 1) {
                        holder.tvNote.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvNote.setVisibility(View.GONE);
                    }

                    if (post.getBookmark() == 1) {
                        holder.ivBookmark.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivBookmark.setVisibility(View.GONE);
                    }

                    if (post.getYoutube() != null && !post.getYoutube().equals("")) {
                        holder.ivYoutube.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivYoutube.setVisibility(View.GONE);
                    }

                    if (post.getAudio() != null && !post.getAudio().equals("")) {
                        holder.ivAudio.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivAudio.setVisibility(View.GONE);
                    }

                }
            }

        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The listener shows the ad as soon as it loads. Its other callbacks only call super, so a
     * load error simply leaves nothing on screen.
     */
    private void loadInterstitialFacebook() {
        interstitialFacebook = new com.facebook.ads.InterstitialAd(this, "");

        interstitialFacebook.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                interstitialFacebook.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }
        });
        // Loading starts only after the listener is attached, so the onAdLoaded callback is in
        // place to show the ad.
        interstitialFacebook.loadAd();

    }

    /**
     * Once the request below succeeds, onAdLoaded shows the interstitial. A failed load is
     * ignored, and closing the ad does nothing further.
     */
    private void loadInterstitialAdmob() {
        interstitialAdmob = new InterstitialAd(this);
        interstitialAdmob.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        interstitialAdmob.setAdListener(new AdListener() {
            public void onAdLoaded() {
                interstitialAdmob.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {

            }
        });

        // A separate default request is built for the interstitial, independent of the banner's
        // request in onCreate.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdmob.loadAd(adRequest);
    }


}
