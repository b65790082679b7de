/*
 * Fills a list in the given content view with one "name (count)" row per folder and reports the
 * tapped folder to the listener. Rows are built in the folders' order, so a row's position indexes
 * the same folder.
 */
package com.dalvario.dgq.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvario.dgq.util.select.ImageFolder;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹选择弹窗：列出文件夹名和图片数，点一项回调 FolderSelectListener。
 */
public class FolderPopupWindow extends PopupWindow {
	private FolderSelectListener folderSelectListener;

	public interface FolderSelectListener {
		void onFolderSelected(ImageFolder folder);
	}

	public FolderPopupWindow(int width, int height, final List<ImageFolder> folders, View contentView) {
		// Focusable, and with outside touch enabled, a tap outside the window dismisses it.
		super(contentView, width, height, true);
		setOutsideTouchable(true);
		List<String> names = new ArrayList<String>();
		for (ImageFolder folder : folders) {
			names.add(folder.name + " (" + folder.images.size() + ")");
		}
		// contentView must contain a ListView with this id.
		ListView list = (ListView) contentView.findViewById(R.id.lv_folder_dir);
		list.setAdapter(new ArrayAdapter<String>(contentView.getContext(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at tap time, so it may be set after construction; with none
				// set, taps do nothing.
				if (folderSelectListener != null) {
					folderSelectListener.onFolderSelected(folders.get(position));
				}
			}
		});
	}

	public void setFolderSelectListener(FolderSelectListener listener) {
		this.folderSelectListener = listener;
	}
}
