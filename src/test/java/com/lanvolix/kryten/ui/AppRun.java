package com.lanvolix.kryten.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppSettings;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.home.HomeController;
import com.lanvolix.kryten.ui.home.location.LocationWidget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Test helper: the stand-in server, MainActivity under Robolectric, and what the screen shows. */
public final class AppRun {
    private static StubServer server;

    private AppRun() {}

    /** Starts the stand-in API server once and points App.apiUrl at it. */
    public static synchronized String startServer() throws IOException {
        if (server == null) {
            server = new StubServer();
            server.start();
        }
        // other test classes point the app at servers of their own
        System.setProperty("kryten.apiUrl", server.baseUrl());
        return server.baseUrl();
    }

    public static ActivityController<MainActivity> launch() {
        // a device with location hardware
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static Router router(MainActivity activity) {
        try {
            Field field = MainActivity.class.getDeclaredField("router");
            field.setAccessible(true);
            return (Router) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Controller top(MainActivity activity) {
        Router router = router(activity);
        int size = router.getBackstackSize();
        return size == 0 ? null : router.getBackstack().get(size - 1).controller();
    }

    /**
     * A later run: the tour done and What's New seen. The app records What's New as seen only once the
     * shipped remote-config defaults (which say to show it) are loaded, and those load in the background.
     */
    public static void laterRun() {
        AppSettings settings = App.requireInstance().getRepository();
        settings.setFirstTime(true);
        waitUntil("What's New recorded as seen", 10_000, settings::checkWhatsNew);
    }

    /** MainActivity launched, once it shows Home. */
    public static MainActivity home() {
        MainActivity activity = launch().get();
        waitUntil("home", 60_000, () -> topIs(activity, HomeController.class));
        return activity;
    }

    /** Find a location: types the name and waits for its results. */
    public static RecyclerView searchLocation(Activity activity, String name) {
        ((EditText) activity.findViewById(R.id.findLocation_searchBox)).setText(name);
        RecyclerView results = activity.findViewById(R.id.findLocation_recyclerList);
        waitUntil("search results", 20_000, () -> results.getAdapter().getItemCount() > 1);
        return results;
    }

    /** Runs the main looper (and lets background work go on) until the condition holds. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        pause();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A person's pause before the next action: the app debounces clicks for 300 ms of wall-clock time. */
    public static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The card list of the town's page on Home, selected, once it has its cards. */
    public static RecyclerView page(MainActivity activity, String town) {
        waitUntil("the location pages", 10_000, () -> activity.findViewById(R.id.homeController_main_locationPager) != null);
        ViewPager pager = activity.findViewById(R.id.homeController_main_locationPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (String.valueOf(pager.getAdapter().getPageTitle(i)).contains(town)) pager.setCurrentItem(i);
        }
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(town + "'s cards", 30_000, () -> {
            for (LocationWidget widget : widgets(activity.getWindow().getDecorView(), new ArrayList<>())) {
                if (widget.getPresenter().getModel() == null || widget.getPresenter().getModel().getLocation() == null
                        || !widget.getPresenter().getModel().getLocation().getNiceName().toString().contains(town)) continue;
                list[0] = find(widget, RecyclerView.class);
                return list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 3;
            }
            return false;
        });
        return list[0];
    }

    /** The card of the view type in the page's list, scrolled into view. */
    public static View card(RecyclerView list, int viewType) {
        int position = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == viewType) position = i;
        }
        if (position < 0) {
            throw new AssertionError(list.getResources().getResourceEntryName(viewType) + " not on the page");
        }
        list.scrollToPosition(position);
        int shown = position;
        waitUntil("the card", 5_000, () -> list.findViewHolderForAdapterPosition(shown) != null);
        return list.findViewHolderForAdapterPosition(shown).itemView;
    }

    private static List<LocationWidget> widgets(View view, List<LocationWidget> out) {
        if (view instanceof LocationWidget) out.add((LocationWidget) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) widgets(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The first view of the type under view (itself included), or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first TextView under view showing exactly the text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Gives the device a position, as its GPS and network providers would report it. */
    public static void simulateLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** True when the top screen is of the type and shown. */
    public static boolean topIs(MainActivity activity, Class<?> type) {
        Controller top = top(activity);
        return type.isInstance(top) && top.isAttached();
    }

    /** The texts of every shown TextView under root, in drawing order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    public static void screenshot(View root, File png) throws IOException {
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
