/*
 * Speech search dialog with finish and cancel buttons, a title, timer text set by the caller, and
 * an animation that stops whenever the dialog closes. Each close reports once to
 * SpeechSearchListener. Finish gives onConfirm, while the cancel button or cancel() gives
 * onCancel. Any other dismissal gives onCancel through onDismiss. The reported flag keeps
 * onDismiss from adding a second call.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SplashActivity;
import com.iflytek.somusic.control.SpeechAnimControl;

public class SpeechSearchDialog extends Dialog implements DialogInterface.OnDismissListener,View.OnClickListener
{

	private ImageButton finishButton;
	private ImageButton cancelButton;
	private TextView timerView;
	private TextView titleView;
	private SpeechSearchListener listener;
	private View contentView;
	private Context context;
	private SpeechAnimControl speechAnim;
	// Set once onConfirm or onCancel is reported, so the dismissal that follows reports nothing more.
	private boolean reported;
	
	public SpeechSearchDialog(Context context, String title)
	{
		super(context, R.style.myDialogTheme);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.speech_search_dialog, null);
		setContentView(contentView);

		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.x = 0;
		lp.y = 0;
		// Height is half the display height, or 60% when the display is under 550 px: 800 gives
		// 400 and 480 gives 288.
		lp.height = (int) (display.getHeight() * 0.5);
		if (display.getHeight() < 550) {
			lp.height = (int) (display.getHeight() * 0.6);
		}
		// Width is 75% of the display width.
		lp.width = (int) (display.getWidth() * 0.75);
		getWindow().setAttributes(lp);
	
		finishButton = (ImageButton)contentView.findViewById(R.id.speechSearchFinishBtn);
		cancelButton = (ImageButton)contentView.findViewById(R.id.speechSearchCancelBtn);
		speechAnim = (SpeechAnimControl)findViewById(R.id.speech_anim);
		titleView = (TextView)findViewById(R.id.speechSearchTitleId);
		titleView.setText(title);
		timerView = (TextView)findViewById(R.id.timerId);
		finishButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// Button images are resolved through SplashActivity.appContext, so they follow the current
		// skin.
		applyButtonBackgrounds();
		setOnDismissListener(this);
		
	}
	
	private void applyButtonBackgrounds() {
		finishButton.setBackgroundDrawable(getDrawableByName("speech_search_finish"));
		cancelButton.setBackgroundDrawable(getDrawableByName("speech_search_cancel"));
	}
	
	public void setListener(SpeechSearchListener listener)
	{
		this.listener = listener;
	}
	
	public void setTimerText(String text)
	{
		timerView.setText(text);
	}

	public Drawable getDrawableByName(String name) {
		// The same lookup the skin dialogs use: it fills the shared context only if it is null,
		// then resolves the drawable in that context's package.
		if(SplashActivity.appContext == null) SplashActivity.appContext = context;
		return SplashActivity.appContext.getResources().getDrawable(SplashActivity.appContext.getResources().getIdentifier(name, "drawable", SplashActivity.appContext.getPackageName()));
	}
	
	/**
	 * super.cancel() also dismisses the dialog; onCancel is delivered here, not again from
	 * onDismiss.
	 */
	@Override
	public void cancel()
	{
		// Set before super.cancel, so the onDismiss that the dismissal triggers stays silent.
		reported = true;
		super.cancel();
		speechAnim.stopAnimation();
		if(listener != null)
		{
			listener.onCancel();
		}
	}
	@Override
	public void onClick(View v) {
		// Set before any listener runs, so a listener that closes the dialog itself still receives
		// only one call.
		reported = true;
		if(v == finishButton)
		{
			if(listener != null)
			{
				listener.onConfirm();
			}
			// onConfirm is called while the dialog is still showing; the dismissal comes after it
			// returns.
			this.dismiss();
		}
		else if(v == cancelButton)
		{
			speechAnim.stopAnimation();
			if(listener != null)
			{
				listener.onCancel();
			}
			this.dismiss();
		}
	}
	
	/**
	 * This runs on every dismissal; onCancel is reported only when the buttons or cancel() have
	 * reported nothing yet.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		speechAnim.stopAnimation();
		if(listener != null && !reported)
		{
			listener.onCancel();
		}
	}
}
