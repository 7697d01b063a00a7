package com.jalrorel.game.farmfrenzy1_5;

/**
 * The level's view of the session: GameInfo.errorCode is Session.errorCode, the one error code shown as "er" + code.
 */
public class GameInfo extends Session {
}
