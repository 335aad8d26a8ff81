/*
 * Shows a themed dialog with a title, a message and one image button, sized to 90% of the display
 * width and 40% of its height. Both the button and a cancel just dismiss it. The button icon is
 * looked up by drawable name through SplashActivity.appContext, which is set to this dialog's
 * context while it is still null.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SplashActivity;

public class CustomerTipDialog extends Dialog implements android.content.DialogInterface.OnCancelListener, android.view.View.OnClickListener {

	public CustomerTipDialog(Context context,String title,String message) {
		super(context,R.style.myDialogTheme );
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must be an Activity, or this cast throws ClassCastException.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		getWindow().setAttributes(layoutParams);
		contentView = inflater.inflate(R.layout.customer_tip_dialog, null);
		setContentView(contentView);
		layoutParams.x = 0;
		layoutParams.y = 0;
		// Example: on a 480x800 display the height is (int)(800*0.4) = 320 and the width is
		// (int)(480*0.9) = 432.
		layoutParams.height = (int)(display.getHeight()*0.4);
		layoutParams.width = (int)(display.getWidth() * 0.9);
		titleView = (TextView) contentView.findViewById(R.id.tip_title);
		messageView = (TextView) contentView.findViewById(R.id.tip_message);
		positiveButton = (ImageButton) contentView.findViewById(R.id.tip_positive);
		titleView.setText(title);
		messageView.setText(message);
		loadPositiveIcon();
		positiveButton.setOnClickListener(this);
		setOnCancelListener(this);
		
	}
	private void dismissDialog(){
		
		dismiss();
	}
	private void loadPositiveIcon(){
		
		
		positiveButton.setImageDrawable(loadDrawable("speech_search_finish"));
		
		
	}
	public Drawable loadDrawable(String name) {
		if(SplashActivity.appContext==null){
			SplashActivity.appContext = context;
		}
		// If no drawable with that name exists in the package, getIdentifier returns 0 and
		// getDrawable then throws Resources.NotFoundException.
		Resources resources = SplashActivity.appContext.getResources();
		
		return resources.getDrawable(resources.getIdentifier(
				name, "drawable", SplashActivity.appContext.getPackageName()));
		

	}
	public void onCancel(DialogInterface dialog) {
		
		dismissDialog();
	}
	public void onClick(View v) {
		// This class is registered as the click listener only on positiveButton, so the check
		// matches clicks from that button.
		if(v == positiveButton){
			dismissDialog();
		}
		
	}
	
	private TextView titleView;
	private TextView messageView;
	private ImageButton positiveButton;
	private View contentView;
	private Context context;
}
