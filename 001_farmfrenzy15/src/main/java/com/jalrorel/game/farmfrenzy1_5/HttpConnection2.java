/*
 * Declares request-method, header and response-code access for HTTP connections, on top of
 * Timestamped.
 */
package com.jalrorel.game.farmfrenzy1_5;

import java.io.IOException;
import java.net.ProtocolException;

public interface HttpConnection2
   extends Timestamped
{
   void setRequestMethod(String method) throws ProtocolException;

   void setRequestProperty(String key, String value);

   int getResponseCode() throws IOException;
}
