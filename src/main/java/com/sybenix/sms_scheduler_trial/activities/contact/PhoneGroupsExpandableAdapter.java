/*
 * Expandable adapter for PhoneGroupsFragment. Groups come from groupData maps (group_name,
 * group_check, group_id). Rows come from contactsByGroup, one map per contact with
 * child_contact_id, child_name and a child_number list. Check state lives in childData, a separate
 * per-group list matched by contact id and a single number. getGroupView binds names and checks,
 * while getChildView binds the primary number, looks up the childData row, and asks the fragment
 * to build extra-number rows. Both attach listeners that write back to these lists and then call
 * notifyDataSetChanged on the fragment's adapter.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every override here reads groupData, contactsByGroup and childData from the fragment, so those
 * lists must be updated before notifyDataSetChanged.
 */
class PhoneGroupsExpandableAdapter extends SimpleExpandableListAdapter
{
	final PhoneGroupsFragment parent;
	/**
	 * Used for child rows; group rows use the activity's inflater instead.
	 */
	private final LayoutInflater inflater;
	
	PhoneGroupsExpandableAdapter(PhoneGroupsFragment pgf, Context context, List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom,
		int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom, int[] childTo, LayoutInflater li)
	{
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
		this.parent = pgf;
		this.inflater = li;
	}
	
	@Override
	public boolean areAllItemsEnabled()
	{
		// Every row counts as enabled, so every row can take clicks.
		return true;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Returns the contactsByGroup map, not the childData entry that holds the check state.
		return ((ArrayList)this.parent.contactsByGroup.get(groupPosition)).get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// The id is the child's flat index across all groups. With group sizes 3 and 2, group 1
		// child 1 gives 3 + 1 = 4. Ids shift when an earlier group changes size, which is why
		// hasStableIds returns false.
		long childId = childPosition;
		for(int counted=0; counted < groupPosition; counted++)
		{
			// Adds the size of each earlier group; the loop is empty for group 0, so there the id
			// is just childPosition.
			childId += (long)((ArrayList)this.parent.contactsByGroup.get(counted)).size();
		}
		return childId;
	}
	
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		((ArrayList)this.parent.childData.get(groupPosition)).get(childPosition);
		
		ChildRowHolder holder = null;
		// Inflate only when no recycled row is given; otherwise reuse the holder stored in its
		// tag.
		if(convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.contacts_list_row, parent, false);
			holder = new ChildRowHolder(this.parent);
			
			holder.nameView = (TextView)convertView.findViewById(R.id.contact_list_row_contact_name);
			holder.numberView = (TextView)convertView.findViewById(R.id.contact_list_row_contact_number);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.contact_list_row_contact_check);
			holder.primarySpace = (RelativeLayout)convertView.findViewById(R.id.contact_list_primary_contact_space);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildRowHolder)convertView.getTag();
		}
		
		// Each contactsByGroup entry holds the contact id, the name and a list of ContactEntry
		// numbers. The first number is the primary one shown in this row. Precondition: the list
		// is non-empty.
		final long childContactId = (Long)((HashMap)((ArrayList)this.parent.contactsByGroup.get(groupPosition)).get(childPosition)).get("child_contact_id");
        // Cast to String; the map must hold a String under child_name.
        final String childName = (String)((HashMap)((ArrayList)this.parent.contactsByGroup.get(groupPosition)).get(childPosition)).get("child_name");
        holder.nameView.setText(childName);
        // A list of ContactEntry objects, unlike childData, whose child_number is a single String.
        final ArrayList childNumbers = (ArrayList)((HashMap)((ArrayList)this.parent.contactsByGroup.get(groupPosition)).get(childPosition)).get("child_number");
        
        // Example: an entry labelled "Home" with number "123" shows "Home: 123".
        holder.numberView.setText(""+((ContactEntry)childNumbers.get(0)).label+": "+((ContactEntry)childNumbers.get(0)).number);
        
        // locate the same contact and primary number in childData
        int childPositionInOtherArray = 0;
        // Find the childData entry for this contact whose child_number equals the primary entry's
        // number; its child_check drives the checkbox. Precondition: such an entry exists.
        for(childPositionInOtherArray=0; childPositionInOtherArray < ((ArrayList)this.parent.childData.get(groupPosition)).size(); childPositionInOtherArray++)
        {
        	if((childContactId == (Long)((HashMap)((ArrayList)this.parent.childData.get(groupPosition)).get(childPositionInOtherArray)).get("child_contact_id"))
        	   && ((String)(((HashMap)((ArrayList)this.parent.childData.get(groupPosition)).get(childPositionInOtherArray)).get("child_number"))).equals(((ContactEntry)childNumbers.get(0)).number))
        	{
        		break;
        	}
        }
        
        // If no childData entry matched, the index equals the list size here and get throws
        // IndexOutOfBoundsException.
        if((Boolean)((HashMap)((ArrayList)this.parent.childData.get(groupPosition)).get(childPositionInOtherArray)).get("child_check"))
        {
        	holder.checkBox.setChecked(true);
        }
        else
        {
        	holder.checkBox.setChecked(false);
        }
        
        // This is looked up on every bind, because the inflate branch above does not set it.
        holder.extraNumbersLayout = (LinearLayout)convertView.findViewById(R.id.contacts_list_row_extra_numbers_layout);
        
        ArrayList extraNumbers = new ArrayList<ContactEntry>();
        // Numbers after the first become extra rows. The fragment builds each one with its own
        // views.
        for(int counted=1 ; counted < childNumbers.size(); counted++)
        {
        	extraNumbers.add((ContactEntry)childNumbers.get(counted));
        }
        
        if(extraNumbers.size() > 0)
        {
        	holder.extraNumbersLayout.setVisibility(LinearLayout.VISIBLE);
        	// A recycled row may still hold extra rows from another contact, so it is cleared
        	// before adding.
        	holder.extraNumbersLayout.removeAllViews();
        	for(int counted=0; counted < extraNumbers.size(); counted++)
        	{
        		// Read inside the loop, though it is the same for every extra number of this
        		// group.
        		final long groupId = (long)(Long)((HashMap)this.parent.groupData.get(groupPosition)).get("group_id");
        		// The fragment's own getChildView overload builds each extra-number row; a contact
        		// with three numbers gets two of them.
        		View extraNumber = this.parent.getChildView(groupPosition, childPosition, (ContactEntry)(extraNumbers.get(counted)), childName, childContactId,
        				this.parent.getActivity().getLayoutInflater(), groupId, parent);
        		holder.extraNumbersLayout.addView(extraNumber);
        	}
        }
        else
        {
        	// Single-number contacts hide the layout, leaving any old rows in it unshown.
        	holder.extraNumbersLayout.setVisibility(LinearLayout.GONE);
        }
        
        // Listeners are rebuilt on each bind so a recycled row acts on its current position. They
        // index childData, so they get the position found above, not childPosition.
        holder.checkBox.setOnClickListener(new PhoneGroupChildCheckClickListener(this, holder, groupPosition, childPositionInOtherArray));
        holder.primarySpace.setOnClickListener(new PhoneGroupChildRowClickListener(this, holder, groupPosition, childPositionInOtherArray));
        
		return convertView;
	}
	
	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Counts contacts from contactsByGroup; childData is indexed separately, which is why
		// getChildView searches it instead of reusing childPosition.
		return ((ArrayList)this.parent.contactsByGroup.get(groupPosition)).size();
	}
	
	@Override
	public Object getGroup(int groupPosition)
	{
		// Returns the groupData map for that position.
		return this.parent.groupData.get(groupPosition);
	}
	
	@Override
	public int getGroupCount()
	{
		return this.parent.groupData.size();
	}
	
	@Override
	public long getGroupId(int groupPosition)
	{
		// Group ids are positions, so they are not stable either.
		return (long)groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupRowHolder holder = null;
		if(convertView == null)
		{
			LayoutInflater lf = this.parent.getActivity().getLayoutInflater();
			convertView = lf.inflate(R.layout.select_contacts_expandable_list_group, parent, false);
			holder = new GroupRowHolder(this.parent);
			holder.nameView = (TextView)convertView.findViewById(R.id.group_expl_list_group_row_group_name);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.group_expl_list_group_row_group_check);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupRowHolder)convertView.getTag();
		}
		
		// Cast to String; the map must hold a String under group_name.
		holder.nameView.setText((String)((HashMap)this.parent.groupData.get(groupPosition)).get("group_name"));
		// group_check must hold a Boolean for every group, since it is unboxed here.
		holder.checkBox.setChecked(((Boolean)((HashMap)this.parent.groupData.get(groupPosition)).get("group_check")));
		// A new listener per bind captures this holder and this group's position.
		holder.checkBox.setOnClickListener(new PhoneGroupCheckClickListener(this, holder, groupPosition));
		// The row's own click listener takes the click, so expanding is done by
		// PhoneGroupExpandClickListener. It uses the expanded state from this bind.
		convertView.setOnClickListener(new PhoneGroupExpandClickListener(this, isExpanded, groupPosition));
		
		return convertView;
	}
	
	@Override
	public boolean hasStableIds()
	{
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Children report as selectable, though their clicks are handled by the listeners that
		// getChildView sets.
		return true;
	}
}
