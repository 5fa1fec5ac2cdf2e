/*
 * The hub of the app: lists the top-level categories, or the children of the category named by the
 * Category.ID extra, under a header row that shows a random quote. A tap opens a category by its
 * kind (quiz, ringtones, a parent's children, or its posts), a long press toggles its bookmark, and
 * the options menu reaches search, favourites, fast info, help, sharing, the store pages and the
 * encrypted export.
 */
package com.welnodor.ala;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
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

import com.squareup.picasso.Picasso;
import com.welnodor.ala.adapters.MyGridLayoutManager;
import com.welnodor.ala.db.DataBaseHelper;
import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.models.Quote;
import com.welnodor.ala.utils.ForAll;
import com.welnodor.ala.utils.Setting_preference;

import java.util.List;

/**
 * State is loaded once in onCreate and then only read: the adapter, the click handlers and the
 * layout manager all share categoryList, quote and dataBaseHelper, so the screen shows new data
 * only when it is created again.
 */
public class CategoriesActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Either the children of parentCategory or the top-level categories; adapter position p shows
     * element p - 1, and bookmark toggles change its objects in place rather than reloading the
     * list.
     */
    private List<Category> categoryList;
    private CategoriesRecyclerViewAdapter adapterRecyclerView;
    private DataBaseHelper dataBaseHelper;
    /**
     * The category whose children are listed; null at the top level.
     */
    private Category parentCategory;
    /**
     * Picked once per creation, so every rebind of the header, including the one after a bookmark
     * toggle, shows the same quote.
     */
    private Quote quote;
    private Typeface tfBold, tfLight;
    private Setting_preference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories_activity);
        // Fonts are built once per screen and reused by every bind; tfBold goes to the row titles
        // and tfLight to the empty-list message.
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pref = new Setting_preference(this);
        dataBaseHelper = new DataBaseHelper(this);

        if (getIntent().hasExtra(Category.ID)) {
            // The extra's presence, not its value, picks the child list; the parent's id then
            // selects the children, and its title heads the toolbar.
            parentCategory = dataBaseHelper.getCategoryById(getIntent().getIntExtra(Category.ID, 0));
            categoryList = dataBaseHelper.getCategoriesByParent(parentCategory.getId());
            toolbar.setTitle(parentCategory.getTitle() + "");
        } else {
            categoryList = dataBaseHelper.getCategories();
            toolbar.setTitle(getString(R.string.app_name));
        }
        // Null when the quote table is empty; the header then shows no quote.
        quote = dataBaseHelper.getRandoomQuote();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        adapterRecyclerView = new CategoriesRecyclerViewAdapter();
        recyclerView.setAdapter(adapterRecyclerView);
        // One span, so every row is full width; displayHeader(true) gives position 0
        // getSpanCount() cells, which is also one here, and would keep the header full width if
        // the span count grew.
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(this, 1, (List) categoryList);
        myGridLayoutManager.displayHeader(true);
        recyclerView.setLayoutManager(myGridLayoutManager);
        // PostsActivity and RingtonesActivity store the list index of the last top-level category
        // opened; its row sits one below the header.
        if (parentCategory == null) {
            // For a stored index of 0 this scrolls to adapter position 1, the first category; a
            // child list skips the scroll and starts at its header.
            recyclerView.scrollToPosition(pref.getLastCategory() + 1);
        }

        // Must come before getSupportActionBar(), which returns the toolbar-backed action bar only
        // once it has been set.
        setSupportActionBar(toolbar);
        if (parentCategory != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The up arrow goes through onBackPressed, so it and the Back key both lead to the
            // top-level list.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Opens a category by its kind: the quiz, the ringtones, the children of a top-level category
     * that has some, or else its posts.
     */
    private void openCategory(Category category, int position) {
        // Checks run in this order, so a category with both directgame and directringtones set to
        // 1 opens the quiz; position is the index in categoryList, which goToTest is not given and
        // the other two screens receive.
        if (category.getDirectgame() == 1) {
            ForAll.goToTest(this, category);
        } else if (category.getDirectringtones() == 1) {
            ForAll.goToRingtones(this, category, position);
        } else if (category.getParent() == 0 && dataBaseHelper.getCategoriesByParent(category.getId()).size() > 0) {
            Intent intent = new Intent(this, CategoriesActivity.class);
            intent.putExtra(Category.ID, category.getId());
            startActivity(intent);
            // finish() takes the top-level list off the back stack, which is why the child list's
            // onBackPressed calls goToCategories instead of the default Back.
            finish();
        } else {
            ForAll.goToPostsByCategory(this, category, position);
        }
    }

    @Override
    public void onBackPressed() {
        // A child list goes up to the top level; the top level closes the app.
        if (parentCategory != null) {
            ForAll.goToCategories(this, null);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categories, menu);
        // A submitted query comes back to SearchActivity as an ACTION_SEARCH intent.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SearchActivity.class)));
        searchView.setQueryHint(getString(R.string.search_hint));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favorites:
                ForAll.goToSearch(this, Post.TYPE_FAVORITE);
                break;
            case R.id.action_fast_info:
                ForAll.goToOther(this);
                break;
            case R.id.action_help:
                ForAll.goToHelp(this);
                break;
            case R.id.action_share:
                // The app name fills the shar_this_app format, and the store address follows after
                // a space.
                ForAll.share(this, String.format(getString(R.string.shar_this_app), getString(R.string.app_name))
                        + " https://play.google.com/store/apps/details?id=com.welnodor.ala");
                break;
            case R.id.action_other_apps:
                ForAll.goToOtherApps(this);
                break;
            case R.id.action_about:
                ForAll.goToAbout(this);
                break;
            case R.id.action_crypt:
                ForAll.goToCrypt(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Position 0 is the header with the quote; position p above 0 shows categoryList.get(p - 1).
     */
    public class CategoriesRecyclerViewAdapter extends RecyclerView.Adapter<CategoriesRecyclerViewAdapter.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ADAPTERVIEW = 2;

        @Override
        public int getItemCount() {
            // One more than the list for the header; an empty list still yields 1, so the header
            // with its empty message is shown.
            return categoryList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ADAPTERVIEW;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(viewType == TYPE_HEADER ? R.layout.categories_header : R.layout.categories_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            if (holder.getItemViewType() == TYPE_HEADER) {
                holder.tvMessage.setTypeface(tfLight);
                // The message shows only for an empty list; a non-empty one leaves the header to
                // the quote.
                holder.tvMessage.setVisibility(categoryList.size() == 0 ? View.VISIBLE : View.GONE);
                holder.tvMessage.setText(R.string.list_null_message);
                if (quote != null) {
                    holder.tvQuote.setText(quote.getContent());
                    holder.tvAuthor.setText(quote.getAuthor());
                } else {
                    // A null quote hides both text views; since quote is fixed for the screen's
                    // life, the same branch runs at every bind.
                    holder.tvQuote.setVisibility(View.GONE);
                    holder.tvAuthor.setVisibility(View.GONE);
                }
            } else {
                final Category category = categoryList.get(position - 1);
                holder.tvTitle.setTypeface(tfBold);
                holder.tvTitle.setText(category.getTitle());
                // Two numbers fill the format: the read posts of this category, queried at every
                // bind, then countAll from the loaded row.
                holder.tvCount.setText(String.format(getString(R.string.count_read_posts),
                        dataBaseHelper.getCountReadPostInCategory(category), category.getCountAll()));
                holder.ivBookmark.setVisibility(category.getBookmark() == 1 ? View.VISIBLE : View.GONE);
                // Thumbnails come from the assets folder category_thumbnail through the
                // android_asset file URL; Picasso loads them off the main thread and cancels a
                // recycled view's earlier request.
                Picasso.with(CategoriesActivity.this)
                        .load("file:///android_asset/category_thumbnail/" + category.getThumbnail())
                        .into(holder.ivCategory);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the category's list index, not its adapter position: the row at
                        // position 3 passes 2.
                        openCategory(category, position - 1);
                    }
                });
                holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The database is toggled against the old flag, then the list mirrors it.
                        dataBaseHelper.addOrRemoveCategoryBookmark(category);
                        category.setBookmark(category.getBookmark() == 0 ? 1 : 0);
                        // Rebinds every row, header included, so the bookmark icon follows the new
                        // flag; the read counts are queried again for the bound rows.
                        adapterRecyclerView.notifyDataSetChanged();
                        return true;
                    }
                });
            }
        }

        /**
         * One holder class serves both types: findViewById returns null for ids missing from the
         * inflated layout, so a header holder has no title views and a row holder no quote views,
         * and each bind branch touches only its own.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView tvTitle, tvCount, tvMessage, tvQuote, tvAuthor;
            private ImageView ivCategory, ivBookmark;

            public ViewHolder(View v) {
                super(v);
                rootView = v;
                tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvCount = (TextView) v.findViewById(R.id.tv_count);
                tvMessage = (TextView) v.findViewById(R.id.tv_message);
                tvQuote = (TextView) v.findViewById(R.id.tv_quote);
                tvAuthor = (TextView) v.findViewById(R.id.tv_author);
                ivCategory = (ImageView) v.findViewById(R.id.iv_category);
                ivBookmark = (ImageView) v.findViewById(R.id.iv_bookmark);
            }
        }
    }
}
