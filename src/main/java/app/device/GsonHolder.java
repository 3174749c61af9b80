/*
 * Holds one shared Gson instance, which IotCache uses for serialization.
 */
package app.device;

import com.google.gson.Gson;

public class GsonHolder {

  public static final Gson gson = new Gson();
}
