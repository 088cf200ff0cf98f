/*
 * Adds no code of its own: construction and bind come from SVideoGridAdapter, so any change there
 * changes this grid too.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;

import com.brivivia.edutrain.entity.Index;

import java.util.List;

/**
 * 微课视频数据；格子与首页视频专区相同
 */
public class SmartVideoGridAdapter extends SVideoGridAdapter {

    public SmartVideoGridAdapter(Context context, List<Index.IndexModel.SVideo> listItems) {
        super(context, listItems);
    }
}
