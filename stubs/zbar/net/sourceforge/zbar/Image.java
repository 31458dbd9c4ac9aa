/*
 * Stand-in for ZBar's Android API (net.sourceforge.zbar), whose native library is not to be had
 * here: only the members that ReadQR calls.
 */
package net.sourceforge.zbar;

/**
 * An image to scan: "Y800" holds one grey byte a pixel (the Y plane that starts a camera's NV21
 * frame), "RGB4" one ARGB int a pixel.
 */
public class Image {
    private final int width;
    private final int height;
    private final String format;
    private byte[] data;
    private int[] pixels;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setData(int[] data) {
        this.pixels = data;
    }

    /** Converts an RGB4 image to Y800 (luminance); other conversions are not supported. */
    public Image convert(String format) {
        if (!"Y800".equals(format) || !"RGB4".equals(this.format)) {
            throw new UnsupportedOperationException(this.format + " to " + format);
        }
        byte[] grey = new byte[width * height];
        for (int i = 0; i < grey.length; i++) {
            int p = pixels[i];
            grey[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        Image image = new Image(width, height, format);
        image.setData(grey);
        return image;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    byte[] getGrey() {
        if (!"Y800".equals(format)) {
            throw new UnsupportedOperationException("scan needs Y800, not " + format);
        }
        return data;
    }
}
