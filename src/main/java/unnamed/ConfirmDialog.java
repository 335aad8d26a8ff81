/*
 * Non-cancelable alert dialog whose buttons forward to an UpdateActionListener. Types 0 and 1 get
 * positive and negative buttons, and any other type gets only the positive one. Positive calls
 * onConfirm and negative calls onCancel.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener{

	private int type;
	
	private UpdateActionListener listener;
	
	public ConfirmDialog(Context context, String title, String message, int type) {
		super(context);
		
		setTitle(title);
		setMessage(message);
		
		this.setCancelable(false);
		
		setButton(BUTTON_POSITIVE, "确定", this);
		
		if(type == 0 || type == 1){
			setButton(BUTTON_NEGATIVE, "取消", this);
		}
		
		this.type = type;
	}
	
	public int getType(){
		return type;
	}
	
	public void setListener(UpdateActionListener listener){
		this.listener = listener;
	}
	

	/**
	 * setListener must be called before any button is pressed, because the listener is used
	 * without a check.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case BUTTON_POSITIVE:
			listener.onConfirm();
			break;

		case BUTTON_NEGATIVE:
			listener.onCancel();
			break;
		}
	}
}
