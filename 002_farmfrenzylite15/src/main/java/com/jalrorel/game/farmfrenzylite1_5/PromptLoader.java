/*
 * Supplies the loading step for AppLoader's menu. setup reads target 0 and the title with markers
 * replaced, begin shows the title with both buttons, and a key other than the positive button ends
 * the step.
 */
package com.jalrorel.game.farmfrenzylite1_5;

import android.content.DialogInterface;

class PromptLoader extends AppLoader
{
    /**
     * 0 before begin, 1 while the prompt is shown, 2 once dismissed; isDone is true only at 2.
     */
    protected int state         = 0;
    protected String url;
    
    private String text;


    @Override
    void setup() throws Exception
    {
        url = AppLoader.getTarget(0);
        text = AppLoader.getTitle(true);
    }


    @Override
    void begin()
    {
        state = 1;
        AppLoader.setButtonVisible(DialogInterface.BUTTON_NEGATIVE, true);
        AppLoader.setButtonVisible(DialogInterface.BUTTON_POSITIVE, true);
        AppLoader.showText(text);
    }


    @Override
    boolean isDone()
    {
        return state == 2;
    }


    @Override
    void keyPressed(int key)
    {
        if (state == 1)
        {
            // The positive button opens the URL and keeps the prompt. Any other key dismisses it.
            if (key == DialogInterface.BUTTON_POSITIVE)
            {
                AppLoader.openUrl(url);
            }
            else
                state = 2;
        }
    }
}
