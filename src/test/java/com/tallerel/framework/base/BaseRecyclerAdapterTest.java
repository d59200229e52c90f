/*
 * Tests the shared list adapter rules through GiftAdapter shown in a real RecyclerView: appending
 * a page of rows and deleting a row by id. The list is laid out in a live activity so rows have
 * view holders that can be clicked, and an observer records where appended rows go.
 */
package com.tallerel.framework.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.sdk.adapter.GiftAdapter;
import com.tallerel.sdk.common.entity.GiftInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list rules every SDK list rests on, through the gift list's adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /**
     * Builds a gift from JSON with only an id, a name made from the id and an empty icon.
     */
    private static GiftInfo gift(String id) {
        return GiftInfo.fromJson("{\"gid\":\"" + id + "\",\"giftname\":\"g" + id + "\",\"icon\":\"\"}");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNextPageFollowsTheRowsAndClicksBelowADeletedRowReportTheirNewPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftAdapter adapter = new GiftAdapter(null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, a deleted row leaves the layout at the next pass, with no
        // animation in between.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        final List<Object> clicked = new ArrayList<>();
        adapter.setItemClickListener((position, data) -> {
            clicked.add(position);
            clicked.add(((GiftInfo) data).getGiftId());
        });
        // A one-element array so the observer can record the insert position.
        final int[] inserted = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });

        adapter.refreshAllData(new ArrayList<>(Arrays.asList(gift("1"), gift("2"))));
        adapter.showMoreData(Arrays.asList(gift("3")));
        // Appending one gift after two rows reports an insert starting at position 2.
        assertEquals(2, inserted[0]);
        shadowOf(Looper.getMainLooper()).idle();

        adapter.deleteItemById("1");
        shadowOf(Looper.getMainLooper()).idle();
        // After "1" is deleted, row 0 holds gift "2", and its click reports position 0, not its
        // old place 1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Arrays.asList(0, "2"), clicked);
    }
}
