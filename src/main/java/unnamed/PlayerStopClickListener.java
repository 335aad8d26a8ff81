/*
 * Stops playback on click through the activity's player service.
 */
package unnamed;

import android.view.View;

import com.iflytek.somusic.app.PlayerActivity;

public class PlayerStopClickListener implements View.OnClickListener
{
	final PlayerActivity activity;
	
	public PlayerStopClickListener(final PlayerActivity playerActivity)
	{
		activity = playerActivity;
	}

	@Override
    public void onClick(final View view)
    {
    	// A null service, before binding or after a disconnect, makes the click a no-op.
    	if(PlayerActivity.getPlayerService(activity) != null)
    	{
    		PlayerActivity.getPlayerService(activity).stop();
	    }
    }
}
