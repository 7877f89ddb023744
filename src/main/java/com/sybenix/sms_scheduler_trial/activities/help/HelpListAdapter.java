/*
 * Adapter for the help list. It inflates help_list_row views and reuses them through a ViewHolder
 * tag. For each position it sets the label from HelpFragment.items, an icon, and a
 * HelpRowClickListener that runs the matching fragment action.
 */
package com.sybenix.sms_scheduler_trial.activities.help;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

public class HelpListAdapter extends ArrayAdapter {
	
	Context context;
	final HelpFragment fragment;
	
	public HelpListAdapter(HelpFragment fragment,Context context) {
		// The list given to ArrayAdapter is the fragment's items, so the row count follows that
		// list's size.
		super(context,R.layout.help_list_row, fragment.items );
		this.fragment = fragment;
		this.context = context;
		
		
	}  
	
	
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent){
       ViewHolder holder = null;
       if (convertView == null){
          // The cast needs context to be an Activity, and HelpFragment passes getActivity().
          LayoutInflater inflater=((Activity)context).getLayoutInflater();
          convertView = inflater.inflate(R.layout.help_list_row, parent,false);
          holder = new ViewHolder(fragment);
          holder.title = (TextView)convertView.findViewById(R.id.help_name);
          holder.icon = (ImageView)convertView.findViewById(R.id.help_pic);
          // Storing the holder as the tag lets a recycled row skip findViewById on its next bind.
          convertView.setTag(holder);
       }else{
          holder = (ViewHolder)convertView.getTag();
       }
       
       holder.title.setText(fragment.items.get(position));
       
       // Icons follow the fixed item order; any position above 5 keeps whatever icon the recycled
       // view already had.
       switch(position)
       {
       case 0:
    	   holder.icon.setBackgroundResource(R.drawable.upgrade);
    	   break;
       case 1:
    	   holder.icon.setBackgroundResource(R.drawable.help);
    	   break;
       case 2:
    	   holder.icon.setBackgroundResource(R.drawable.tell_a_frnd);
    	   break;
       case 3:
    	   holder.icon.setBackgroundResource(R.drawable.rate_us);
    	   break;
       case 4:
    	   holder.icon.setBackgroundResource(R.drawable.feedback);
    	   break;
       case 5:
    	   holder.icon.setBackgroundResource(R.drawable.about_us);
    	   break;
    	   default:
    		  
    	  
       }
       
       
       
       
       // A new listener is set on every bind, so a recycled row always acts on its current
       // position.
       convertView.setOnClickListener(new HelpRowClickListener(HelpListAdapter.this, position));
       
       return convertView;
       
    }
	

	

}
