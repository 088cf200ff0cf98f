/*
 * Shows a video's comments as info rows through InfoRowAdapter: the commenter's name as the title,
 * the comment text, its time and the commenter's picture.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.widget.ListView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.ViedoComment;

import java.util.List;

/**
 * 视频评论列表数据
 */
public class CourseVideoCommentAdapter extends InfoRowAdapter<ViedoComment.ViedoCommentList.ViedoCommentModel> {

    public CourseVideoCommentAdapter(Context context, List<ViedoComment.ViedoCommentList.ViedoCommentModel> listItems, ListView listview) {
        // The user_img drawable is shown while an avatar loads or when it fails to load, unlike
        // the loading image that most other adapters here pass.
        super(context, listItems, R.layout.items_info_row, R.drawable.user_img);
    }

    @Override
    protected void bind(int position, ViedoComment.ViedoCommentList.ViedoCommentModel entity, ViewHolder viewHolder) {
        viewHolder.tv_items_info_title.setText(entity.getName());
        viewHolder.tv_items_info_content.setText(entity.getContent());
        viewHolder.tv_items_info_time.setText(entity.getAddtime());
        imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_info_pic, options);
    }
}
