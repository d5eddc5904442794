/*
 * Builds a SlidingMenu whose content layout holds the fragment container and whose menu is a list
 * of the menu_list strings. Rows 0 to 2 swap the fragment in fl_content and close the menu if it
 * is open. Row 3 starts RegistActivity instead and leaves the menu as it is. HomeFragment receives
 * the menu through its static setSlidMenu.
 */
package com.quatator.koudailishi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Hosts the sliding menu and the fragment chosen in it (home, my comments, settings).
 */
public class MainActivity extends FragmentActivity {
	private SlidingMenu mMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenu = new SlidingMenu(this);
		mMenu.setContent(getLayoutInflater().inflate(R.layout.main_content, null));
		ListView list = new ListView(this);
		list.setBackgroundColor(0xFFEDE3D6);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.menu_list)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 3) {
					startActivity(new Intent(MainActivity.this, RegistActivity.class));
					return;
				}
				// Any row other than 0, 1 and 3 shows SettingFragment.
				show(position == 0 ? new HomeFragment()
						: position == 1 ? new SendComment() : new SettingFragment());
				if (mMenu.isMenuShowing()) {
					mMenu.toggle();
				}
			}
		});
		mMenu.setMenu(list);
		setContentView(mMenu);
		HomeFragment.setSlidMenu(mMenu);
		// After a recreation, the fragment manager restores the shown fragment itself, so a new
		// HomeFragment is added only on a first start.
		if (savedInstanceState == null) {
			show(new HomeFragment());
		}
	}

	private void show(Fragment f) {
		// replace drops whatever fragment sits in fl_content. commit is carried out later on the
		// main thread, not at once.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, f).commit();
	}

	public void changeSlide() {
		mMenu.toggle();
	}
}
