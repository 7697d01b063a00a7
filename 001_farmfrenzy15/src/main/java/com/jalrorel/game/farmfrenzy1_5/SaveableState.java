/*
 * Base for saveable placed objects. save writes the type and the box as a fixed header followed by
 * the subclass's toBytes block. The byte constructor reads that header back and leaves stream at
 * the block for the subclass to finish reading.
 */
package com.jalrorel.game.farmfrenzy1_5;

public abstract class SaveableState {
    protected int type;
    protected int left;
    protected int top;
    protected int width;
    protected int height;
    protected ByteWriter stream;
    protected int[] statusData;

    protected abstract byte[] toBytes();

    protected abstract void update(int dt);

    public SaveableState() {
    }

    public SaveableState(final byte[] initData) {
        stream = new ByteWriter(initData);
        type = stream.readByte();
        left = stream.readShort();
        top = stream.readShort();
        width = stream.readShort();
        height = stream.readShort();
        stream.readShort(); // the length that writeBytes puts before the toBytes block
    }

    protected boolean isReady() {
        // Subclasses that do not override this are never ready.
        return false;
    }

    public boolean onTouch(final int mx, final int my) {
        // A touch inside the object's box calls onClick and reports the touch as handled.
        final int[] hitBox = {left, top, width, height};
        if (!LevelRenderer.hitTestTouch(mx, my, hitBox)) {
            return false;
        }
        onClick();
        return true;
    }

    protected abstract void onClick();

    protected abstract int[] getStatus();

    public final byte[] save() {
        final ByteWriter writer = new ByteWriter(512);
        writer.writeByte((byte) type);
        writer.writeShort((short) left);
        writer.writeShort((short) top);
        writer.writeShort((short) width);
        writer.writeShort((short) height);
        writer.writeBytes(toBytes());
        return writer.toByteArray();
    }
}
