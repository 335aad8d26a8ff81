/*
 * Shows a list of five search modes and opens the matching search screen when a row is tapped. The
 * options menu fetches help or about text over the network and opens it on its own page. Only the
 * first instance registers itself with the application singleton and builds the list; any later
 * instance finishes at once. Pressing back asks for confirmation, and confirming ends the whole
 * process. Menu requests show a countdown progress dialog that has this activity as its listener,
 * and the request reports back through onSuccess, onError, onTimeout or onCancelled.
 */
package com.iflytek.somusic.app;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.iflytek.somusic.app.update.NewNetworkChangeReceiver;

import unnamed.SoMusicApp;
import unnamed.IconTextAdapter;
import unnamed.SearchHelpDialogRunnable;
import unnamed.SearchTextDialogRunnable;
import unnamed.OkCancelDialog;
import unnamed.OrderListener;
import unnamed.SimpleAlertDialog;
import unnamed.CountdownProgressDialog;
import unnamed.CountdownListener;
import unnamed.ErrorMessages;
import unnamed.BitmapList;
import unnamed.RequestListener;
import unnamed.TypedHelpRequest;
import unnamed.HtmlContent;
import unnamed.UrlBuilder;

public class SearchActivity extends ListActivity implements OrderListener, CountdownListener, RequestListener
{
	private IconTextAdapter adapter;
	private BitmapList searchItems;
	private SimpleAlertDialog loadingDialog = null;
	private CountdownProgressDialog progressDialog = null;
	private TypedHelpRequest loader; 
	private int pageType;
	
	private NewNetworkChangeReceiver networkReceiver;
	
	/**
	 * These static accessors expose private fields to code outside the class; setLoadingDialog
	 * returns the dialog it stored so the caller can use it in the same expression.
	 */
	public static int getPageType(SearchActivity activity)
	{
		return activity.pageType;
	}
	
	public static SimpleAlertDialog setLoadingDialog(SearchActivity activity, SimpleAlertDialog dialog)
	{
		activity.loadingDialog = dialog;
		return dialog;
	}
	
	public static SimpleAlertDialog getLoadingDialog(SearchActivity activity)
	{
		return activity.loadingDialog;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		// The receiver is registered before the duplicate-instance check, so it is registered on
		// the path that finishes at once too; onDestroy unregisters it whenever the field is
		// non-null.
		networkReceiver = new NewNetworkChangeReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intentFilter);
		
		// The singleton flag lets one instance own the list screen; a second launch finishes
		// without setting a content view or adapter.
		if (SoMusicApp.getInstance().isMainCreated())
		{
            finish();
		}
		else
		{
			SoMusicApp.getInstance().onMainCreated(this);	
			setContentView(R.layout.search);
		    // The array must hold at least five entries, because indices 0 to 4 are read; the
		    // order of these rows sets the positions that onListItemClick switches on.
		    String[] items = getResources().getStringArray(R.array.search_page_items);
		    searchItems = new BitmapList();
		    searchItems.add(BitmapFactory.decodeResource(getResources(), R.drawable.a), items[0], "");
		    searchItems.add(BitmapFactory.decodeResource(getResources(), R.drawable.a), items[1], "");
		    searchItems.add(BitmapFactory.decodeResource(getResources(), R.drawable.a), items[2], "");
		    searchItems.add(BitmapFactory.decodeResource(getResources(), R.drawable.a), items[3], "");
		    searchItems.add(BitmapFactory.decodeResource(getResources(), R.drawable.a), items[4], "");
		    adapter = new IconTextAdapter(this, searchItems);
		    setListAdapter(adapter);
		}
    }

	@Override
	protected void onDestroy()
	{
		if(networkReceiver != null)
		{
			unregisterReceiver(networkReceiver);
		}
		// Both dialog helpers null their field after dismissing, so calling them when nothing is
		// showing does nothing.
		dismissLoadingDialog();
		dismissProgress();
		super.onDestroy();
	}	
	
	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// Returning true consumes back, so the default finish does not run; the dialog reports the
		// choice to onOrder or onCancelOrder.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
            OkCancelDialog confirmDialog = new OkCancelDialog(this, getString(R.string.app_name), getString(R.string.ask_dialog_exit_application));
            confirmDialog.setListener(this);
            confirmDialog.show();
            result = true;;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
    	super.onListItemClick(l, v, position, id);
    	Intent intent;
    	Bundle bundle = new Bundle();
    	// Positions 0 to 3 pass a SEARCH_TYPE to SpeechSearchActivity, and position 4 opens
    	// TextSearchActivity and returns early. Any other position falls through and starts the
    	// speech screen with an empty bundle.
    	switch(position)
    	{
    	case 0:
    		bundle.putString("SEARCH_TYPE", "singer");
    		break;
    	case 1:
    		bundle.putString("SEARCH_TYPE", "song");
    		break;
    	case 2:
    		bundle.putString("SEARCH_TYPE", "humming");
    		break;
    	case 3:
    		bundle.putString("SEARCH_TYPE", "natural");
    		break;
    	case 4:
    		intent = new Intent(this, TextSearchActivity.class);
    		startActivity(intent);
    		return;
		default:
			break;
    	}
    	intent = new Intent(this, SpeechSearchActivity.class);
    	intent.putExtras(bundle);
    	startActivity(intent);
    }
    
	public void showAlert(Dialog dialog)
	{
		dialog.show();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);
    	// The item ids are Menu.FIRST and Menu.FIRST + 1, so subtracting Menu.FIRST in
    	// onOptionsItemSelected yields page type 0 or 1.
    	menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.title_help_content).setIcon(android.R.drawable.ic_menu_help);
    	menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, R.string.title_about_content).setIcon(android.R.drawable.ic_menu_info_details);
    	return true;
    }

    // Help (page type 0) and about (1) are two texts of the same reply; showContent opens the page.
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// For example, choosing about gives id Menu.FIRST + 1, so pageType is 1 and the dialog
    	// shows the about title; the field keeps that value until showContent chooses the page.
    	pageType = item.getItemId() - Menu.FIRST;
    	progressDialog = new CountdownProgressDialog(this, getString(pageType == 0 ? R.string.title_help_content : R.string.title_about_content), getString(R.string.waiting_dialog_text));
    	progressDialog.attachListener(this);
    	progressDialog.show();
    	loader = new TypedHelpRequest(pageType);
    	loader.setListener(this);
    	// Both page types request the same URL; only the type given to the TypedHelpRequest
    	// constructor tells them apart.
    	loader.execute(UrlBuilder.buildAboutUrl());
    	return true;
    }

    public void dismissProgress()
    {
    	if (progressDialog != null)
    	{
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
    
    public void dismissLoadingDialog()
    {
    	if (loadingDialog != null)
    	{
    		loadingDialog.dismiss();
    		loadingDialog = null;
    	}
    }
    
	// 确定退出
	@Override
	public void onOrder()
	{
		// killProcess ends the process, so finish and the singleton resets come first; nothing
		// after this call runs.
		finish();
		SoMusicApp.getInstance().setAllowMobileData(false);
		SoMusicApp.getInstance().detachContext();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 返回不做处理
	@Override
	public void onCancelOrder()
	{
	}

	@Override
	public void onError(int errCode, int type)
	{
		// The message dialog is posted with runOnUiThread, so it is shown on the UI thread
		// whichever thread delivers the callback.
		dismissProgress();
		String msg = ErrorMessages.getErrorMessage(this, errCode);
		runOnUiThread(new SearchTextDialogRunnable(this, msg));
	}

	@Override
	public void onCancelled()
	{
		// Cancelling stops the request but leaves progressDialog set; the field is only cleared by
		// dismissProgress.
		loader.cancel();
	}

	@Override
	public void onSuccess(Object content, int pageType)
	{
		// The pageType argument is ignored; showContent relies on the field set when the menu item
		// was chosen.
		showContent((HtmlContent) content);
	}

	@Override
	public void onTimeout()
	{
		dismissProgress();
		runOnUiThread(new SearchHelpDialogRunnable(this));
	}
	
	public void showContent(HtmlContent html)
	{
		dismissProgress();
		// A null reply or null content only dismisses the progress dialog; no page opens and no
		// message is shown.
		if (html != null && html.getContent() != null)
		{
			Intent pageIntent;
			if(pageType == 0)
			{
				pageIntent = new Intent(this, HelpContentActivity.class);
			}
			else
			{
				pageIntent = new Intent(this, AboutContentActivity.class);
			}
			Bundle bundle = new Bundle();
			bundle.putString("CONTENT", html.getContent());
			pageIntent.putExtras(bundle);
			startActivity(pageIntent);
		}
	}
}
