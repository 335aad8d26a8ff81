/*
 * Forwards telephony call-state changes to registered callbacks. One shared instance registers
 * itself with the telephony service when it is built. onCallStateChanged maps ringing and off-hook
 * to onCallActive and idle to onCallIdle, and passes the number to every callback in registration
 * order.
 */
package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 电话状态监听者
 *
 */
public class CallStateListener extends PhoneStateListener {
	/**
	 * Created lazily by getInstance, so only the Context of the first call is used for
	 * registration and later contexts are ignored.
	 */
	private static CallStateListener instance = null;
	
	private List listeners = new ArrayList(); //状态回调列表
	
	protected CallStateListener(Context context){
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Registering here means that building the object is enough to start receiving call-state
		// events.
		telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	public static CallStateListener getInstance(Context context){
		if(instance == null){
			instance = new CallStateListener(context);
		}
		
		return instance;
	}
	
	/**
	 * 通知状态回调
	 */
	private void notifyCallActive(String phoneNum){
		Iterator it = listeners.iterator();
		
		while(it.hasNext()){
			CallStateCallback callback = (CallStateCallback)it.next();
			callback.onCallActive(phoneNum);
		}
	}
	
	private void notifyCallIdle(String phoneNum){
		Iterator it = listeners.iterator();
		
		while(it.hasNext()){
			CallStateCallback callback = (CallStateCallback)it.next();
			callback.onCallIdle(phoneNum);
		}
	}
	
	/**
	 * 注册回调
	 */
	public void addListener(CallStateCallback callback){
		listeners.add(callback);
	}
	
	/**
	 * 注销回调
	 */
	public void removeListener(CallStateCallback callback){
		listeners.remove(callback);
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber){
		switch(state){
		case TelephonyManager.CALL_STATE_RINGING:
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// Ringing and off-hook both count as active, so a call that rings and is then answered
			// notifies active twice.
			notifyCallActive(incomingNumber);
			break;
			
		case TelephonyManager.CALL_STATE_IDLE:
			notifyCallIdle(incomingNumber);
			break;
		}
		
		super.onCallStateChanged(state, incomingNumber);
	}
}
