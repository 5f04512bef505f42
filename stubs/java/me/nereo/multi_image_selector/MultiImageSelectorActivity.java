/*
 * Shows only image files lying directly in the DCIM and Pictures folders, not in their subfolders,
 * unlike the library, which reads its images from the media store.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the MultiImageSelector library's picker, which no registry here serves. It lists
 * the images of the device's DCIM and Pictures folders; the user ticks up to "max_select_count"
 * of them ("select_count_mode" 0: one tap picks one) and gets their paths back as "select_result".
 * It has no camera entry, whatever "show_camera" says.
 */
public class MultiImageSelectorActivity extends Activity {
	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int max = getIntent().getIntExtra("max_select_count", 9);
		final boolean single = getIntent().getIntExtra("select_count_mode", 1) == 0;
		for (String dir : new String[] { Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES }) {
			File[] files = Environment.getExternalStoragePublicDirectory(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].getName().matches("(?i).*\\.(jpe?g|png)")) {
					paths.add(files[i].getPath());
				}
			}
		}
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (single) {
					done();
				} else if (listView.getCheckedItemCount() > max) {
					listView.setItemChecked(position, false);
				}
			}
		});
		Button ok = new Button(this);
		ok.setText("完成");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(ok);
		setContentView(layout);
	}

	private void done() {
		ArrayList<String> chosen = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < paths.size(); i++) {
			if (checked.get(i)) {
				chosen.add(paths.get(i));
			}
		}
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		finish();
	}
}
