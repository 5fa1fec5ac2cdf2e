/*
 * Lists posts either as tag-search results or as favorites, in a RecyclerView whose first row is a
 * header that reports the count. onCreate picks the mode from an intent extra, loading favorites
 * straight from the database or passing the launch intent to handleIntent. Later searches arrive
 * through onNewIntent and go through the same path. filterPosts refills the shared postListSearch
 * in place and notifies the adapter, which reads that list and typeFetch to build the header and
 * the rows. Row position n shows postListSearch.get(n - 1). Back, up and home all lead to the
 * categories screen.
 */
package com.welnodor.ala;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnodor.ala.adapters.MyGridLayoutManager;
import com.welnodor.ala.db.DataBaseHelper;
import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.utils.ForAll;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * postListSearch is the one list read by the adapter, the header text and MyGridLayoutManager, so
 * it must keep the same object identity once the layout manager gets it.
 */
public class SearchActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List<Post> postList = new ArrayList<>();
    private List<Post> postListSearch = new ArrayList<>();
    private PostsRecyclerViewAdapter adapterRecyclerView;
    private Typeface tfBold, tfLight;
    private Toolbar toolbar;
    private DataBaseHelper dataBaseHelper;
    private String typeFetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        tfBold = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");

        // A launch without the extra is treated as a search, so typeFetch is never null after
        // this.
        typeFetch = getIntent().getStringExtra(Post.TYPE);
        if (typeFetch == null) {
            typeFetch = Post.TYPE_SEARCH;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        dataBaseHelper = new DataBaseHelper(this);

        // Favorites mode replaces postListSearch with the database result before the layout
        // manager is built, so both see the same list.
        if (typeFetch.equals(Post.TYPE_FAVORITE)) {
            toolbar.setTitle(getString(R.string.favorites));
            postListSearch = dataBaseHelper.getPostsByFavorite(1);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        adapterRecyclerView = new PostsRecyclerViewAdapter();
        recyclerView.setAdapter(adapterRecyclerView);

        // Search mode passes the initially empty list here, and filterPosts later fills that same
        // object.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 1, postListSearch);
        gridLayoutManager.displayHeader(true);

        recyclerView.setLayoutManager(gridLayoutManager);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForAll.goToCategories(SearchActivity.this, null);
            }
        });

        // Only search mode reads a query from the launch intent, so favorites mode ignores any
        // ACTION_SEARCH.
        if (typeFetch.equals(Post.TYPE_SEARCH)) {
            // Get the intent, verify the action and get the query
            handleIntent(getIntent());
        }
    }

    /**
     * Matches are posts whose tags contain the query as a case-insensitive substring, for example
     * query "Tea" against tags "green tea, mint". Posts with null or empty tags never match. An
     * empty query matches every tagged post.
     */
    private void filterPosts(String query) {

        // Clearing instead of reassigning keeps the list object that the adapter and layout
        // manager already hold.
        postListSearch.clear();
        postList = dataBaseHelper.getPostsSearchEngine();

        // Collection stops at 128 matches, and the header checks for exactly 128 to add its
        // max-results note.
        for (int i = 0; i < postList.size() && postListSearch.size() < 128; i++) {

            if (postList.get(i).getTags() != null && !postList.get(i).getTags().equals("") &&
                    postList.get(i).getTags().toLowerCase().contains(query.toLowerCase())) {
                postListSearch.add(postList.get(i));
            }
        }
        adapterRecyclerView.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newest search, not the intent that
        // first launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // Intents with any other action leave the title and the list unchanged. A search turns
        // a favourites screen into a search screen, so the header counts found items.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            typeFetch = Post.TYPE_SEARCH;
            getSupportActionBar().setTitle(query + "");
            filterPosts(query);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Binding the SearchView to this component's searchable info makes a submitted query come
        // back as an ACTION_SEARCH intent, which onNewIntent or onCreate then handles.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setQueryHint(getString(R.string.search_hint));

        MenuItem itemHelp = menu.findItem(R.id.action_help);
        // The help entry is hidden on this screen, although onOptionsItemSelected still handles
        // it.
        itemHelp.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home and help start navigation, and the item is still passed to the superclass
        // afterwards.
        switch (item.getItemId()) {

            case R.id.action_home:
                ForAll.goToCategories(SearchActivity.this, null);
                break;

            case R.id.action_help:
                ForAll.goToHelp(SearchActivity.this);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back always opens the categories screen rather than simply finishing this activity.
        ForAll.goToCategories(SearchActivity.this, null);

    }

    /**
     * Adapter with one header row at position 0, followed by one row per entry of postListSearch.
     */
    public class PostsRecyclerViewAdapter extends RecyclerView.Adapter<PostsRecyclerViewAdapter.ViewHolder> {

        /**
         * The two type values only need to differ; getItemViewType returns 0 for position 0 and 2
         * for every other position.
         */
        private static final int TYPE_HEADER = 0;  //Header Type
        private static final int TYPE_ADAPTERVIEW = 2;  //normal item

        /**
         * This field is shared by every bind and every listener, so it holds whichever post was
         * touched last.
         */
        private Post post;
        private int defaultPostBackground = ContextCompat.getColor(SearchActivity.this, R.color.postBackground);
        private int favoritePostBackground = ContextCompat.getColor(SearchActivity.this, R.color.postFavoriteBackground);
        private String title;

        @Override
        public int getItemCount() {
            // The +1 is the header, so an empty result still shows one row carrying the empty-list
            // message.
            return postListSearch.size() + 1;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            int viewType = holder.getItemViewType();

            if (viewType == TYPE_HEADER) {

                holder.tvMessage.setTypeface(tfLight);

                // Empty lists get the no-results text. A search that hit the 128 cap gets the
                // count plus the max-result line. Otherwise the count is formatted into the text
                // that matches the mode.
                if (postListSearch.size() == 0) {
                    holder.tvMessage.setText(R.string.list_null_message);
                } else if (typeFetch.equals(Post.TYPE_SEARCH)) {
                    if (postListSearch.size() == 128) {
                        holder.tvMessage.setText(String.format(getString(R.string.list_search_size_message) + "\n" +
                                        getString(R.string.search_max_result),
                                postListSearch.size()));
                    } else {
                        holder.tvMessage.setText(String.format(getString(R.string.list_search_size_message), postListSearch.size()));
                    }
                } else if (typeFetch.equals(Post.TYPE_FAVORITE)) {
                    holder.tvMessage.setText(String.format(getString(R.string.list_favorite_size_message), postListSearch.size()));
                }

            } else {

                if (postListSearch.size() > 0) {

                    holder.tvTitle.setTypeface(tfBold);
                    // Row positions are offset by the header, so position 1 maps to index 0.
                    post = postListSearch.get(position - 1);

                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The post is read again at click time because the shared post field
                            // may have been overwritten by later binds. The index comes from the
                            // position captured when the row was bound.
                            post = postListSearch.get(position - 1);
                            ForAll.goToContent(SearchActivity.this, post);
                        }
                    });

                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            post = postListSearch.get(position - 1);
                            // The stored bookmark is toggled first. The in-memory flag is then
                            // flipped so the rebind shows or hides ivBookmark without reloading
                            // from the database.
                            dataBaseHelper.addOrRemovePostBookmark(post);

                            if (post.getBookmark() == 0) {
                                post.setBookmark(1);
                            } else {
                                post.setBookmark(0);
                            }

                            postListSearch.set(position - 1, post);

                            adapterRecyclerView.notifyDataSetChanged();
                            adapterRecyclerView.notifyDataSetChanged();
                            return true;
                        }
                    });

                    Category cat;
                    // Equal ids mean the post sits directly in its top category. Otherwise the
                    // child category is looked up, and its thumbnail is the fallback image.
                    if (post.getChildCategeryId() == post.getCategeryId()) {
                        cat = dataBaseHelper.getCategoryById(post.getCategeryId());
                    } else {
                        cat = dataBaseHelper.getCategoryById(post.getChildCategeryId());
                    }

                    // loadinng Post thumbnail images
                    String thumbnailUrl;
                    if (post.getThumbnail() != null && !post.getThumbnail().equals("")) {
                        thumbnailUrl = "post_thumbnail/" + post.getThumbnail();
                    } else {
                        thumbnailUrl = "category_thumbnail/" + cat.getThumbnail();
                    }
                    Picasso.with(SearchActivity.this)
                            .load("file:///android_asset/" + thumbnailUrl)
                            .into(holder.ivPost);

                    // Post Title
                    title = post.getTitle();
                    // Null or empty titles show the no_title string.
                    if (title == null || title.equals("")) {
                        title = getString(R.string.no_title);
                    }
                    holder.tvTitle.setText(title);

                    // Favorite posts get a distinct card color, and every other post resets to the
                    // default color, which clears any color left by a recycled holder.
                    if (post.getIsfavorite() == 1) {
                        holder.cvPost.setCardBackgroundColor(favoritePostBackground);
                    } else {
                        holder.cvPost.setCardBackgroundColor(defaultPostBackground);
                    }

                    // Both branches set visibility, so a recycled holder never keeps the previous
                    // row's bookmark icon.
                    if (post.getBookmark() == 1) {
                        holder.ivBookmark.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivBookmark.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public PostsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = (LayoutInflater) SearchActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;

            // Position 0 inflates the header layout, and every other position inflates the search
            // row layout.
            if (viewType == TYPE_HEADER) {
                view = inflater.inflate(R.layout.posts_header, parent, false);
            } else {
                view = inflater.inflate(R.layout.search_posts_row, parent, false);
            }

            return new ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_ADAPTERVIEW;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private View rootView;
            private ImageView ivBookmark;
            private TextView tvTitle, tvMessage;
            private ImageView ivPost;
            private CardView cvPost;

            /**
             * One holder class serves both layouts. findViewById returns null for ids a layout
             * lacks, so onBindViewHolder only touches the fields of the matching view type.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                ivBookmark = (ImageView) itemView.findViewById(R.id.iv_bookmark);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
                ivPost = (ImageView) itemView.findViewById(R.id.iv_post);
                cvPost = (CardView) itemView.findViewById(R.id.cv_post);

            }
        }

    }

}
