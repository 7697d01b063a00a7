/*
 * Listener for a RequestSender: each text edit calls owner.textChanged, and a click on the owner's
 * submit button, taken under the owner's lock, starts a ClickTask built with this watcher.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InputWatcher implements TextWatcher, View.OnClickListener {
    final RequestSender owner;

    InputWatcher(final RequestSender owner) {
        this(owner, (byte) 0);
    }

    private InputWatcher(final RequestSender owner, final byte marker) {
        this.owner = owner;
    }

    public final void afterTextChanged(final Editable editable) {
        // Only the finished change is reported; the before and on-change hooks do nothing.
        owner.textChanged();
    }

    public final void beforeTextChanged(final CharSequence text, final int start,
        final int count, final int after) {
    }

    public final void onClick(final View view) {
        synchronized (owner.lock) {
            // Clicks on any other view are ignored.
            if (view == owner.submitButton) {
                new ClickTask(this).execute();
                SystemClock.sleep(10L);
            }
            return;
        }
    }

    public final void onTextChanged(final CharSequence text, final int start,
        final int before, final int count) {
    }
}
