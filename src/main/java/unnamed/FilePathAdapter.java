/*
 * Feeds a directory browser list where each row shows one absolute path from a caller-owned list
 * by its last path segment, with a fixed icon. Row 0 is special and shows either the storage
 * root's name or a go-up label. Recycled row views keep a PathViewHolder in their tag, so
 * inflation and scaling run only for new views.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.somusic.app.R;

import java.io.File;
import java.util.ArrayList;

// 本地浏览列表的适配器
public class FilePathAdapter extends BaseAdapter{

	/**
	 * Static, so every instance shares the screen size measured by the most recent constructor.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private LayoutInflater inflater;
	//仅仅存放当前目录下的所有文件的绝对路径
	private ArrayList paths = null;
	private Context context = null;	//添加此Context是为了在getView里获取屏幕参数
	
	//paths表示路径的列表
	public FilePathAdapter(Context context, ArrayList paths)
	{
		inflater = LayoutInflater.from(context);
		this.paths = paths;
		this.context = context;
		screenWidth = ScreenUtils.getScreenWidth(context);
		screenHeight = ScreenUtils.getScreenHeight(context);
	}
	
	public int getCount() {
		return paths.size();
	}

	public Object getItem(int position) {
		// getView casts elements to String, so the list must hold only strings.
		return paths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	//获取当前目录下信息,然后适当匹配View
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PathViewHolder holder=null;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.file_path_list_item,null);
			// Minimum height is 40 design units scaled by screen width over design height; e.g.
			// width 480 and design height 800 give 480*40/800 = 24 px.
			convertView.setMinimumHeight(ScreenUtils.getScreenWidth(context) * 40 / LayoutScaler.getDesignHeight());
			holder = new PathViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.file_icon);
			//自适应分辨率
			LayoutScaler.scaleTextView(holder.nameView, screenWidth, screenHeight);
			LayoutScaler.scaleView(holder.iconView, screenWidth, screenHeight);
			convertView.setTag(holder);
		}else{
			holder = (PathViewHolder)convertView.getTag();
		}
		
		//根据position加载不同布局
		File root = Environment.getExternalStorageDirectory();
		// Position 0 is treated as the parent entry; it shows the storage root's own name when its
		// path equals the root's parent directory.
		if (position == 0) {
			if (((String)paths.get(position)).equals(root.getParent())) {
				holder.nameView.setText(root.getName());
			} else {
				holder.nameView.setText("返回上一级");	
			}
			convertView.setPadding(0, 0, 0, 0);//左上右下
		}
		else { //显示路径文件夹
			final String path = (String)paths.get(position);
			// Takes everything after the last slash, e.g. "/sdcard/music" gives "music"; a path
			// with no slash gives lastIndexOf -1, so the whole string is shown.
			String name = path.substring(path.lastIndexOf("/") + 1);
			holder.nameView.setText(name);
			convertView.setPadding(15, 0, 0, 0);
		}
		holder.iconView.setImageResource(R.drawable.a);
		
		return convertView;
	}
}
