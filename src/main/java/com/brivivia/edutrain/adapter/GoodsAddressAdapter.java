/*
 * Feeds an ExpandableListView in CourseActivity with the category tree. Each top-level CateModel
 * is a group, and the entries in its child_cates list are that group's rows. Group rows are bold
 * on a grey background, and tapping a child row calls the activity's CourseList with that
 * sub-category. The adapter reads the caller's list directly, so any change to that list shows at
 * the next refresh.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.Cate;
import com.brivivia.edutrain.ui.CourseActivity;

import java.util.List;

/**
 * 全部课程分类数据：一级分类为组，其子分类为组内各行
 */
public class GoodsAddressAdapter extends BaseExpandableListAdapter {

    private CourseActivity currentContext;
    private LayoutInflater mInflater;
    private List<Cate.CateList.CateModel> list;

    public GoodsAddressAdapter(CourseActivity context, List<Cate.CateList.CateModel> listItems) {
        this.currentContext = context;
        this.list = listItems;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // child_cates is read as a field, and its size sets how many rows the group expands to.
        return list.get(groupPosition).child_cates.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).child_cates.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so a child id repeats across groups; hasStableIds returns false to
        // match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The bold type and grey background are applied only when a view is inflated. This holds
        // because ExpandableListView recycles group views and child views separately, so a styled
        // group view never comes back as a child row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.items_text_row, null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_items_text);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
        ((TextView) convertView.findViewById(R.id.tv_items_text)).setText(list.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Cate.CateList.CateModel entity = list.get(groupPosition).child_cates.get(childPosition);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.items_text_row, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_items_text)).setText(entity.getName());
        // 点击子分类打开该分类的课程列表
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentContext.CourseList(entity);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
