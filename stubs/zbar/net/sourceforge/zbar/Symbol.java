/*
 * Stand-in for ZBar's Android API (net.sourceforge.zbar), whose native library is not to be had
 * here: only the members that ReadQR calls.
 */
package net.sourceforge.zbar;

/** One code found in an image: its type and its text. */
public class Symbol {
    public static final int NONE = 0;
    public static final int QRCODE = 64;

    private final int type;
    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
