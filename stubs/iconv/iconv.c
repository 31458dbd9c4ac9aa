/* Stand-in for the native library "iconv" that ReadQR loads with System.loadLibrary: ZBar's
 * native code needed it on a device; the Java ZBar stand-in in stubs/zbar needs nothing from it. */
