/*
 * Shows every Other record from the database in a four-column grid under one header cell, and lets
 * the user read a record's content or toggle its bookmark. onCreate loads the list once through
 * DataBaseHelper and gives the same list to both the adapter and MyGridLayoutManager. Adapter
 * position 0 is the header, and each later position maps to list index position minus one. A tap
 * shows the record's content in a Snackbar; a long press flips the bookmark in the database and in
 * the list, then redraws. Back, the toolbar arrow and the home menu item all go to
 * ForAll.goToCategories.
 */
package com.welnodor.ala;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnodor.ala.adapters.MyGridLayoutManager;
import com.welnodor.ala.db.DataBaseHelper;
import com.welnodor.ala.models.Other;
import com.welnodor.ala.utils.ForAll;

import java.util.List;

public class FastInfoActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Loaded once in onCreate. Bookmark changes are made to these same objects instead of
     * reloading from the database.
     */
    private List<Other> otherList;
    private DataBaseHelper dataBaseHelper;
    private OtherInfoRecyclerViewAdapter adapterRecyclerView;
    private Typeface tfBold, tfLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fastinfo_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Both typefaces load the same font asset, and only tfLight is applied by the adapter.
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");

        dataBaseHelper = new DataBaseHelper(this);
        otherList = dataBaseHelper.getAllOther();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        adapterRecyclerView = new OtherInfoRecyclerViewAdapter(otherList);
        recyclerView.setAdapter(adapterRecyclerView);
        // The layout manager receives the same list through a raw cast to fit its parameter type.
        MyGridLayoutManager mLayoutManager = new MyGridLayoutManager(this, 4, (List) otherList);
        mLayoutManager.displayHeader(true);
        recyclerView.setLayoutManager(mLayoutManager);
        toolbar.setTitle(getString(R.string.action_fast_info));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow leaves through ForAll.goToCategories, like back and the home menu
                // item.
                ForAll.goToCategories(FastInfoActivity.this, null);
            }
        });
    }

    /**
     * Backed by the list it is given. It also uses the outer activity's typefaces, database helper
     * and adapter field.
     */
    public class OtherInfoRecyclerViewAdapter
            extends RecyclerView.Adapter<OtherInfoRecyclerViewAdapter.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ADAPTERVIEW = 2;
        private final List<Other> otherList;
        /**
         * A scratch field reassigned on every bind and inside each listener; no value is carried
         * between calls.
         */
        private Other other;

        public OtherInfoRecyclerViewAdapter(List<Other> otherList) {
            this.otherList = otherList;
        }

        @Override
        public int getItemCount() {
            // An empty list still gives one item, the header, which then shows the empty-list
            // message.
            return otherList.size() + 1; // One more for header
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The view type comes from getItemViewType, so position 0 gets the header layout and
            // every other position gets a row.
            if (viewType == TYPE_HEADER) {
                view = inflater.inflate(R.layout.fastinfo_header, parent, false);
            } else {
                view = inflater.inflate(R.layout.fastinfo_row, parent, false);
            }
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The header text is set only when the list is empty; otherwise the header keeps its
            // layout text.
            if (holder.getItemViewType() == TYPE_HEADER) { // set header
                holder.tvMessage.setTypeface(tfLight);
                if (otherList.size() <= 0) {
                    holder.tvMessage.setText(getString(R.string.list_null_message));
                }
            } else { // set cell
                if (otherList.size() > 0) {
                    // Position 1 maps to index 0, the first record, because position 0 is taken by
                    // the header.
                    other = otherList.get(position - 1);// minus one for don't includ header
                    holder.tvTitle.setTypeface(tfLight);
                    holder.tvTitle.setText(other.getTitle());
                    // Bookmark 1 gets the marked colors and any other value the normal ones. Both
                    // paths set both colors, so reused holders never keep a stale look.
                    if (other.getBookmark() == 1) {
                        holder.tvTitle.setBackgroundColor(ContextCompat.getColor(FastInfoActivity.this, R.color.otherInfoMarkBackground));
                        holder.tvTitle.setTextColor(ContextCompat.getColor(FastInfoActivity.this, R.color.otherInfoMarkTextColor));
                    } else {
                        holder.tvTitle.setBackgroundColor(ContextCompat.getColor(FastInfoActivity.this, R.color.otherInfoBackground));
                        holder.tvTitle.setTextColor(ContextCompat.getColor(FastInfoActivity.this, R.color.otherInfoTextColor));
                    }
                    // The listeners capture the position given to this bind and read the record
                    // again when they fire.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            other = otherList.get(position - 1);
                            Snackbar
                                    .make(v, other.getContent(), Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    });

                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            other = otherList.get(position - 1);
                            // The helper is handed the record before its flag is flipped here.
                            // Then 0 becomes 1 and any other value becomes 0, so the object
                            // matches the change.
                            dataBaseHelper.addOrRemoveOtherInfoBookmark(other);
                            if (other.getBookmark() == 0) {
                                other.setBookmark(1);
                            } else {
                                other.setBookmark(0);
                            }
                            otherList.set(position - 1, other);
                            // A full redraw rebinds every cell, so the toggled row picks up its
                            // new colors.
                            adapterRecyclerView.notifyDataSetChanged();
                            // Returning true consumes the long press, so the tap listener does not
                            // also show a Snackbar.
                            return true;
                        }
                    });
                }
            }
        }

        /**
         * Both views are looked up in every layout. Header holders use tvMessage and row holders
         * use tvTitle.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView tvTitle, tvMessage;

            public ViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
                this.tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header; every other position shares the single row type.
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_ADAPTERVIEW;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fastinfo, menu);
        // The help item is hidden, so its case in onOptionsItemSelected only runs if the item is
        // shown again.
        menu.findItem(R.id.action_help).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_help:
                ForAll.goToHelp(this);
                break;
            case R.id.action_home:
                ForAll.goToCategories(this, null);
                break;
        }
        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens the categories screen instead of just popping this one.
        ForAll.goToCategories(this, null);
    }
}
