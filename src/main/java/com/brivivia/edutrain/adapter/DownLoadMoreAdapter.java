/*
 * Shows one button per episode for video downloading, with each row driven by a map in the list.
 * The map supplies num as the button label, percent to pick the button background, and vid, vname,
 * cid, cname and cpic, which are put into a Bundle. Tapping a button starts MyDownloadActivity
 * with that Bundle. The Activity given to the constructor supplies both the inflater and the
 * context used to start the activity.
 */
package com.brivivia.edutrain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.ui.MyDownloadActivity;

import java.util.List;
import java.util.Map;

/**
 * 视频下载选集数据
 */
public class DownLoadMoreAdapter extends BaseAdapter {

    private Context mContext;
    LayoutInflater inflater;
    private int selectedPosition = -1;
    private List<Map<String,Object>> list;
    private ViewHolder holder;


    public DownLoadMoreAdapter(Activity cxt,List<Map<String,Object>> list) {
        this.inflater = cxt.getLayoutInflater();
        this.list = list;
        this.mContext = cxt;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row's map, so callers of getItem get an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        Button btnVideo;
    }

    public void setSeclection(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row. Otherwise the ViewHolder stored in the view's tag is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.items_download_video, null);
            holder.btnVideo = (Button) convertView.findViewById(R.id.btn_click_video);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // String.valueOf turns a missing "num" key into the text "null" rather than throwing.
        holder.btnVideo.setText(String.valueOf(list.get(position).get("num")));

        final String vid = String.valueOf(list.get(position).get("vid"));
                String vname;
        final String cid = String.valueOf(list.get(position).get("cid"));
                String cname = String.valueOf(list.get(position).get("cname"));
                String cpic = String.valueOf(list.get(position).get("cpic"));
        String percent = String.valueOf(list.get(position).get("percent"));

        // The download state picks the background. "-1" shows cache_normal and "100" shows
        // cache_downed. Any other text, for example "45" or "null" for a missing key, shows
        // cache_downning.
        switch (percent){
            case "-1":
                holder.btnVideo.setBackground(mContext.getResources().getDrawable(R.drawable.cache_normal));
                break;
            case "100":
                holder.btnVideo.setBackground(mContext.getResources().getDrawable(R.drawable.cache_downed));
                break;
            default:
                holder.btnVideo.setBackground(mContext.getResources().getDrawable(R.drawable.cache_downning));
        }
        vname = String.valueOf(list.get(position).get("vname"));

        // A fresh listener is set on every bind, so a reused button opens the episode of its
        // current position and not the one it showed before.
        holder.btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The Activity is started from the adapter's context, which is the Activity passed
                // to the constructor, so no new-task flag is needed.
                intent.setClass(mContext, MyDownloadActivity.class);
                bundle.putString("vid", vid);
                bundle.putString("vname", vname);
                bundle.putString("cid", cid);
                bundle.putString("cname", cname);
                bundle.putString("cpic", cpic);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
}
