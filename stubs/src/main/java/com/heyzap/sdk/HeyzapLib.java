package com.heyzap.sdk;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the check-in/ad SDK the game calls (AdTask); the service itself is not rebuilt.
 * It keeps what it was asked (check-ins with their placement, loads) where a test or run can read
 * them, and shows a plain placeholder (a Toast with a word) through the context it is handed.
 */
public class HeyzapLib {
    /** One entry a check-in: its placement, or null for a check-in without one. */
    public static final List<String> checkins = new ArrayList<String>();
    /** Number of load calls, and the flag of the last one. */
    public static int loads = 0;
    public static boolean lastLoadFlag = false;

    public static void checkin(Context context) {
        checkin(context, null);
    }

    public static void checkin(Context context, String placement) {
        synchronized (checkins) {
            checkins.add(placement);
        }
        System.out.println("HeyzapLib stand-in: checkin " + (placement == null ? "" : placement));
        Toast.makeText(context, placement == null ? "Checked in" : "Checked in: " + placement, Toast.LENGTH_SHORT).show();
    }

    public static void load(Context context, boolean flag) {
        loads++;
        lastLoadFlag = flag;
        System.out.println("HeyzapLib stand-in: load " + flag);
    }
}
