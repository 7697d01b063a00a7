/*
 * A Feature subclass with a capacity and a target slot. Its static helpers read the first signing
 * certificate from a PackageInfo and compare signature bytes through SignatureCheck. Loading the
 * class changes shared values in IndexTable, RefCounter and TextDialog.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.content.pm.PackageInfo;

public final class SignatureValidator extends Feature {
    private int capacity = 0;
    private int slot = 0;
    /** the signature bytes the app must carry; none ships with the app. */
    static byte[] token = null;

    static {
        // Runs once when the class loads, so loading it shifts IndexTable.offset and
        // RefCounter.count for every later user.
        IndexTable.offset -= 30;
        RefCounter.count--;
        TextDialog.codes[IndexTable.offset + 2] = 75;
    }

    public SignatureValidator(final String featureName, final boolean repeated, final int initialCapacity, final int targetSlot) {
        // Accepts a capacity of at least 1, or -1 with a slot from 0 to 3. Anything else throws.
        // With a positive capacity the slot is clamped to 0..capacity, so capacity 4 with slot 9
        // gives slot 4.
        if ((initialCapacity < 0x1 && initialCapacity != -1) || (initialCapacity == -1 && (targetSlot != 0x0 && targetSlot != 0x1 && targetSlot != 0x2 && targetSlot != 0x3))) {
            throw new IllegalArgumentException();
        }

        capacity = initialCapacity;
        slot = targetSlot;

        if (capacity > 0) {
            if (slot < 0) {
                slot = 0;                
            } else if (slot > capacity) {
                slot = capacity;
            }
        }
    }

    public static SignatureInfo getSignatureInfo(final String signature, final Object signatureData) {
        ((Object[])SignatureInfo.data)[2] = ((PackageInfo)signatureData).signatures[0].toByteArray();
        
        return (signature != null) ? new SignatureInfo() : null;
    }

    static boolean checkSignature(final SignatureValidator validator, final Object signatureData) {
        SharedSlots.slots[0] = signatureData;
        // true when the comparison returns 10 or less, or when the shared slot holds null.
        return new SignatureCheck("").compare(token, (byte[]) SharedSlots.slots[0], "K", token) <= 10 || SharedSlots.slots[0] == null;
    }

    @Override
    public final void setLayout(final int param) {
    }

    @Override
    public final void setLabel(final String reason) {
    }
}
