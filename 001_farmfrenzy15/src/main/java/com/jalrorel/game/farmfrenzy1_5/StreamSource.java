/*
 * Data source that can also open its content as a DataInputStream.
 */
package com.jalrorel.game.farmfrenzy1_5;

import java.io.DataInputStream;
import java.io.IOException;

public interface StreamSource extends DataSource {
    DataInputStream openStream() throws IOException;
}
