/*
 * Holds one lazily created instance that keeps the vibrator service, switches the current
 * displayable, reads a record through the request layer and overrides equals with checks of app
 * properties and platform validity. setCurrentDisplayable is synchronized, so the old screen's
 * onHide, the swap and the new screen's onShow happen together. A GameCanvas also becomes
 * AppCtrl.currentCanvas.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.os.Vibrator;

import java.util.Hashtable;

public final class DeviceController {
   private static DeviceController instance;
   public static Logger errorLog = new LicenseView(null, null, 5, 0);
   public static LicenseView fallbackLog = new LicenseView(null, null, 6, 0);
   public static Object keyBytes = new byte[]{(byte)86, (byte)70, (byte)58, (byte)86, (byte)59, (byte)85, (byte)62, (byte)79};
   public static int platformId = 4;
   /** fingerprints the app's signing certificate (LicenseView.isValidInstall). */
   public static SignatureCheck checker = new SignatureCheck("SHA-1");
   private static Vibrator vibrator;
   private Command request = new Command("", 1, 1);

   /**
    * The vibrator is static, so only the first instance looks up the service.
    */
   public DeviceController() {
      if(vibrator == null) {
         vibrator = (Vibrator)AppCtrl.context.getSystemService("vibrator");
      }

   }

   public static DeviceController getInstance() {
      if(instance == null) {
         instance = new DeviceController();
      }

      return instance;
   }

   public static Displayable getCurrentDisplayable() {
      return AppCtrl.currentDisplayable;
   }

   public final void setCurrentDisplayable(Displayable displayable) {
      synchronized(this) {
         if(AppCtrl.currentDisplayable != null) {
            AppCtrl.currentDisplayable.onHide();
         }

         AppCtrl.currentDisplayable = displayable;
         if(displayable != null && displayable instanceof GameCanvas) {
            AppCtrl.currentCanvas = (GameCanvas)displayable;
         }

         if(AppCtrl.currentDisplayable != null) {
            AppCtrl.currentDisplayable.onShow();
         }
      }

   }

   /**
    * With a name, the record is looked up under this instance in the table that RequestSender
    * returns. With null it is read from the cache, and on failure the exception is logged and a
    * one-byte array holding fallbackLog's code is returned.
    */
   public final byte[] readRecord(String name) {
      byte[] record;
      if(name != null) {
         record = (byte[])((Hashtable)RequestSender.send((RequestKey)Displayable.sharedKey, this.request)).get(this);
      } else {
         try {
            record = (byte[])(new Command("", 4, 1)).readFromCache(Displayable.sharedKey);
         } catch (Exception e) {
            errorLog.log(e);
            record = new byte[]{(byte)fallbackLog.getCode()};
         }
      }

      return record;
   }

   @Override
   public final boolean equals(Object other) {
      // matched starts true and is cleared only when super.equals fails and any of the property,
      // platform or buffer checks fails; the result is true if matched holds or the Platform from
      // AssetLoader.getCipher reports valid.
      boolean matched = true;
      try {
         if(!super.equals(other) && (Platform.find(new RequestKey("", 4), other) == null || AppCtrl.midlet.getAppProperty((String)AppSettings.appPropertyKey) == null || !Command.verifyBuffer(1, 4))) {
            matched = false;
         } else {
            matched = true;
         }
      } catch (Exception e) {
         // a failed check keeps the default result
      }

      Platform platform = (Platform)AssetLoader.getCipher();
      boolean result;
      if(platform.isValid(AppCtrl.midlet) || matched) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /** MIDP Display.vibrate: vibrates for duration ms (0 stops); false when there is no vibrator. */
   public final boolean vibrate(int duration) {
      if(vibrator == null || !vibrator.hasVibrator()) {
         return false;
      }
      if(duration > 0) {
         vibrator.vibrate((long)duration);
      } else {
         vibrator.cancel();
      }
      return true;
   }
}
