package com.welnodor.ala.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.welnodor.ala.models.Post;

import java.util.List;

/**
 * Grid for the adapters whose position 0 is a header: with displayHeader(true) that header spans
 * the whole row and every other position takes one cell.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount, List<Post> list) {
        super(context, spanCount);
    }

    public void displayHeader(final boolean display) {
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return display && position == 0 ? getSpanCount() : 1;
            }
        });
    }
}
