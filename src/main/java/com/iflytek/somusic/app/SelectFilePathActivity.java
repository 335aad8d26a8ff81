/*
 * Lets the user pick a folder as the save path by walking through directories, starting at the
 * app's current save path. The list always holds the parent of the shown directory first, followed
 * by its immediate subdirectories. Tapping an entry makes it the current path, updates the tip
 * text and lists that folder. The OK and cancel buttons get click listeners built from this
 * activity. The static getters expose pathView and currentPath outside the class, and both buttons
 * switch borders on touch and focus.
 */
package com.iflytek.somusic.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import unnamed.SoMusicApp;
import unnamed.FilePathAdapter;
import unnamed.SavePathClickListener;
import unnamed.CancelClickListener;
import unnamed.ScreenUtils;
import unnamed.LayoutScaler;

public class SelectFilePathActivity extends ListActivity implements View.OnFocusChangeListener, View.OnTouchListener
{
	/**
	 * Static fields shared by all instances; onCreate sets them before applyLayout reads them.
	 */
	private static int screenWidth;
	private static int screenHeight;
	
	private ArrayList pathList;
	private File storageRoot;
	private Button okButton;
	private Button cancelButton;
	private TextView pathView;
	private String currentPath;

	public static TextView getPathView(SelectFilePathActivity activity)
	{
		return activity.pathView;
	}

	public static String getCurrentPath(SelectFilePathActivity activity)
	{
		return activity.currentPath;
	}
	
	private void applyLayout()
	{
		LayoutScaler.scaleView(pathView, screenWidth, screenHeight);
		LayoutScaler.scaleView(cancelButton, screenWidth, screenHeight);
		LayoutScaler.scaleView(okButton, screenWidth, screenHeight);
		LayoutScaler.scaleView(getListView(), screenWidth, screenHeight);
	}
	
	private void listDirectory(String directory)
	{
		pathList = new ArrayList();
		File dir = new File(directory);
		// Row 0 is the parent path, which File.getParent gives as null for a filesystem root.
		pathList.add(dir.getParent());
		collectDirectories(directory);
		setListAdapter(new FilePathAdapter(this, pathList));
	}
	
	private void collectDirectories(String directory)
	{
		File dir = new File(directory);
		File[] files = dir.listFiles();
		// listFiles() returns null for unreadable or missing directories
		if (files == null)
		{
			return;
		}
		for(int i = 0; i < files.length; i++)
		{
			// Only directories are added, and they keep the order listFiles returns, which is not
			// guaranteed to be sorted.
			if(files[i].isDirectory())
			{
				pathList.add(files[i].getPath());
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_path_select);
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		
		Window window = getWindow();
        int windowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The window height is derived from the screen width. For example, a 480-wide screen with
        // a design height of 800 gives 480 * 350 / 800 = 210.
        int windowHeight = screenWidth * 350 / LayoutScaler.getDesignHeight();
        window.setLayout(windowWidth, windowHeight);
		
		okButton = (Button) findViewById(R.id.file_path_ok);
		okButton.setOnTouchListener(this);
        okButton.setOnFocusChangeListener(this);        
		cancelButton = (Button) findViewById(R.id.file_path_cancel);
		cancelButton.setOnTouchListener(this);
		cancelButton.setOnFocusChangeListener(this);
		pathView = (TextView) findViewById(R.id.file_path);
		// applyLayout must run after findViewById, because it scales pathView, both buttons and
		// the list.
		applyLayout();
		storageRoot = Environment.getExternalStorageDirectory();
		String tip = String.format(getString(R.string.save_path_tip), SoMusicApp.getInstance().getSavePath());
		pathView.setText(tip);
		// The tip text and currentPath both start from the saved path, so OK without any tap keeps
		// the current setting.
		currentPath = SoMusicApp.getInstance().getSavePath();
		listDirectory(SoMusicApp.getInstance().getSavePath());
		okButton.setOnClickListener(new SavePathClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if(hasFocus)
		{
			v.setBackgroundResource(R.drawable.page_select_border);
		}
		else
		{
			v.setBackgroundResource(R.drawable.text_search_select_border);
		}
	}
	
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
    	super.onListItemClick(l, v, position, id);
    	// A tap on the entry equal to the storage root's parent is ignored, which stops navigation
    	// at that level. Any other tap stores the absolute path and relists that directory.
    	if(!((String)pathList.get(position)).equals(storageRoot.getParent()))
    	{
	    	String tip = String.format(getString(R.string.save_path_tip), new File((String) pathList.get(position)).getAbsolutePath());
	    	pathView.setText(tip);
	    	currentPath = new File((String) pathList.get(position)).getAbsolutePath();
			listDirectory((String) pathList.get(position));
    	}
    }

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Returning false lets the button's click listener still receive the touch, so the border
		// change does not block OK or cancel.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			view.setBackgroundResource(R.drawable.page_select_border);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			view.setBackgroundResource(R.drawable.text_search_select_border);
		}
		return false;
	}

}
