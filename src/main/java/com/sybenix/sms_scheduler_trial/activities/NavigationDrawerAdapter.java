/*
 * Builds the rows of the navigation drawer list from the fragment's menu titles. Each row is
 * inflated once, and its views are cached in a DrawerRowHolder stored as the row's tag. Every call
 * then refills those views for the requested position. Rows 0 to 4 show a count read from the
 * fragment's database, which is opened and closed around each single query. Rows 5 to 7 hide the
 * count. The selected marker follows the check state of the fragment's list view, so rows must be
 * redrawn when the checked item changes.
 */
package com.sybenix.sms_scheduler_trial.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends ArrayAdapter{

	Context context;
	final NavigationDrawerFragment fragment;
	
	public NavigationDrawerAdapter(NavigationDrawerFragment navigationdrawerfragment, ArrayList menuTitles, Context context) {
		super(context, R.layout.nav_drawer_list_row,menuTitles);
		fragment =  navigationdrawerfragment;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		
		DrawerRowHolder holder =null;
		
		// A null row means there is nothing to recycle. The cast requires the context passed to
		// the constructor to be an Activity.
		if (row==null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(R.layout.nav_drawer_list_row, parent, false);
			
			holder = new DrawerRowHolder(fragment);
			holder.selectedIcon = (ImageView)row.findViewById(R.id.nav_drawer_selected);
			holder.icon = (ImageView)row.findViewById(R.id.nav_drawer_pic);
			holder.nameView = (TextView)row.findViewById(R.id.nav_drawer_name);
			holder.sizeView = (TextView)row.findViewById(R.id.nav_drawer_size);
			
			row.setTag(holder);
		}else{
			holder = (DrawerRowHolder)row.getTag();
		}

		holder.nameView.setText((CharSequence) fragment.menuTitles.get(position));

		// Both visibilities are reset first, because a recycled row may still carry the state of
		// the position it showed last.
		holder.selectedIcon.setVisibility(View.INVISIBLE);
		if(fragment.drawerListView.isItemChecked(position)){
			holder.selectedIcon.setVisibility(View.VISIBLE);
		}
		holder.sizeView.setVisibility(View.VISIBLE);
		switch (position) {
		
		case 0:
			//scheduled sms
			fragment.database.open();
			holder.sizeView.setText(String.valueOf(fragment.database.getSmsCount(0)));
			fragment.database.close();
			holder.icon.setBackgroundResource(R.drawable.scheduled);
			break;
		case 1:		
			//sent sms
			fragment.database.open();
			holder.sizeView.setText(String.valueOf(fragment.database.getSmsCount(1)));
			fragment.database.close();
			holder.icon.setBackgroundResource(R.drawable.sent);
			break;
		case 2:		
			//drafts
			fragment.database.open();
			holder.sizeView.setText(String.valueOf(fragment.database.getSmsCount(2)));
			fragment.database.close();
			holder.icon.setBackgroundResource(R.drawable.drafts);
			break;
		case 3:		
			//templates
			fragment.database.open();
			holder.sizeView.setText(String.valueOf(fragment.database.getTemplateCount()));
			fragment.database.close();
			holder.icon.setBackgroundResource(R.drawable.templates);
			break;
		case 4:		
			//groups
			fragment.database.open();
			holder.sizeView.setText(String.valueOf(fragment.database.getGroupCount()));
			fragment.database.close();
			holder.icon.setBackgroundResource(R.drawable.mygroups);
			break;
		// Positions 5 to 7 have no count, so they hide the size view with GONE and it takes no
		// space. A position above 7 matches no case and keeps whatever icon the recycled row
		// already had.
		case 5:
			holder.sizeView.setVisibility(View.GONE);
			holder.icon.setBackgroundResource(R.drawable.settings);
			break;
		case 6:
			holder.sizeView.setVisibility(View.GONE);
			holder.icon.setBackgroundResource(R.drawable.import_export);
			break;
		case 7:
			holder.sizeView.setVisibility(View.GONE);
			holder.icon.setBackgroundResource(R.drawable.help_and_feedback);
			break;
		}
		
		return row;
	}

}
