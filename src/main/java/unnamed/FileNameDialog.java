/*
 * Builds a file name prompt whose text field is prefilled with a suggested name and whose optional
 * subtitle carries a reason such as an invalid or taken name. OK hands the raw text to the
 * listener, Cancel and a cancel call both report onCancel, and every dismissal hides the soft
 * keyboard.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.somusic.app.R;

public class FileNameDialog extends AlertDialog implements
		DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	private EditText inputView;
	private TextView titleView;
	private String inputText;
	
	private Context context;
	private FileNameListener listener;

	public FileNameDialog(Context context, String title, String defaultFileName) {
		super(context);
		this.context = context;
		View viewInput = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
		titleView = (TextView) viewInput.findViewById(R.id.song_name_input);
		inputView = (EditText) viewInput.findViewById(R.id.song_name_edit);
		inputView.setText(defaultFileName);
		// An empty title leaves the layout's own text in the title view.
		if (!"".equals(title)) {
			titleView.setText(title);
		}
		
		setIcon(R.drawable.logo_head);
		setTitle(context.getString(R.string.input_music_name));
		setView(viewInput);
		// Both buttons use this dialog as click listener, so onClick tells them apart by which.
		setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.button_positive), this);
		setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.button_negative), this);
		setOnDismissListener(this);
	}

	public void setListener(FileNameListener listener) {
		this.listener = listener;
	}

	@Override
	public void cancel() {
		if (listener != null) {
			listener.onCancel();
		}
		super.cancel();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			// The text is passed untrimmed; trimming and validation belong to the listener.
			inputText = inputView.getText().toString();
			if (listener != null) {
				listener.onFileNameEntered(inputText);
			}
			break;
			
		case AlertDialog.BUTTON_NEGATIVE:
			if (listener != null) {
				listener.onCancel();
			}
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Uses the input field's window token, so the keyboard it opened closes however the dialog
		// ends.
		imm.hideSoftInputFromWindow(inputView.getWindowToken(),0); 
	}
}
