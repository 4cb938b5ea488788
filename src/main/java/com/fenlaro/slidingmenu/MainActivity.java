/*
 * Hosts the app's pages in one frame under a navigation drawer. The drawer rows come from two
 * resource arrays, titles and icons, matched by position. A tap goes through displayView, which
 * swaps the fragment, checks the row, sets the title and closes the drawer. The drawer toggle also
 * hides the player's media controller while the drawer is open and shows it again once it closes.
 */
package com.fenlaro.slidingmenu;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenlaro.narcoticsanonymousspeakersfree.R;

/**
 * The main screen: a navigation drawer whose items show the speakers list, the serenity page and
 * the clean-time page in frame_container. It opens on the speakers list.
 */
public class MainActivity extends Activity
{
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] navMenuTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		// Must hold an icon at every index that navMenuTitles has; where it has none,
		// getResourceId returns 0 and the row shows no image.
		final TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, R.id.title, navMenuTitles)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// The superclass already fills R.id.title from navMenuTitles; only the icon is
				// added here.
				View row = super.getView(position, convertView, parent);
				((ImageView) row.findViewById(R.id.icon)).setImageResource(navMenuIcons.getResourceId(position, 0));
				return row;
			}
		});
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				displayView(position);
			}
		});

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close)
		{
			@Override
			public void onDrawerClosed(View view)
			{
				super.onDrawerClosed(view);
				PlayTrackFragment.showMediaController();
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
				PlayTrackFragment.hideMediaController(); //Keeps the player's controller off the drawer
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// On a recreation the fragment manager restores the fragment that was shown, so the list
		// is forced only on the first creation.
		if(savedInstanceState == null)
		{
			displayView(0);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate and any state restore, and matches the home indicator to whether the
		// drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The action bar's home icon opens and closes the drawer.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the fragment of drawer item position, sets the title and closes the drawer.
	 */
	private void displayView(int position)
	{
		// Positions 1 and 2 pick the other two pages; 0 falls to the default branch and shows the
		// list.
		Fragment fragment;
		switch(position)
		{
			case 1:
				fragment = new SerenityFragment();
				break;
			case 2:
				fragment = new SobrietyFragment();
				break;
			default:
				fragment = new HomeFragment();
				break;
		}
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		mDrawerList.setItemChecked(position, true);
		// position must lie inside navMenuTitles; taps always do, because the drawer adapter holds
		// those same titles.
		setTitle(navMenuTitles[position]);
		mDrawerLayout.closeDrawer(mDrawerList);
	}
}
