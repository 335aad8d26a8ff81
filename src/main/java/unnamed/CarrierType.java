/*
 * Carrier categories SimOperatorInfo picks from the SIM's network code, plus Unknown.
 */
package unnamed;

public enum CarrierType {
	China_Mobile,
	China_Unicom,
	China_Telecom,
	Unknown;
	
	public static CarrierType[] copyValues(){
		return values().clone();
	}
}
