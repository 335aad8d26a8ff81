/*
 * Lists up to four skins from BaseActivity.skinList in fixed rows. A row shows a radio button when
 * its skin package is installed and a download button when it is not. Choosing a radio points
 * SplashActivity.appContext at that skin package, asks the activity to resumeView, saves the
 * choice and reloads the drawables. A download button opens a SkinDownloadDialog with type 2. A
 * SkinListWaiter thread polls for the skin list at construction. The static currentDialog lets
 * SkinDownloadHandler close this dialog once a download completes.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SplashActivity;
import com.iflytek.somusic.app.lovemusic.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SkinChangeDialog extends Dialog implements View.OnClickListener
{

    /**
     * Holds the most recently constructed instance. SkinDownloadHandler dismisses it when a skin
     * download completes.
     */
    public static SkinChangeDialog currentDialog;
    /**
     * Written only by SkinListWaiter's background thread, as a polling clock that advances in
     * steps of 10.
     */
    int elapsedMillis;
    SkinHandler handler;
    private TextView titleView;
    private RadioButton skinRadio1;
    private RadioButton skinRadio2;
    private RadioButton skinRadio3;
    private RadioButton skinRadio4;
    private TextView skinNameView1;
    private TextView skinNameView2;
    private TextView skinNameView3;
    private TextView skinNameView4;
    private ImageButton downloadButton1;
    private ImageButton downloadButton2;
    private ImageButton downloadButton3;
    private ImageButton downloadButton4;
    /**
     * The three lists run in parallel: index i of each holds the radio, name view and download
     * button for skin i.
     */
    private List radioButtons;
    private List nameViews;
    private List downloadButtons;
    private View contentView;
    private Context context;
    private SkinDownloadDialog downloadDialog = null;
    /**
     * Installed skin packages from SkinUtils, read once at construction. hasPackage and
     * getSkinContext both search this list.
     */
    private List packages;
    /**
     * Skin entries, one per row. Starts as BaseActivity.skinList and is overwritten by
     * SkinListWaiter on each poll.
     */
    List skins;

	public SkinChangeDialog(Context context, String title)
	{
		super(context, R.style.myDialogTheme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set on every construction, so an older dialog is no longer reachable through the static
        // field.
        currentDialog = this;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().setAttributes(p);
		
		radioButtons = new ArrayList();
		nameViews = new ArrayList();
		downloadButtons = new ArrayList();
		this.context = context;
		contentView = inflater.inflate(R.layout.skin_changing_dialog, null);
		setContentView(contentView);
		p.x = 0;
		p.y = 0;
		// Width is 90% of the display width; for example, 480 px gives 432.
		p.width = (int)(display.getWidth() * 0.9);

		titleView = (TextView)contentView.findViewById(R.id.skin_changing_title);
		packages = SkinUtils.getSkinPackages(context);
		handler = new SkinHandler(this);
		skins = BaseActivity.skinList;
		// Polling starts before the rows are filled, so the first fill uses whatever list exists
		// at this moment.
		startWaiting();

		bindViews();
		updateSkinDrawables();
	}

    /**
     * Identity search over downloadButtons. Returns -1 for a view that is not in the list.
     */
    private int indexOfButton(View button)
    {
        for(int i = 0; i < downloadButtons.size(); i++)
        {
            if(button == downloadButtons.get(i))
                return i;
        }

        return -1;
    }


	private void startWaiting()
	{
		Thread loader = new Thread(new SkinListWaiter(this));
		loader.start();
	}

	/**
	 * 绑定界面控件
	 */
	private void bindViews()
	{
		skinRadio1 = (RadioButton)findViewById(R.id.skin1_select);
		skinRadio2 = (RadioButton)findViewById(R.id.skin2_select);
		skinRadio3 = (RadioButton)findViewById(R.id.skin3_select);
		skinRadio4 = (RadioButton)findViewById(R.id.skin4_select);
		skinNameView1 = (TextView)findViewById(R.id.skin1_name);
		skinNameView2 = (TextView)findViewById(R.id.skin2_name);
		skinNameView3 = (TextView)findViewById(R.id.skin3_name);
		skinNameView4 = (TextView)findViewById(R.id.skin4_name);
		downloadButton1 = (ImageButton)findViewById(R.id.skin1_download);
		downloadButton2 = (ImageButton)findViewById(R.id.skin2_download);
		downloadButton3 = (ImageButton)findViewById(R.id.skin3_download);
		downloadButton4 = (ImageButton)findViewById(R.id.skin4_download);

		radioButtons.add(skinRadio1);
		radioButtons.add(skinRadio2);
		radioButtons.add(skinRadio3);
		radioButtons.add(skinRadio4);

		nameViews.add(skinNameView1);
		nameViews.add(skinNameView2);
		nameViews.add(skinNameView3);
		nameViews.add(skinNameView4);

		downloadButtons.add(downloadButton1);
		downloadButtons.add(downloadButton2);
		downloadButtons.add(downloadButton3);
		downloadButtons.add(downloadButton4);

		populateSkinItems();
	}

	/**
	 * 根据给定的名字判断皮肤包是否已安装
	 *
	 * @param skinPkgName 给定的包名
	 * @return 如果在已安装包列表中有给定的包名,返回true
	 */
	private boolean hasPackage(String skinPkgName)
	{
		// Compares package names exactly; the caller trims the name before passing it in.
		for (int i=0; i<packages.size(); i++)
		{
			if (((PackageInfo)packages.get(i)).packageName.equals(skinPkgName))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * 获取皮肤包的context
	 *
	 * @param skinPkgName 包名
	 * @return 该皮肤包的context
	 */
	private Context getSkinContext(String skinPkgName)
	{
		Context skinContext = null;
		int i = 0;
		for(i = 0; i < packages.size(); i++)
		{
			// Only the requested name is trimmed. The method falls back to the dialog's own
			// context when no installed package matches or createSkinContext returns null.
			if (skinPkgName.trim().equals(((PackageInfo)packages.get(i)).packageName))
			{
				skinContext = SkinUtils.createSkinContext(this.context, ((PackageInfo)packages.get(i)).packageName);
				break;
			}
		}

		return skinContext == null ? this.context : skinContext;

	}
	
		


	/**
	 * 显示皮肤选项
	 */
	final void populateSkinItems() {

		// There are always four rows. Click listeners are set before the try, so every row gets
		// them. When skins is null or shorter than four, skins.get throws, and the empty catch
		// leaves that row's text and visibility as inflated.
		int size = nameViews.size();
		
		boolean isSetAlready = false;
		
		for(int i = 0; i < size;i++)
		{
            ((RadioButton)radioButtons.get(i)).setOnClickListener(this);
			((ImageButton)downloadButtons.get(i)).setOnClickListener(this);
			try
			{
				((TextView)nameViews.get(i)).setText(((SkinInfo)skins.get(i)).skinName);
				// An installed skin hides its download button and shows its radio, which is
				// checked if its package equals the saved skin name.
				if (hasPackage(((SkinInfo)skins.get(i)).packageName.trim())) {
					((ImageButton)downloadButtons.get(i)).setVisibility(View.GONE);
					((RadioButton)radioButtons.get(i)).setVisibility(View.VISIBLE);
					if(((SkinInfo)skins.get(i)).packageName.trim().equals(SkinUtils.getSkinName(context)))
					{
						((RadioButton)radioButtons.get(i)).setChecked(true);	
						isSetAlready = true;
					}
				} else {
					((ImageButton)downloadButtons.get(i)).setVisibility(View.VISIBLE);
					((RadioButton)radioButtons.get(i)).setVisibility(View.GONE);
				}
			}
			catch(Exception e)
			{
			}
			
		}
		// When no installed skin matched the saved name, the entry whose package is this app's own
		// is checked and saved as the current skin.
		if(!isSetAlready)
		{
			try
			{
				for(int i = 0; i < size;i++)
				{
					if(((SkinInfo)skins.get(i)).packageName.trim().equals(context.getPackageName()))
					{
						((RadioButton)radioButtons.get(i)).setChecked(true);	
						SkinUtils.saveSkinName(context, "com.iflytek.somusic.app");
					}
				}
			}
			catch(Exception e)
			{
				// Any exception here ends the method, leaving the later rows unchecked.
				return;
			}
		}

	}

	/**
	 * 清除所有的选择状态
	 */
	private void clearChecked() {
		for(int i = 0; i < radioButtons.size(); i++)
		{
			((RadioButton)radioButtons.get(i)).setChecked(false);
		}
	}

	/**
	 * 更新皮肤素材
	 */
	private void updateSkinDrawables() {
		// Drawables are looked up through SplashActivity.appContext, so after a skin switch they
		// come from the chosen skin package.
		for(int i = 0; i < radioButtons.size(); i++)
		{
			((RadioButton)radioButtons.get(i)).setButtonDrawable(getDrawableByName("checkbox"));
			((ImageButton)downloadButtons.get(i)).setBackgroundDrawable(getDrawableByName("skin_download_button1"));
		}
	}

	/**
	 * 根据名称获取皮肤素材
	 * @param name 素材名称
	 * @return 素材
	 */
	public Drawable getDrawableByName(String name) {
		// Fills the shared context with this dialog's context only when it is still null. The
		// named drawable is then resolved in whichever package that context belongs to.
		if(SplashActivity.appContext == null) SplashActivity.appContext = context;
		return SplashActivity.appContext.getResources().getDrawable(SplashActivity.appContext.getResources().getIdentifier(name, "drawable", SplashActivity.appContext.getPackageName()));
	}

	public void onClick(View v) {

		if (v instanceof  RadioButton) {
			// Clearing every radio first leaves only the clicked one checked.
			clearChecked();
			for (int i = 0; i < radioButtons.size(); i++) {
				if (v == radioButtons.get(i)) {
					// Swaps the shared context before resumeView and updateSkinDrawables run, so
					// their lookups through it use the chosen skin package.
					SplashActivity.appContext = getSkinContext(((SkinInfo) skins.get(i)).packageName);
					((BaseActivity) context).resumeView();
					((RadioButton) radioButtons.get(i)).setChecked(true);
					SkinUtils.saveSkinName(context, ((SkinInfo) skins.get(i)).packageName);
					updateSkinDrawables();
					return;
				}
			}
		}else if (v instanceof ImageButton) {
            int buttonIndex = indexOfButton(v);

            if(buttonIndex != -1)
            {
                // Any earlier download dialog is dismissed first, so at most one is kept in
                // downloadDialog.
                if(downloadDialog != null)
                {
                    downloadDialog.dismiss();
                    downloadDialog = null;
                }
                downloadDialog = new SkinDownloadDialog(context, "皮肤下载", (SkinInfo)skins.get(buttonIndex), 2);
            }

            downloadDialog.show();
        }
	}
}
