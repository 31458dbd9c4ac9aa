/*
 * Robolectric tests of SaveFile and DeviceUuidFactory. SaveFile is driven through the
 * external-storage states that ShadowEnvironment fakes and through internal-storage stats that
 * ShadowStatFs registers. DeviceUuidFactory must keep giving the first UUID it derived from the
 * Android ID, even after that ID changes.
 */
package com.zenvebex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveFile() {
        SaveFile saveFile = new SaveFile(context);
        // With read-only media, SaveFile must report the card as readable but not writable, and
        // CreatePathSD must then return null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertTrue(saveFile.checkReadSD());
        assertFalse(saveFile.checkWriteSD());
        assertNull(saveFile.CreatePathSD());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once the card is mounted writable, the returned path must name an existing directory
        // called Zenvebex.
        File dir = new File(saveFile.CreatePathSD());
        assertEquals("Zenvebex", dir.getName());
        assertTrue(dir.isDirectory());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(saveFile.checkReadSD());

        // The arguments are 10000 total, 5000 free and 2048 available blocks. The expected size
        // uses only the available blocks, in MiB: with 4096-byte blocks, 2048 * 4096 / 1048576 =
        // 8.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 5000, 2048);
        assertEquals(Long.valueOf(2048L * ShadowStatFs.BLOCK_SIZE / (1024 * 1024)), SaveFile.sizeInternal());
    }

    @Test
    public void deviceIdStaysTheSame() {
        // The static cache is cleared first, so the factory cannot return a value cached by an
        // earlier test.
        DeviceUuidFactory.uuid = null;
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        UUID first = new DeviceUuidFactory(context).getDeviceUuid();
        // The expected value is the name-based (version 3) UUID of the Android ID's bytes.
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes()), first);

        // A new process reads the stored id, whatever the Android ID says now.
        DeviceUuidFactory.uuid = null;
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        assertEquals(first, new DeviceUuidFactory(context).getDeviceUuid());
    }
}
