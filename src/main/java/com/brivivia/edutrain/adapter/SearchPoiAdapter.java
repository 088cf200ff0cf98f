/*
 * Shows search history as plain text rows, one SearchInfo per row, each displaying its search
 * name. It inflates items_text_row only when no recycled view is given. It reads the public list
 * directly, so callers change that list and then refresh the adapter.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.SearchInfo;

import java.util.List;

/**
 * 搜索历史数据
 */
public class SearchPoiAdapter extends BaseAdapter {

    private ListView listView;
    private LayoutInflater mInflater;
    public List<SearchInfo> list;

    public SearchPoiAdapter(Context context, List<SearchInfo> listItems, ListView listview) {
        this.listView = listview;
        this.list = listItems;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.items_text_row, null);
        }
        ((TextView) view.findViewById(R.id.tv_items_text)).setText(list.get(position).getSearchName());
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
