/*
 * Hosts the dialog in a real Conductor router over a plain Activity. The root Host controller
 * records each button callback. Each test pushes the dialog, idles the main looper so its views
 * settle, clicks a button in the container and checks the recorded callbacks and the backstack
 * size.
 */
package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.lanvolix.kryten.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The alert dialog shown over a screen: a button press reaches the screen with the dialog's tag
 * and closes the dialog; the close button closes it without a callback; a button without a label
 * is hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertDialogControllerTest {

    /**
     * Public and static with an implicit no-argument constructor, as Conductor needs to create
     * controllers by reflection; it records each callback as tag:which.
     */
    public static class Host extends Controller implements AlertDialogController.OnClickListener {
        final List<String> clicks = new ArrayList<>();

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedViewState) {
            // An empty FrameLayout is enough, since the host only needs a view to sit under the
            // dialog.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onButtonClick(String tag, int which, Bundle args) {
            clicks.add(tag + ":" + which);
        }
    }

    private FrameLayout container;
    private Router router;
    private Host host;

    @Before
    public void setUp() throws InterruptedException {
        // setup drives the activity through create, start and resume, so the router can attach
        // views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // A null saved state gives a fresh router with an empty backstack.
        router = Conductor.attachRouter(activity, container, null);
        host = new Host();
        router.setRoot(RouterTransaction.with(host));
        // Clicks are throttled app-wide on the wall clock, so each test waits out the last click.
        Thread.sleep(350);
    }

    private void show() {
        // The host is the dialog's target, so its OnClickListener gets the button callbacks tagged
        // "dlg"; no negative label is set, which is why that button is hidden.
        new AlertDialogController.Builder(host)
                .setTitle("Title")
                .setMessage("Message")
                .setPositiveButtonRes(R.string.got_it)
                .setTag("dlg")
                .show();
        // Runs the main thread's pending work, so the dialog's views are in the container before
        // any lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void positiveButtonNotifiesTheScreenAndCloses() {
        show();
        // Two entries: the host and the dialog above it.
        assertEquals(2, router.getBackstackSize());
        assertEquals("Title", ((TextView) container.findViewById(R.id.alertDialog_title)).getText().toString());
        assertEquals(View.GONE, container.findViewById(R.id.alertDialog_btnNegative).getVisibility());

        container.findViewById(R.id.alertDialog_btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button arrives as which = 1, giving "dlg:1"; the dialog then pops, leaving
        // only the host.
        assertEquals(List.of("dlg:1"), host.clicks);
        assertEquals(1, router.getBackstackSize());
    }

    @Test
    public void closeButtonClosesWithoutCallback() {
        show();
        container.findViewById(R.id.alertDialog_btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.clicks.isEmpty());
        assertEquals(1, router.getBackstackSize());
    }
}
