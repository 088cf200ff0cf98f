/*
 * Lists the user's point records as info rows through InfoRowAdapter, without pictures: the remark
 * as the title, then the point amount and the time.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.Scores;

import java.util.List;

/**
 * 我的积分列表数据
 */
public class IntegralAdapter extends InfoRowAdapter<Scores.ScoresList.ScoresModel> {

    public IntegralAdapter(Context context, List<Scores.ScoresList.ScoresModel> listItems, ListView listview) {
        super(context, listItems, R.layout.items_info_row, R.drawable.loading);
    }

    @Override
    protected void bind(int position, Scores.ScoresList.ScoresModel entity, ViewHolder viewHolder) {
        // Hidden on every bind, so no image is ever requested for these rows.
        viewHolder.iv_items_info_pic.setVisibility(View.GONE);
        viewHolder.tv_items_info_title.setText(entity.getRemark());
        // A score of 5 shows as 积分：5.
        viewHolder.tv_items_info_content.setText("积分：" + entity.getScore());
        viewHolder.tv_items_info_time.setText(entity.getAddtime());
    }
}
