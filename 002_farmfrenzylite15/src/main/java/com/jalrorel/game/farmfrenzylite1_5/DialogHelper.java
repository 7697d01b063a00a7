package com.jalrorel.game.farmfrenzylite1_5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.jalrorel.game.farmfrenzy1_5.R;

/**
 * Dialog state is static and shared. Instances built with a mode number are single-use UI-thread
 * tasks: 1 builds and shows, 2 only updates button visibility, 3 dismisses.
 */
class DialogHelper
    implements android.content.DialogInterface.OnClickListener, android.content.DialogInterface.OnKeyListener, Runnable
{

    private static String buttonLabels[];
    private static boolean buttonVisible[];
    private static AlertDialog dialog;
    private static String items[];
    private static Drawable image;
    private static String text;
    private static boolean timerExpired;
    private static long visibleUntil;
    static String title;
    public boolean visible;
    private String message;
    private int mode;

    private DialogHelper(int i)
    {
        mode = i;
    }

    /**
     * Creating a helper with a title resets both button labels and visibility flags.
     */
    DialogHelper(String s)
    {
        title = s;
        buttonLabels = new String[2];
        buttonVisible = new boolean[2];
    }

    void hide()
    {
        visible = false;
        // Clearing the flag makes the next show hide the buttons again for the full delay.
        timerExpired = false;
        ((Activity)AppLoader.activity).runOnUiThread(new DialogHelper(3));
    }

    /**
     * Buttons report -1 (positive) or -2 (negative). A list pick reports its item index.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialog = null;
        AppLoader.handleKey(i);
    }

    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        // Every key is consumed. With the dialog not cancelable, only its buttons or items can
        // close it.
        return true;
    }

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
                // An open dialog is left as is. The setters dismiss it first when the content
                // changes.
                if(dialog != null)
                    return;
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder((Context)AppLoader.activity);
                builder.setCancelable(false);
                builder.setIcon(R.drawable.checkin_popdown);
                builder.setTitle(title);
                String s2;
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
                    String s1 = text;
                    builder.setMessage(s1);
                } else
                {
                    String s3 = (new StringBuffer()).append(text).append("\n").append(message).toString();
                    builder.setMessage(s3);
                }
                dialog = builder.create();
                dialog.setOnKeyListener(this);
                if(buttonVisible[0])
                {
                    s2 = buttonLabels[0];
                    if(s2 == null)
                        s2 = AppLoader.getLabel(0);
                    dialog.setButton(-1, s2, this);
                }
                if(buttonVisible[1])
                {
                    String s4 = buttonLabels[1];
                    if(s4 == null)
                        s4 = AppLoader.getLabel(1);
                    dialog.setButton(-2, s4, this);
                }
                ((AndroidDemoStarter)AppLoader.activity).onPause();
                dialog.show();
                if(!timerExpired)
                    visibleUntil = 1044L + System.currentTimeMillis();
            }
            // Buttons stay invisible until the delay after showing has passed.
            if(!timerExpired && dialog != null)
            {
                // 4 is View.INVISIBLE and 0 is View.VISIBLE. Buttons are revealed only by a
                // refresh that runs more than 1044 ms after the show.
                int i = 4;
                if(System.currentTimeMillis() > visibleUntil)
                {
                    timerExpired = true;
                    i = 0;
                }
                if(buttonVisible[0])
                    dialog.getButton(-1).setVisibility(i);
                if(buttonVisible[1])
                    dialog.getButton(-2).setVisibility(i);
            }
        }
    }

    void setButtonLabel(int i, String s)
    {
        if(-1 == i)
            buttonLabels[0] = s;
        if(-2 == i)
            buttonLabels[1] = s;
    }

    void setButtonVisible(int i, boolean flag)
    {
        if(-1 == i)
            buttonVisible[0] = flag;
        if(-2 == i)
            buttonVisible[1] = flag;
    }

    void setItems(String as[])
    {
        items = as;
        image = null;
        // A list dialog never shows the positive button.
        setButtonVisible(-1, false);
        if(dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        show();
    }

    void setText(String s)
    {
        items = null;
        image = null;
        text = s;
        if(dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        show();
    }

    void show()
    {
        visible = true;
        ((Activity)AppLoader.activity).runOnUiThread(new DialogHelper(1));
    }

}
