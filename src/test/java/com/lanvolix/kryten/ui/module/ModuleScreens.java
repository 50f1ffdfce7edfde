/*
 * Static helpers for Robolectric UI tests in this package. startServer runs a StubServer and
 * publishes its address in the "kryten.apiUrl" system property; stopServer clears it and stops the
 * server held in the shared static field. loaded pushes a location through the app's broker and
 * pumps the main looper until a result or an error arrives. The show overloads place a controller
 * or view in a fresh Activity and drain the looper. texts and the waitForTexts overloads read the
 * visible text for assertions, and on failure add a dump of the view tree.
 */
package com.lanvolix.kryten.ui.module;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.activity.LegacyServer;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Location;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in API server, a location loaded through the app's broker, and screens
 * shown in an Activity: a detail controller on a Conductor router, or a card view.
 */
final class ModuleScreens {
    /**
     * Null until startServer runs, so calling stopServer first throws a NullPointerException at
     * server.stop().
     */
    static StubServer server;

    private ModuleScreens() {
    }

    static void startServer() throws Exception {
        server = new StubServer();
        // The address returned by start() becomes the property value, so anything that reads the
        // property afterwards talks to this server.
        System.setProperty("kryten.apiUrl", server.start());
    }

    static void stopServer() {
        // The property is cleared before the server stops, so nothing read after this call still
        // points at the stopped server.
        System.clearProperty("kryten.apiUrl");
        server.stop();
    }

    static Location wellington() {
        return new Location(GeoPoint.create(-41.286, 174.776), "Wellington");
    }

    /** The location as the broker refreshes it from the server, with its modules. */
    static Location loaded(Location location) {
        // Holds either the Location from onSuccess or the Throwable from onError, since both
        // callbacks store into the same reference; non-null means one of them arrived.
        AtomicReference<Object> result = new AtomicReference<>();
        App.requireInstance().getBroker().refreshLocation(location)
                .subscribe(result::set, result::set);
        waitFor(() -> result.get() != null);
        // An error ends the wait like a success would, so it is rethrown here with the original as
        // the cause to fail the test.
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (Location) result.get();
    }

    static AppCompatActivity activity() {
        // setup() takes the Activity through create, start and resume, so views added afterwards
        // are part of a live window.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Shows the controller as the root of a router in a new Activity. */
    static Router show(Controller controller) {
        AppCompatActivity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // A null saved state gives a router with an empty backstack, so the controller set below
        // is the only entry.
        Router router = Conductor.attachRouter(activity, container, null);
        router.setRoot(RouterTransaction.with(controller));
        // Drains queued main-looper work so the controller's view is created before the router is
        // returned.
        idle();
        return router;
    }

    /** Adds the card's view to a new Activity. */
    static View show(View card) {
        AppCompatActivity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(card);
        idle();
        return card;
    }

    static void idle() {
        // Runs only the tasks already due; it does not wait for later replies the way waitFor
        // does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    static void waitFor(BooleanSupplier condition) {
        LegacyServer.waitFor(condition);
    }

    /** The texts of the shown text views under root, one a line. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // GONE and INVISIBLE views are skipped together with their whole subtree, so text under a
        // hidden parent never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts add nothing, so no blank lines appear; views reading "Wind" then "Rain"
            // give "Wind\nRain\n".
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        // Depth-first in child index order, so the lines follow the layout's child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Waits until the texts under the router's view hold every one of the given texts. */
    static String waitForTexts(Router router, String... expected) {
        AtomicReference<String> shown = new AtomicReference<>("");
        try {
            waitFor(() -> {
                // The top controller is the last backstack entry and is looked up again on each
                // poll, since the screen may change while waiting.
                Controller top = router.getBackstack().get(router.getBackstackSize() - 1).controller();
                // A controller whose view is not yet created counts as showing nothing.
                shown.set(top.getView() == null ? "" : texts(top.getView()));
                for (String text : expected) {
                    // Substring tests on the joined text, so the order of the expected strings
                    // does not matter and a match may fall inside a longer line.
                    if (!shown.get().contains(text)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            Controller top = router.getBackstack().get(router.getBackstackSize() - 1).controller();
            throw new AssertionError("shown:\n" + shown.get() + "\nattached: " + top.isAttached() + "\n" + dump(top.getView(), ""), e);
        }
        return shown.get();
    }

    /**
     * Unlike texts, lists every view, hidden ones included, one per line, indented two spaces per
     * level; vis is the raw constant (0 visible, 4 invisible, 8 gone).
     */
    static String dump(View view, String indent) {
        if (view == null) {
            return indent + "null\n";
        }
        StringBuilder out = new StringBuilder(indent + view.getClass().getSimpleName() + " vis=" + view.getVisibility()
                + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "") + "\n");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(dump(((ViewGroup) view).getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }

    /**
     * The same polling as the router overload, but over a fixed view with no controller lookup.
     */
    static String waitForTexts(View view, String... expected) {
        AtomicReference<String> shown = new AtomicReference<>("");
        try {
            waitFor(() -> {
                shown.set(texts(view));
                for (String text : expected) {
                    if (!shown.get().contains(text)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("shown:\n" + shown.get() + "\n" + dump(view, ""), e);
        }
        return shown.get();
    }
}
