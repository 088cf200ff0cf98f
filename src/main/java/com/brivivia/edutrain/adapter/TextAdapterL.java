/*
 * Third-column version of TextAdapter with the same rows, tapping and callback, plus a way to set
 * the selection without a refresh; the next getView still draws that selection because it reads
 * selectedPos.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;

import com.brivivia.edutrain.entity.CateModel;

import java.util.ArrayList;

/**
 * 分类选择列表数据（ViewAreaLine 的三级列）；OnItemClickListener 与 TextAdapter 相同
 */
public class TextAdapterL extends TextAdapter {

    public TextAdapterL(Context context, ArrayList<CateModel> listData, int selectedDrawableId, int normalDrawableId) {
        super(context, listData, selectedDrawableId, normalDrawableId);
    }

    /**
     * 设置选中的位置，不刷新列表（列表尚未显示时用）
     */
    public void setSelectedPositionNoNotify(int pos) {
        selectedPos = pos;
    }
}
