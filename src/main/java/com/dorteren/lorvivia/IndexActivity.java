/*
 * Main screen with five bottom tabs, each tied to its own fragment. The fragment list, container
 * and radio group are handed to FragmentTabAdapter. The activity's own listener records
 * currentTabIndex from the checked button id. openPages, called last in onCreate, checks the tab
 * named by the "page" extra, so any listener set up earlier sees that check.
 */
package com.dorteren.lorvivia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorteren.lorvivia.adapter.FragmentTabAdapter;
import com.dorteren.lorvivia.fragment.GFQFragment;
import com.dorteren.lorvivia.fragment.HBBFragment;
import com.dorteren.lorvivia.fragment.JXTFragment;
import com.dorteren.lorvivia.fragment.XLBFragment;
import com.dorteren.lorvivia.fragment.YQWFragment;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends FragmentActivity {
	
	/**
	 * List order is the tab order: index i belongs to radioBtn i, matching the values
	 * currentTabIndex and openPages use.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	private RadioGroup radioGroup;

	private RadioButton radioBtn0;
	private RadioButton radioBtn1;
	private RadioButton radioBtn2;
	private RadioButton radioBtn3;
	private RadioButton radioBtn4;

	private FragmentTabAdapter tabAdapter;
	private FragmentManager fragmentManager;

	/**
	 * Set to 0 in onCreate and then to 0–4 by the radio group listener; an unmatched id leaves it
	 * as it was.
	 */
	private int currentTabIndex;

	private List<RadioButton> radioList = new ArrayList<RadioButton>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the fragments saved before a recreate are not restored, as the five below take
		// their place; the checked tab, restored with the views, shows its own.
		super.onCreate(null);
		setContentView(R.layout.activity_index);
		
		fragmentManager = getSupportFragmentManager();

		
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		radioBtn0 = (RadioButton) findViewById(R.id.nav_radio0);
		radioBtn1 = (RadioButton) findViewById(R.id.nav_radio1);
		radioBtn2 = (RadioButton) findViewById(R.id.nav_radio2);
		radioBtn3 = (RadioButton) findViewById(R.id.nav_radio3);
		radioBtn4 = (RadioButton) findViewById(R.id.nav_radio4);

		currentTabIndex=0;
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId==radioBtn0.getId()){
						currentTabIndex=0;
					}
					else if(checkedId==radioBtn1.getId()){
						currentTabIndex=1;
					}
					else if(checkedId==radioBtn2.getId()){
						currentTabIndex=2;
					}
					else if(checkedId==radioBtn3.getId()){
						currentTabIndex=3;
					}
					else if(checkedId==radioBtn4.getId()){
						currentTabIndex=4;
					}
				
			}
		});

		fragments.add(new XLBFragment());
		fragments.add(new HBBFragment());
		fragments.add(new JXTFragment());
		fragments.add(new GFQFragment());
		fragments.add(new YQWFragment());
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.content, radioGroup);


		// This extra listener only prints the index of the newly checked tab.
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
		@Override
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
		System.out.println("Extra---- " + index + " checked!!! ");
			}
		});
      radioList.add(radioBtn0);
      radioList.add(radioBtn1);
      radioList.add(radioBtn2);
      radioList.add(radioBtn3);
      radioList.add(radioBtn4);
      // Runs after the adapter and both listeners are set, so checking a button here reaches them.
      openPages();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.index, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		// The settings item is reported as handled without doing anything; other items go to the
		// superclass.
		return id == R.id.action_settings ? true : super.onOptionsItemSelected(item);

	}
	/**
	 * 根据上页传过来的type判断Tab
	 */
	private void openPages(){
		// -1 when the extra is missing; any value outside 0–4 checks nothing, leaving the layout's
		// own checked state.
		int type = getIntent().getIntExtra("page", -1);

		switch (type) {
		case 0:
			radioBtn0.setChecked(true);
			break;
		case 1:
			radioBtn1.setChecked(true);
			break;
		case 2:
			radioBtn2.setChecked(true);
			break;
		case 3:
			radioBtn3.setChecked(true);
			break;
		case 4:
			radioBtn4.setChecked(true);
			break;
		default:
			break;
		}
	}
}
