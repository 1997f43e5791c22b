/*
 * Builds a UUID string from android.os.Build values. The high half is the hash of a "35"-prefixed
 * string of seven field-length digits, and the low half is the hash of the serial.
 */
package quarotra.restaurant.pos;

import android.os.Build;

import java.util.UUID;

/**
 * Device identifier sent as MAC to the licence and cloud servers. It is derived only from
 * android.os.Build values, so it is the same on every run on the same device; nothing is random
 * and nothing is stored.
 */
public class Pseudo_ID {

    public static String getPsuedoUniqueID() {
        // "35" followed by the last digit of the length of seven Build fields.
        String devIdShort = "35"
                + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10);

        String serial;
        try {
            // SERIAL is read by reflection. Any failure, including a null value, falls back to the
            // text "serial", so every such device shares that half.
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            serial = "serial";
        }
        return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
    }
}
