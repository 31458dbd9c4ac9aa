/*
 * Stand-in for ZBar's Android API (net.sourceforge.zbar), whose native library is not to be had
 * here: only the members that ReadQR calls. The decoding hands on to ZXing (see ImageScanner).
 */
package net.sourceforge.zbar;

/** Scanner settings. */
public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
