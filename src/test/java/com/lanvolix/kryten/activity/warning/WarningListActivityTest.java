/*
 * Covers the warning list and warning detail screens for Wellington. The list test collects
 * warning names from the list and checks that "Strong Wind Watch" comes before "Heavy Rain
 * Warning". It then clicks that row and checks the detail intent it starts. The detail test opens
 * the detail screen directly with the name and type extras, and checks that the WebView is given
 * the warning's text through loadDataWithBaseURL.
 */
package com.lanvolix.kryten.activity.warning;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.LegacyServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class WarningListActivityTest {
    @Rule
    public LegacyServer server = new LegacyServer();

    @Test
    public void listsTheTownsAndTheNationalWarningsAndOpensOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarningListActivity.class).putExtra("Location", "Wellington");
        WarningListActivity activity = Robolectric.buildActivity(WarningListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.warning_list_view);
        List<String> names = new ArrayList<>();
        // Each poll clears and rebuilds the names from the adapter. A row without a warningName
        // view adds null, so each index in names stays equal to its list position.
        LegacyServer.waitFor(() -> {
            names.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
                TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.warningName);
                names.add(name == null ? null : name.getText().toString());
            }
            return names.contains("Heavy Rain Warning");
        });
        int wind = names.indexOf("Strong Wind Watch");
        // indexOf gives -1 for a missing name, so the wind check fails both when the watch is
        // absent and when it follows the rain warning.
        assertTrue(names.toString(), wind >= 0 && wind < names.indexOf("Heavy Rain Warning"));

        // The row built by the adapter is clicked, not the ListView item, so this works only if
        // the row view has its own click listener.
        list.getAdapter().getView(wind, null, list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WarningDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the clicked row's name under "warningName".
        assertEquals("Strong Wind Watch", detail.getStringExtra("warningName"));
    }

    @Test
    public void detailShowsTheWarningsText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarningDetailActivity.class)
                .putExtra("Location", "Wellington").putExtra("warningName", "Strong Wind Watch").putExtra("warningType", "wellington-wind-1");
        WarningDetailActivity activity = Robolectric.buildActivity(WarningDetailActivity.class, intent).setup().get();
        WebView content = activity.findViewById(R.id.warnings_detail_content);
        LegacyServer.waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        // The assertion passes as long as the loaded HTML contains the warning's text anywhere.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Northwest gales"));
    }
}
