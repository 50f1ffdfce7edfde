/*
 * Shows one warning in detail. It reads the location, warning name and warning type from the
 * starting intent and asks a WarningViewController to fetch that location's warnings
 * asynchronously. It then renders the warning whose type matches as HTML in a WebView. The
 * controller calls back into updateViews or updateViewsWithError, and both close the progress
 * dialog that was opened when the fetch started. An error shows a managed dialog whose retry
 * button restarts the same fetch and whose cancel button finishes the activity; the refresh menu
 * item also restarts the fetch, while the close button and the close menu item finish.
 */
package com.lanvolix.kryten.activity.warning;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.warning.Warning;
import com.lanvolix.kryten.dto.warning.WarningEditionDecoder;
import com.lanvolix.kryten.dto.warning.WarningEditionDecoderFactory;
import com.lanvolix.kryten.dto.warning.WarningsData;
import com.lanvolix.kryten.si.ErrorType;
import com.lanvolix.kryten.si.factory.WarningsIcecapRetrieverFactoryImpl;
import com.lanvolix.kryten.util.ViewUtils;

import org.springframework.web.client.RestTemplate;

public class WarningDetailActivity extends Activity implements View.OnClickListener, WarningDataReceiver {
    public static final int RESULT_CLOSE = 201;
    /**
     * Dialog ids for showDialog. updateViewsWithError passes the error type's ordinal as the id,
     * so only ordinals 0 and 1 produce a dialog in onCreateDialog.
     */
    final static int DIALOG_ERROR_DATA = 0;
    final static int DIALOG_ERROR_SERVER = 1;
    private String currentLocation;
    private ProgressDialog progressDialog;
    private String warningType;
    private String warningName;
    /**
     * Built with this activity as the receiver, so each activity owns one controller and gets its
     * callbacks; fetches go over HTTP through a new RestTemplate.
     */
    private WarningViewController viewController = new WarningViewController(this,
            new WarningsIcecapRetrieverFactoryImpl(), new RestTemplate());

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warning_detail_layout);
        // Must run after setContentView, because it writes the warning name into the top bar view,
        // and before startIcecapDataRetrieval, because the fetch uses currentLocation.
        loadDataFromIntent(this.getIntent());
        ViewUtils.setTextViewFont(getAssets(), (TextView) findViewById(R.id.warnings_detail_top_bar_text));
        findViewById(R.id.warnings_detail_top_bar_close_btn).setOnClickListener(this);
        startIcecapDataRetrieval();
    }

    /**
     * Reads the three extras into fields. A null intent leaves the fields unset, and the fetch
     * then runs with a null location.
     */
    private void loadDataFromIntent(final Intent intent) {
        if (intent != null) {
            currentLocation = intent.getExtras().getString(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString());
            warningName = intent.getExtras().getString(KrytenIntentPropertiesEnum.INTENT_WARNING_NAME.getIntentPropertyString());
            warningType = intent.getExtras().getString(KrytenIntentPropertiesEnum.INTENT_WARNING_TYPE.getIntentPropertyString());
            final TextView locationView = (TextView) findViewById(R.id.warnings_detail_top_bar_text);
            locationView.setText(warningName);
            currentLocation = intent.getExtras().getString(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString());
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Only replaces the intent that getIntent returns; the fields and the shown warning are
        // not reread or refetched here.
        setIntent(intent);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.warnings_detail_top_bar_close_btn) {
            finish();
        }
    }

    /**
     * Fetches the warnings for the whole location, not only this one, and shows a fresh progress
     * dialog. Any previous dialog is dismissed first, so repeated retries or refreshes don't stack
     * dialogs.
     */
    private void startIcecapDataRetrieval() {
        final String theLocation = currentLocation;
        viewController.startAsyncDataRequest(theLocation);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        final String title = getResources().getString(R.string.dialog_progress);
        final String message = getResources().getString(R.string.dialog_progress_text);
        progressDialog = ProgressDialog.show(this, title, message);
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        super.onDestroy();
    }

    public void updateViews(final WarningsData warningsData) {
        // The fetch is asynchronous, so the response can arrive after the activity has been
        // destroyed; views and dialogs are then left untouched.
        if (isDestroyed()) {
            return;
        }
        closeProgressDialog();
        try {
            // The flag is requested only from Honeycomb on; any failure here is ignored and the
            // content still loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (final Exception e) {
            // Catch exception just in case.
        }
        final WebView contentView = (WebView) findViewById(R.id.warnings_detail_content);
        final String urlRoot = ResourceUtils.getInstance().getProperty("icecap_root_url");
        // Takes the first warning whose type equals the type from the intent. The local
        // warningType shadows the field, so this.warningType is the intent value. Example: with
        // intent type B and response types A, B, the second entry is rendered and the method
        // returns.
        for (final Warning warning : warningsData.getWarnings()) {
            final String warningType = warning.getWarningType();
            if (this.warningType.equals(warningType)) {
                // The decoder is chosen by warning type and turns the warning into the HTML string
                // that is shown.
                final WarningEditionDecoder decoder = WarningEditionDecoderFactory.getDecoderFor(warningType);
                final String formattedWarningHtml = decoder.decodeWarning(warning);
                contentView.getSettings().setBuiltInZoomControls(true);
                contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // Using the configured root URL as the base lets relative references in the
                // generated HTML resolve against that server. The cache is bypassed so each load
                // reflects the latest response.
                contentView.loadDataWithBaseURL(urlRoot, formattedWarningHtml, "text/html", null, null);
                return;
            }
        }
        // only be here if we failed to find the warning in the warnings list.
        updateViewsWithError(ErrorType.DATA, "Warning type not found in server response");
    }

    public void updateViewsWithError(final ErrorType errorType, final String errorMessage) {
        if (isDestroyed()) {
            return;
        }
        closeProgressDialog();
        // Managed dialogs are built once per id through onCreateDialog and reused on later
        // showDialog calls with the same id.
        showDialog(errorType.ordinal());
    }

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Stays null for any other id; showDialog then shows nothing.
        Dialog result = null;
        switch (id) {
            case DIALOG_ERROR_DATA: {
                final String warningsDataError = getResources().getString(R.string.dialog_warnings_server_data_error);
                result = createErrorDialog(warningsDataError);
                break;
            }
            case DIALOG_ERROR_SERVER: {
                final String warningsServerError = getResources().getString(R.string.dialog_warnings_server_error);
                result = createErrorDialog(warningsServerError);
                break;
            }

            default:
                break;
        }
        return result;
    }

    /**
     * Retry cancels the dialog before restarting the fetch, so only the new progress dialog is
     * visible. Cancel finishes the activity.
     */
    private Dialog createErrorDialog(final String message) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final Dialog result = dialogBuilder
                .setMessage(message)
                .setNeutralButton(getResources().getString(R.string.dialog_error_button_retry),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                startIcecapDataRetrieval();
                            }
                        }
                )
                .setNegativeButton(getResources().getString(R.string.dialog_error_button_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                finish();
                            }
                        }
                )
                .create();
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu. This adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean result;
        // Refresh repeats the full fetch and progress dialog; close finishes the activity, the
        // same as the top bar button.
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                startIcecapDataRetrieval();
                result = true;
                break;
            case R.id.menu_close:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
