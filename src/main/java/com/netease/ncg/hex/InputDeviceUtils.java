/*
 * Builds a snapshot of the attached input devices. Each device readable by id is classified as
 * unknown, or as any mix of gamepad, mouse, joystick and keyboard, and a per-device text line is
 * added to the description. The flags in the returned info are set when any device matches. A
 * hidden framework field is read by reflection to decide whether a device is external, and the
 * isGamepad and isKeyboard helpers reuse the same source-mask tests for single devices.
 */
package com.netease.ncg.hex;

import android.os.Build;
import android.text.TextUtils;
import android.view.InputDevice;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;

public final class InputDeviceUtils {
   /**
    * Reflective handle, cached after the first successful lookup; if the field does not exist it
    * stays null and the lookup is tried again for each device.
    */
   public static Field externalField;
   public static String cachedName;

   @Nullable
   public static InputDeviceUtils.InputDeviceInfo collectInputDevices() {
      int[] deviceIds = InputDevice.getDeviceIds();
      // No ids, or an empty array, returns null rather than an empty info.
      if (deviceIds != null && deviceIds.length != 0) {
         InputDeviceUtils.InputDeviceInfo info = new InputDeviceUtils.InputDeviceInfo();
         StringBuilder builder = new StringBuilder();
         for (int id : deviceIds) {
            // Ids whose device lookup fails or returns null are skipped and add no line.
            InputDevice device = getInputDevice(id);
            if (device != null) {
               builder.append("name:");
               builder.append(device.getName());
               builder.append(",type:");
               if (externalField == null) {
                  try {
                     externalField = InputDevice.class.getDeclaredField("mIsExternal");
                     externalField.setAccessible(true);
                  } catch (NoSuchFieldException e) {
                     externalField = null;
                  }
               }
               // counted as external unless the hidden field reports false
               boolean external = true;
               Field field = externalField;
               if (field != null) {
                  try {
                     Object value = field.get(device);
                     if (value instanceof Boolean && !(Boolean) value) {
                        external = false;
                     }
                  } catch (Exception e) {
                     // A failed read keeps the device counted as external.
                     external = true;
                  }
               }

               boolean unknown = true;
               // A device gets classified only if it is external and not virtual; every other
               // device is written as "uk".
               if (external && !device.isVirtual()) {
                  unknown = false;
                  if (!TextUtils.isEmpty(device.getName())) {
                     String name = device.getName().toLowerCase();
                     // A name that contains any of these substrings, in lower case, sends the
                     // device back to unknown.
                     String[] uCheckingKeys = new String[]{"virtual", "rk29", "ff6800", "eventserver"};
                     for (int i = 0; i < 4; i++) {
                        if (name.contains(uCheckingKeys[i])) {
                           unknown = true;
                           break;
                        }
                     }
                  }
               }

               if (unknown) {
                  builder.append("uk");
               } else {
                  if (isGamepad(device)) {
                     info.gamepad = true;
                     builder.append("gp");
                  }

                  // Every bit of 8194 (0x2002) must be set: sources 0x2002 pass, but 0x0002 alone
                  // gives 2 & 8194 = 2 and fails.
                  if (!device.isVirtual() && (device.getSources() & 8194) == 8194) {
                     info.mouse = true;
                     builder.append("ms");
                  }

                  if ((device.getSources() & 513) == 513) {
                     info.joystick = true;
                     builder.append("rs");
                  }

                  // Any single bit of 257 is enough here, but the keyboard type must also equal 2.
                  if ((device.getSources() & 257) != 0 && device.getKeyboardType() == 2) {
                     info.keyboard = true;
                     builder.append("kb");
                  }
               }

               builder.append(",sources:0x");
               builder.append(Integer.toHexString(device.getSources()));
               builder.append(",virtual:");
               builder.append(device.isVirtual());
               // isExternal is only called on API 29 and above.
               if (Build.VERSION.SDK_INT >= 29) {
                  builder.append(",external:");
                  builder.append(device.isExternal());
               }

               // Each device line ends with "|" and a newline, so the description is one line per
               // readable device.
               builder.append("|\n");
            }
         }

         String s = builder.toString();
         info.description = s;
         return info;
      } else {
         return null;
      }
   }

   @Nullable
   public static InputDevice getInputDevice(int deviceId) {
      try {
         return InputDevice.getDevice(deviceId);
      } catch (RuntimeException ex) {
         XLogHelper.throwableStack(ex);
         return null;
      }
   }

   /**
    * Names that contain "eventserver", or that equal "uinput-fpc" exactly, are rejected before the
    * masks are checked. Both 1025 and 16777232 must be fully contained in the source bits.
    */
   public static boolean isGamepad(@Nullable InputDevice device) {
      if (device == null) {
         return false;
      } else if (device.getName().contains("eventserver")) {
         return false;
      } else {
         return "uinput-fpc".equals(device.getName())
            ? false
            : (device.getSources() & 1025) == 1025
               && (device.getSources() & 16777232) == 16777232;
      }
   }

   /**
    * Same test as the inline keyboard check, with virtual devices rejected first.
    */
   public static boolean isKeyboard(@Nullable InputDevice device) {
      if (device == null) {
         return false;
      } else if (device.isVirtual()) {
         return false;
      } else {
         return (device.getSources() & 257) != 0 && device.getKeyboardType() == 2;
      }
   }

   /**
    * Results collected across all devices: a flag turns true once any device qualifies, and
    * description holds the joined device lines.
    */
   public static final class InputDeviceInfo {
      public boolean gamepad = false;
      public boolean keyboard = false;
      public boolean mouse = false;
      public boolean joystick = false;
      public String description = "";

      @Override
      public boolean equals(@Nullable Object other) {
         if (other == null) {
            return this.gamepad || this.keyboard || this.mouse || this.joystick ? false : true;
         } else if (!(other instanceof InputDeviceUtils.InputDeviceInfo)) {
            return false;
         } else {
            InputDeviceUtils.InputDeviceInfo info = (InputDeviceUtils.InputDeviceInfo) other;
            return this.gamepad == info.gamepad
               && this.keyboard == info.keyboard
               && this.mouse == info.mouse;
         }
      }
   }
}
