package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.iflytek.somusic.app.ResourceActivity;

public class ResourceItemClickListener implements AdapterView.OnItemClickListener {
	final ResourceActivity activity;
	
	public ResourceItemClickListener(ResourceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the current item list are dropped instead of being passed to
		// openAdviceAt.
		if (position >= 0 && position < ResourceActivity.getAdviceNames(activity).size()) {
            ResourceActivity.openAdviceAt(activity, position);
        }
	}
}
