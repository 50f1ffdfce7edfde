/*
 * Builds an about dialog whose text comes from a string resource, is rendered as HTML and has
 * clickable links. Each call inflates a fresh layout and returns an unshown dialog.
 */
package com.lanvolix.kryten.activity.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.kryten.R;

public class AboutDialogFactory {

    public static AlertDialog create(Context context) {
        String messageText;

        messageText = String.valueOf(context.getText(R.string.terms));
        // The fixed suffix is appended before HTML parsing, so it becomes part of the same
        // rendered text.
        messageText += "1.2.2";
        View aboutLayout = LayoutInflater.from(context).inflate(R.layout.about_dialog, null);

        TextView showtext = (TextView) aboutLayout.findViewById(R.id.aboutText);
        showtext.setMovementMethod(LinkMovementMethod.getInstance());
        showtext.setText(Html.fromHtml(messageText));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The empty listener adds no action of its own, and the AlertDialog button closes the
        // dialog on press.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).setCancelable(true).setView(aboutLayout);
        return builder.create();
    }
}
