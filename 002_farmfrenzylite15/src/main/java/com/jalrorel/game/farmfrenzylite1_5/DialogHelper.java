/*
 * Drives one AlertDialog whose content and state sit in static fields. The instance made with a
 * title is the caller's handle. Private instances are Runnables posted to the UI thread with a
 * mode: 1 builds and shows, 2 refreshes button visibility, 3 dismisses and resumes. setText and
 * setItems replace the shared content, dismiss any current dialog and show again. Showing pauses
 * the activity, and the buttons stay hidden until a refresh after the delay; a click clears the
 * dialog and passes which to AppLoader.handleKey.
 */
package com.jalrorel.game.farmfrenzylite1_5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalrorel.game.farmfrenzy1_5.R;

class DialogHelper
    implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener, Runnable
{

    /**
     * Index 0 is the positive button and index 1 the negative. A null label falls back to
     * AppLoader.getLabel.
     */
    private static String buttonLabels[];
    private static boolean buttonVisible[];
    private static AlertDialog dialog;
    private static String items[];
    private static Drawable image;
    private static String text;
    /**
     * Once set, buttons are no longer hidden on later shows; only hide clears it.
     */
    private static boolean timerExpired;
    private static long visibleUntil;
    static String title;
    /**
     * Read by AndroidDemoStarter.onResume to choose between AppLoader.showView and resuming the
     * game.
     */
    public boolean visible;
    private String message;
    private int mode;

    /**
     * Only for posted Runnables; it leaves the shared static state alone.
     */
    private DialogHelper(int mode)
    {
        this.mode = mode;
    }

    /**
     * Replaces the shared button arrays, so both buttons start hidden with default labels.
     */
    DialogHelper(String dialogTitle)
    {
        title = dialogTitle;
        buttonLabels = new String[2];
        buttonVisible = new boolean[2];
    }

    void hide()
    {
        visible = false;
        // Clearing the flag makes the next show hide the buttons for the full delay again.
        timerExpired = false;
        ((Activity)AppLoader.activity).runOnUiThread(new DialogHelper(3));
    }

    public void onClick(DialogInterface dialogInterface, int which)
    {
        dialog = null;
        // which is a button constant for a button and an item index for a list.
        AppLoader.handleKey(which);
    }

    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        // Consumes every key, Back included. With setCancelable(false), only a button, an item or
        // hide closes the dialog.
        return true;
    }

    /**
     * Mode 2 only runs the visibility step, so this must be called after the delay for the buttons
     * to appear.
     */
    void refresh()
    {
        ((Activity)AppLoader.activity).runOnUiThread(new DialogHelper(2));
    }

    public void run()
    {
        if(mode == 3)
        {
            if(dialog != null)
            {
                dialog.dismiss();
                dialog = null;
            }
            ((AndroidDemoStarter)AppLoader.activity).onResume();
        } else
        {
            if(mode == 1)
            {
                // An existing dialog is not rebuilt; the setters null it first.
                if(dialog != null)
                    return;
                AlertDialog.Builder builder = new AlertDialog.Builder((Context)AppLoader.activity);
                builder.setCancelable(false);
                builder.setIcon(R.drawable.checkin_popdown);
                builder.setTitle(title);
                // An image takes precedence over items, and items over plain text.
                if(image != null)
                {
                    ImageView imageview = new ImageView((Context)AppLoader.activity);
                    imageview.setImageDrawable(image);
                    builder.setView(imageview);
                    if(text != null && text.length() > 0)
                        builder.setTitle(text);
                } else
                if(items != null)
                    builder.setItems(items, this);
                else
                if(message == null)
                {
                    builder.setMessage(text);
                } else
                {
                    builder.setMessage((new StringBuffer()).append(text).append("\n").append(message).toString());
                }
                dialog = builder.create();
                dialog.setOnKeyListener(this);
                if(buttonVisible[0])
                {
                    String positiveLabel = buttonLabels[0];
                    if(positiveLabel == null)
                        positiveLabel = AppLoader.getLabel(0);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveLabel, this);
                }
                if(buttonVisible[1])
                {
                    String negativeLabel = buttonLabels[1];
                    if(negativeLabel == null)
                        negativeLabel = AppLoader.getLabel(1);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeLabel, this);
                }
                ((AndroidDemoStarter)AppLoader.activity).onPause();
                dialog.show();
                if(!timerExpired)
                    visibleUntil = 1044L + System.currentTimeMillis();
            }
            // Buttons stay invisible until the delay after showing has passed.
            if(!timerExpired && dialog != null)
            {
                // Buttons are revealed only by a refresh that runs more than 1044 ms after the
                // show.
                int visibility = View.INVISIBLE;
                if(System.currentTimeMillis() > visibleUntil)
                {
                    timerExpired = true;
                    visibility = View.VISIBLE;
                }
                if(buttonVisible[0])
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(visibility);
                if(buttonVisible[1])
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(visibility);
            }
        }
    }

    void setButtonLabel(int which, String label)
    {
        // Values other than the positive and negative constants are ignored.
        if(DialogInterface.BUTTON_POSITIVE == which)
            buttonLabels[0] = label;
        if(DialogInterface.BUTTON_NEGATIVE == which)
            buttonLabels[1] = label;
    }

    void setButtonVisible(int which, boolean shown)
    {
        if(DialogInterface.BUTTON_POSITIVE == which)
            buttonVisible[0] = shown;
        if(DialogInterface.BUTTON_NEGATIVE == which)
            buttonVisible[1] = shown;
    }

    void setItems(String newItems[])
    {
        items = newItems;
        image = null;
        // List dialogs have no positive button, and the negative button keeps its last setting.
        setButtonVisible(DialogInterface.BUTTON_POSITIVE, false);
        if(dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        show();
    }

    void setText(String newText)
    {
        items = null;
        image = null;
        text = newText;
        if(dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        show();
    }

    void show()
    {
        // Marked visible at once, before the UI thread has built the dialog.
        visible = true;
        ((Activity)AppLoader.activity).runOnUiThread(new DialogHelper(1));
    }

}
