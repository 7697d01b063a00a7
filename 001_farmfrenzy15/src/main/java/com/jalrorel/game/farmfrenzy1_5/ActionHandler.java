/*
 * Callback that receives a command together with the displayable it came from.
 */
package com.jalrorel.game.farmfrenzy1_5;

public interface ActionHandler {
    void onEvent(Command command, Displayable source);
}
