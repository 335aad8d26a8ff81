/*
 * Splits the SIM operator code into country and network parts and maps the network part to a
 * carrier type.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimOperatorInfo {
	private TelephonyManager telephonyManager;
	public SimOperatorInfo(Context ctx){
		telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}
	public String getSimOperator(){
		return telephonyManager.getSimOperator();
	}
	
	public String getMcc(){
		String so = getSimOperator();
		// Needs at least five characters: "46001" gives "460" here and "01" as the network part;
		// shorter or null input gives null.
		if(so != null && so.length() >= 5){
			return so.substring(0, 3);
		}
		return null;
	}
	
	public String getMnc(){
		String so = getSimOperator();
		if(so != null && so.length() >= 5){
			return so.substring(3, 5);
		}
		return null;
	}
	
	public CarrierType getCarrierType(){
		String mnc = getMnc();
		// Only the network part is compared; the country part is not checked, and null maps to
		// Unknown.
		if(mnc != null){
			if(mnc.equals("00") || mnc.equals("02")){
				return CarrierType.China_Mobile;
			}
			else if(mnc.equals("01")){
				return CarrierType.China_Unicom;
			}
			else if(mnc.equals("03") || mnc.equals("05")){
				return CarrierType.China_Telecom;
			}
		}
		return CarrierType.Unknown;
	}
}
