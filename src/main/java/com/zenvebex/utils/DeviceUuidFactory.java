package com.zenvebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Gienera un identificador unico por cada dispositivo
 */
public class DeviceUuidFactory {

	/**
	 * The file and key under which the derived id is persisted; renaming either makes every
	 * existing install compute a new id.
	 */
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static volatile UUID uuid;

	public DeviceUuidFactory(Context context) {
		// Double-checked locking: the outer check skips the lock once set, the inner one stops two
		// threads that both saw null from each deriving and writing an id. Relies on uuid being
		// volatile.
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {
					final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					final String id = prefs.getString(PREFS_DEVICE_ID, null);

					// A stored id always wins, so once written the value is stable even if the
					// Android ID or telephony id later changes.
					if (id != null) {
						// Use the ids previously computed and stored in the
						// prefs file
						uuid = UUID.fromString(id);
					} else {

						String androidId;
						try {
							androidId =  Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID );
						} catch (Exception e) {
							androidId = null;

						}
						// Use the Android ID unless it's broken, in which case
						// fallback on deviceId,
						// unless it's not available, then fallback on a random
						// number which we store
						// to a prefs file

						try {
							if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
								// Name-based UUIDs are deterministic: the same Android ID always
								// yields the same UUID.
								uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
							} else {
								String tmDevice = null;
								try {
									TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
									tmDevice = tm.getDeviceId();
								} catch (Exception e) {
									tmDevice = null;
								}
								// Only when neither source gives a value does the id become
								// random, and that case is reproducible only through the stored
								// copy.
								if (tmDevice != null)
									uuid = UUID.nameUUIDFromBytes(tmDevice
											.getBytes("utf8"));
								else
									uuid = UUID.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							// UTF-8 is always available on the platform, so this is not expected
							// to be reached.
							throw new RuntimeException(e);
						}

						// Write the value out to the prefs file
						prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
					}

				}
			}
		}
	}

	/**
	 * Returns the process-wide value; every instance shares it, and it is set once any constructor
	 * has finished.
	 */
	public UUID getDeviceUuid() {
		return uuid;
	}
}
