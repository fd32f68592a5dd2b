/*
 * Backs a two-level expandable list. Groups come from one list, and the children of group i come
 * from the i-th inner list, so the two lists must line up by index and have the same length. Group
 * rows and child rows both show a category name in a TextView, which is marked selected when the
 * item's checked value is "1".
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorlania.zorn.entity.LastCate;
import com.lorlania.zorn.entity.SecondCate;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

/**
 * 分类列表: the second-level categories as groups and their third-level ones as children; the
 * checked ones ("1") are shown selected.
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<SecondCate> groups;
	private ArrayList<ArrayList<LastCate>> children;

	public MyExpandableListViewAdapter(Context context, ArrayList<SecondCate> groups,
			ArrayList<ArrayList<LastCate>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are read by group position, so children needs an entry for every group, even an
		// empty list for a group with no children.
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions and are declared unstable, so the list cannot rely on ids surviving
	 * a change in the data.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cate_group, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_cate_name);
		name.setText(groups.get(groupPosition).getName());
		// Set on every bind, so a recycled group row drops a selected mark it had for another
		// group.
		name.setSelected("1".equals(groups.get(groupPosition).getChecked()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cate_child, parent, false);
		}
		LastCate cate = children.get(groupPosition).get(childPosition);
		TextView name = (TextView) convertView.findViewById(R.id.tv_cate_name);
		name.setText(cate.getName());
		// Any checked value other than "1", including null, leaves the child unselected; for
		// example, checked "0" shows the name plainly.
		name.setSelected("1".equals(cate.getChecked()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is clickable, so the list's child click listener fires for each category.
		return true;
	}
}
