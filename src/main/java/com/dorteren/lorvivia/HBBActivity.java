/*
 * Hosts three fragments of one class, each with its own layout, switched by a three-button radio
 * group, with a title bar showing the chosen tab's name. The starting tab comes from the "select"
 * extra (default 0), and its fragment is added directly in onCreate. Later tab changes go through
 * change(), which adds a fragment the first time it is shown and hides the others. The back button
 * finishes the activity and the login button opens LoginInformationActivity.
 */
package com.dorteren.lorvivia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorteren.lorvivia.adapter.FragmentTabAdapter;
import com.dorteren.lorvivia.fragment.HHB_1Fragment;

import java.util.ArrayList;
import java.util.List;

public class HBBActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Index i holds the fragment for radio button i.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup radioGroup;
	private RadioButton radioBtn0;
	private RadioButton radioBtn1;
	private RadioButton radioBtn2;
	private FragmentTabAdapter tabAdapter;
	private FragmentManager fragmentManager;
	private TextView  tittletext;

	private List<RadioButton> radioList = new ArrayList<RadioButton>();

	/**
	 * Index of the shown tab; a "select" extra outside 0–2 makes fragments.get throw in onCreate.
	 */
	private int currentselect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the fragments saved before a recreate are not restored, as the three below take
		// their place; the checked tab, restored with the views, shows its own.
		super.onCreate(null);
		setContentView(R.layout.activity_hbb);
		fragmentManager = getSupportFragmentManager();
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		radioBtn0 = (RadioButton) findViewById(R.id.nav_radio0);
		radioBtn1 = (RadioButton) findViewById(R.id.nav_radio1);
		radioBtn2 = (RadioButton) findViewById(R.id.nav_radio2);
		tittletext=(TextView) findViewById(R.id.tittle);
		List<RadioButton> radiolist=new ArrayList<RadioButton>();
		radiolist.add(radioBtn0);
		radiolist.add(radioBtn1);
		radiolist.add(radioBtn2);
	     
		fragments.add(new HHB_1Fragment(R.layout.view_hbb_1));
		fragments.add(new HHB_1Fragment(R.layout.view_hbb_2));
		fragments.add(new HHB_1Fragment(R.layout.view_hbb_3));
		currentselect=getIntent().getIntExtra("select",0);
	       FragmentTransaction ft= fragmentManager.beginTransaction();
	       ft.add(R.id.content, fragments.get(currentselect));
	       ft.commit();
		   // The checked-change listener is registered only after this line, so this call does not
		   // run change() or set the title. The first fragment is added by the transaction above,
		   // and the title, the tab's own text, is set here.
		   radiolist.get(currentselect).setChecked(true);
		   tittletext.setText(radiolist.get(currentselect).getText());
		// Maps the checked button to its title and index; an id matching none of the three buttons
		// changes nothing.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==radioBtn0.getId()){
					tittletext.setText("公告通知");
					currentselect=0;
					change(0);
				}
				else if(checkedId==radioBtn1.getId()){
					tittletext.setText("课例集");
					currentselect=1;
					change(1);
				}
				else if(checkedId==radioBtn2.getId()){
					tittletext.setText("家长学");
					currentselect=2;
					change(2);
				}
				
			}
            // For i = 1: fragment 1 is added if it is not yet attached and then shown, while
            // fragments 0 and 2 are hidden, all in one transaction.
            private void change(int i){
            	FragmentTransaction ft = fragmentManager.beginTransaction();
				
				for (int j = 0; j < fragments.size(); j++) {
					if(j==i){
						Fragment fra=fragments.get(j);
						if(!fra.isAdded()){	
							ft.add(R.id.content,fra);
						}
						ft.show(fra);
					}else{
						ft.hide(fragments.get(j));
					}
					
				}
				ft.commit();
            }
		});



		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Both ids are checked, so a view could match only one of them; login opens
		// LoginInformationActivity and back closes this screen.
		if (v.getId() == R.id.login) {
			Intent intent = new Intent(this, LoginInformationActivity.class);
			startActivity(intent);
		}
		if(v.getId()==R.id.back){
			finish();
		}

	}
}
