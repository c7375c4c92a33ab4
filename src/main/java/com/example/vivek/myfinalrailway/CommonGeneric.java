package com.example.vivek.myfinalrailway;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public class CommonGeneric {

    static String noInternetMessage = "No internet connection. Please check your network and try again.";

    // Shows the given message in an alert dialog with an OK button
    public void showDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
}
