/*
 * Extends StreamSource and ConnectionBase and adds a way to open a DataOutputStream.
 */
package com.jalrorel.game.farmfrenzy1_5;

import java.io.DataOutputStream;
import java.io.IOException;

public interface DataWritable extends StreamSource, ConnectionBase {

	DataOutputStream openOutput() throws IOException;
}
