/*
 * Shows the search result stored in the application singleton as a paged list and handles taps and
 * long presses on its rows. initTitle reads the search name from the launch extras and fetches the
 * stored result, then loadResults either shows an alert or fills the list. Between onStart and
 * onStop the activity starts and binds PlayerService. The setPlayerService hook stores the bound
 * service. The no-result alerts use this activity as their listener, so onDismissed finishes it.
 */
package com.iflytek.somusic.app;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import unnamed.SoMusicApp;
import unnamed.SearchResultServiceConnection;
import unnamed.SearchController;
import unnamed.SearchRecordAdapter;
import unnamed.SongSelectDialogBuilder;
import unnamed.SimpleAlertDialog;
import unnamed.AlertDialogListener;
import unnamed.CountdownProgressDialog;
import unnamed.ResourceRecord;
import unnamed.ResourceKind;
import unnamed.ServerSong;
import unnamed.SearchResult;

public class SearchResultActivity extends PageListActivity implements AlertDialogListener
{
	private String searchName = null; 
	private PlayerService playerService = null;
	private ArrayList resultItems;
	private SearchResult searchResult;
	private CountdownProgressDialog progressDialog = null;
    private boolean bound = false;
	private SimpleAlertDialog errorDialog = null;
	
	private ServiceConnection connection = new SearchResultServiceConnection(this);
	
	/**
	 * Static setter that stores the service on the given activity and returns it.
	 */
	public static PlayerService setPlayerService(SearchResultActivity activity, PlayerService service)
	{
		activity.playerService = service;
		return service;
	}
	
	private void bindPlayer()
	{
		Intent i = new Intent(this, PlayerService.class);
		startService(i);
		// bound holds the result of bindService, so unbindPlayer only unbinds after a bind that
		// succeeded. startService runs first, so the service is started and not only bound.
		bound = bindService(i, connection, BIND_AUTO_CREATE);
		Log.i("somusic","playlist bind result:" + bound);
	}

	private void unbindPlayer()
	{
		if (bound)
		{
			unbindService(connection);
			bound = false;
		}
	}
	
	@Override
	protected void onStart()
	{
		bindPlayer();
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		unbindPlayer();
		super.onStop();
	}
	
	private void loadResults()
	{
		// There are three outcomes. With no result, or a total of 0 and no description, the
		// generic no-resource alert is shown. With a total of 0 and a description, that
		// description is shown. Otherwise the list is filled.
		if (searchResult == null || (searchResult.getTotal() == 0 && searchResult.getDesc() == null))
		{
			errorDialog = new SimpleAlertDialog(this, searchName, getString(R.string.error_no_resource));
			errorDialog.setListener(this);
			errorDialog.show();
		}
		else
		{
			if (searchResult.getTotal() == 0)
			{
				errorDialog = new SimpleAlertDialog(this, searchName, searchResult.getDesc());
				errorDialog.setListener(this);
				errorDialog.show();
			}
			else
			{
				selectPage(searchResult.getTotal());
				// The progress dialog is created only when the total exceeds the count returned.
				// It is not shown here; it goes to the adapter, and when this branch is skipped
				// the field may still be null.
				if (searchResult.getTotal() > searchResult.getCount())
				{
					progressDialog = new CountdownProgressDialog(this, searchName, getString(R.string.waiting_dialog_text));
				}
				getListView().setAdapter(new SearchRecordAdapter(this, getListView(), searchResult, resultItems, progressDialog));
			}
		}
	}
	
	
	@Override
	protected void onDestroy()
	{
		dismissProgressDialog();
		dismissErrorDialog();
		super.onDestroy();
	}

	
    public void dismissProgressDialog()
    {
    	if (progressDialog != null)
    	{
    		progressDialog.dismiss();
    		progressDialog = null;
    	}    	
    }
    
    public void dismissErrorDialog()
    {
    	if (errorDialog != null)
    	{
    		errorDialog.dismiss();
    		errorDialog = null;
    	}    	
    }
    
    @Override
    protected void initTitle()
    {
    	resultItems = new ArrayList();
    	Bundle extras = getIntent().getExtras();
    	// Without extras the activity finishes and searchName and searchResult stay null.
    	if (extras == null)
    	{
    		finish();
    	}
    	else
    	{
	    	searchName = extras.getString("SEARCH_NAME");
	    	setSearchResultText(searchName);
	        searchResult = SoMusicApp.getInstance().getSearchResult();
	        loadResults();
    	}
    }
    
	@Override
	public void onItemClick(int index)
	{
		// Indexes outside resultItems are ignored, so a stale index cannot reach get().
		if (index >= 0 && index < resultItems.size())
		{
			new SearchController(this, (ResourceRecord) resultItems.get(index));
		}
	}

	@Override
	public boolean onItemLongClick(int index)
	{
		if (index >= 0 && index < resultItems.size())
		{
			// A selected record of kind Resource opens the song dialog, built from its name and
			// path. An unselected record shows a no-resource alert titled with its path. A
			// selected record of any other kind does nothing, and the method returns true in every
			// case.
			if (((ResourceRecord) resultItems.get(index)).selected && ((ResourceRecord) resultItems.get(index)).kind == ResourceKind.Resource)
			{
				ServerSong song = new ServerSong(((ResourceRecord) resultItems.get(index)).name, ((ResourceRecord) resultItems.get(index)).path);
				SongSelectDialogBuilder dialogBuilder = new SongSelectDialogBuilder(this,  song);
				dialogBuilder.create().show();
			}
			else
			{
				if (!((ResourceRecord) resultItems.get(index)).selected)
				{
					String title = SoMusicApp.wrapTitleMarks(((ResourceRecord) resultItems.get(index)).path);
					errorDialog = new SimpleAlertDialog(this, title, getString(R.string.error_no_resource));
					errorDialog.show();
				}
			}
		}
		return true;
	}
	
	public void selectPage(int total)
	{
		updatePageInfo(total);
	}

	@Override
	public void onDismissed()
	{
		finish();
	}
	
	public void scrollToPosition(int selectIndex)
	{
	
		// Worked example: first visible 10 and last 17 give visibleNum 7. An argument of 20
		// becomes 19, and 19 - 7 selects row 12. An argument of 5 becomes 4, and 4 - 7 is
		// negative, so row 0 is selected.
		int visibleNum = getListView().getLastVisiblePosition() - getListView().getFirstVisiblePosition();
		
		selectIndex = selectIndex - 1;
		
		if (selectIndex - visibleNum >= 0)
		{
			getListView().setSelection(selectIndex - visibleNum);
		}
		else
		{
			getListView().setSelection(0);
		}
	}
}
