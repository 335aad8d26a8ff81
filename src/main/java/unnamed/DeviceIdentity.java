/*
 * Process-wide holder of the phone's device and subscriber IDs, read lazily from TelephonyManager
 * and cached once non-null.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdentity {
	private TelephonyManager telephonyManager;
	private static DeviceIdentity instance = null;
	
	private String deviceId = null;
	private String subscriberId = null;
	
	private DeviceIdentity(Context context) {
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Only the first caller's context is used; later ones are ignored.
	 */
	public static DeviceIdentity getInstance(Context context) {
		if (null == instance) {
			instance = new DeviceIdentity(context);
		}
		
		return instance;
	}
	
	public String getDeviceId() {
		// A null answer is not cached, so the next call asks TelephonyManager again.
		if (null == deviceId) {
			deviceId = telephonyManager.getDeviceId();
		}
		
		return deviceId;
	}
	
	public String getSubscriberId() {
		if (null == subscriberId) {
			subscriberId = telephonyManager.getSubscriberId();
		}
		
		return subscriberId;
	}
	
	/**
	 * Prefers a non-empty device ID, then a non-empty subscriber ID, else the fixed default
	 * string.
	 */
	public String getUniqueId() {
		String uniqueId = "000000000000000";
		
		String imei = getDeviceId();
		if (null != imei && !imei.equals("")) {
			uniqueId = imei;
		} else {
			String imsi = getSubscriberId();
			if (null != imsi && imsi.length() > 0) {
				uniqueId = imsi;
			}
		}

		return uniqueId;
	}
}
