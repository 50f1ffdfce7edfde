package com.lanvolix.kryten.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.AppRun;
import com.lanvolix.kryten.ui.MainActivity;
import com.lanvolix.kryten.ui.home.HomeController;
import com.lanvolix.kryten.ui.module.tides.TidesEditController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import tideorder.LocationOrder;

/**
 * The tides card opens the tide locations screen; a new order dragged there and saved is kept in
 * the Room database and shown by the card back on Home.
 */
@RunWith(RobolectricTestRunner.class)
public class TideLocationsTest {

    private MainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void tideLocationsDraggedIntoANewOrderAreSavedForTheCard() {
        AppRun.laterRun();
        activity = AppRun.home();
        // no order saved yet: the card shows the locations as the server lists them
        assertOrder(AppRun.card(AppRun.page(activity, "Christchurch"), R.id.itemType_module_tides), "Akaroa", "Lyttelton");

        AppRun.card(AppRun.page(activity, "Christchurch"), R.id.itemType_module_tides).performClick();
        AppRun.waitUntil("the tide locations", 15_000, () -> AppRun.topIs(activity, TidesEditController.class));
        View screen = AppRun.top(activity).getView();
        TextView edit = screen.findViewById(R.id.editButton);
        RecyclerView rows = screen.findViewById(R.id.location_list);
        ModuleScreens.waitForTexts(rows, "Akaroa", "Lyttelton");
        edit.performClick();
        AppRun.waitUntil("edit mode", 5_000, () -> activity.getString(R.string.tides_edit_done).contentEquals(edit.getText()));
        assertTrue(rows.getTop() >= screen.findViewById(R.id.topDesc).getBottom());

        // Lyttelton dragged by its handle above Akaroa, then Done
        View akaroa = rows.findViewHolderForAdapterPosition(0).itemView;
        View lyttelton = rows.findViewHolderForAdapterPosition(1).itemView;
        View handle = lyttelton.findViewById(R.id.dragImage);
        float x = lyttelton.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = lyttelton.getTop() + handle.getTop() + handle.getHeight() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, x, y);
        AppRun.waitUntil("the drag started", 1_000, () -> true);
        // no pause until the finger is lifted: held at the list's edge, the list would scroll on every frame;
        // the list takes the gesture over at the first move, the second moves the row
        touch(rows, MotionEvent.ACTION_MOVE, x, y - 5);
        touch(rows, MotionEvent.ACTION_MOVE, x, y - (lyttelton.getTop() - akaroa.getTop()) - 10);
        touch(rows, MotionEvent.ACTION_UP, x, y - (lyttelton.getTop() - akaroa.getTop()) - 10);
        AppRun.waitUntil("the drop", 5_000, () -> rows.findViewHolderForAdapterPosition(0) != null
                && ModuleScreens.texts(rows.findViewHolderForAdapterPosition(0).itemView).contains("Lyttelton"));
        edit.performClick();
        AppRun.waitUntil("saved", 10_000, () -> activity.getString(R.string.tides_edit_edit).contentEquals(edit.getText()));
        assertEquals(new HashSet<>(Arrays.asList(new LocationOrder("Christchurch", "", "Lyttelton", 0, true),
                        new LocationOrder("Christchurch", "", "Akaroa", 1, true))),
                new HashSet<>(App.requireInstance().getDatabase().moduleDao().observeModules("Christchurch", "").blockingFirst()));

        activity.onBackPressed();
        AppRun.waitUntil("home", 15_000, () -> AppRun.topIs(activity, HomeController.class));
        assertOrder(AppRun.card(AppRun.page(activity, "Christchurch"), R.id.itemType_module_tides), "Lyttelton", "Akaroa");
    }

    @Test
    public void tideLocationsWithoutASavedOrderEachKeepTheirRow() {
        AppRun.laterRun();
        activity = AppRun.home();
        RecyclerView page = AppRun.page(activity, "Christchurch");
        // an order saved for a tide location the server no longer lists; Akaroa and Lyttelton have none
        Completable.fromAction(() -> App.requireInstance().getDatabase().moduleDao().insertModules(
                        Collections.singletonList(new LocationOrder("Christchurch", "", "Sumner", 0, true))))
                .subscribeOn(Schedulers.io()).blockingAwait();

        AppRun.card(page, R.id.itemType_module_tides).performClick();
        AppRun.waitUntil("the tide locations", 15_000, () -> AppRun.topIs(activity, TidesEditController.class));
        RecyclerView rows = AppRun.top(activity).getView().findViewById(R.id.location_list);
        ModuleScreens.waitForTexts(rows, "Sumner", "Akaroa");
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        ModuleScreens.waitForTexts(rows, "Lyttelton");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits until the card shows the locations, in this order. */
    private static void assertOrder(View card, String first, String second) {
        AppRun.waitUntil(first + " before " + second, 15_000, () -> {
            List<String> texts = AppRun.visibleTexts(card);
            return texts.contains(first) && texts.contains(second) && texts.indexOf(first) < texts.indexOf(second);
        });
    }
}
