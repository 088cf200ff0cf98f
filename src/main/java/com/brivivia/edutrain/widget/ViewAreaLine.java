/*
 * Three-column category picker filled from a Cate object that AppContext reads back under the key
 * "Cate". The first column lists the top-level categories. A tap there refills the second column
 * with that category's children; a tap in the second column refills the third column or, when
 * there are no grandchildren, reports the pick at once. The fields first and second remember the
 * path taken, later taps index into cateList through them, and each final choice goes to
 * OnSelectListener.getValue as a code plus ids and names.
 */
package com.brivivia.edutrain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.TextAdapter;
import com.brivivia.edutrain.adapter.TextAdapterL;
import com.brivivia.edutrain.entity.Cate;
import com.brivivia.edutrain.entity.CateModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewAreaLine extends LinearLayout implements ViewBaseAction {

    private Context context;
    private ListView firstListView, secondListView, thirdListView;
    private TextAdapter firstListViewAdapter;
    private TextAdapter secondListViewAdapter;
    private TextAdapterL thirdListViewAdapter;
    /**
     * Top-level entries, built one per cateList item in the same order, so row i of the first
     * column is cateList index i.
     */
    private ArrayList<CateModel> groups = new ArrayList<CateModel>();
    private ArrayList<CateModel> childrenItem = new ArrayList<CateModel>(); // 存放二级列表标签
    private ArrayList<CateModel> grandchildItem = new ArrayList<CateModel>();  //存放三级列表标签
    private SparseArray<LinkedList<CateModel>> children = new SparseArray<LinkedList<CateModel>>(); // 存放二级内容
    private SparseArray<LinkedList<String>> grandchild = new SparseArray<LinkedList<String>>(); // 存放三级内容
    private OnSelectListener mOnSelectListener;

    /**
     * Index restored by setDefaultSelect; within this class only updateShowText changes it.
     */
    private int tFirstPosition = 0; //第一个
    private int tSecondPosition = 0; //第二个
    private int tThirdPosition = 0; //第三个

    /**
     * Set only when a row whose id is not "0" is tapped. The next column's click handler then uses
     * it to index cateList.
     */
    protected int first, second; // 选中的一级、二级位置
    protected String userid;

    private String firstID = "";
    private String secondID = "";

    private String thirdName = "";
    private String thirdID = "";

    // 选中的一级、二级名称
    protected String firstName, secondName;

    private AppContext appContexts;
    protected int iType = 0;

    private List<Cate.CateList.CateModel> cateList;

    private Cate cate;

    /**
     * Constructor used for XML inflation. The AppContext is taken from the application context,
     * and type 0 is used.
     */
    public ViewAreaLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContexts = (AppContext) context.getApplicationContext();
        init(context, iType);
    }

    public ViewAreaLine(Context context, AppContext appContext, String userid, int mType) {
        super(context);
        this.appContexts = appContext;
        this.userid = userid;
        this.iType = mType;
        init(context, mType);
    }

    /**
     * Selects the first group whose name equals showArea and records that row as the restore
     * position; showBlock is only checked for null. If no name matches, nothing changes.
     */
    public void updateShowText(String showArea, String showBlock) {
        if (showArea == null || showBlock == null) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getName().equals(showArea)) {
                firstListViewAdapter.setSelectedPosition(i);
                childrenItem.clear();
                if (i < children.size()) {
                    childrenItem.addAll(children.get(i));
                }
                this.tFirstPosition = i;
                return;
            }
        }
    }

    //初始化
    private void init(Context context, int iType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_area_line, this, true);
        firstListView = (ListView) findViewById(R.id.listView);
        secondListView = (ListView) findViewById(R.id.listView2);
        thirdListView = (ListView) findViewById(R.id.listView3);

        setBackgroundDrawable(getResources().getDrawable(R.drawable.choosearea_bg_left));
        // When nothing is stored under the key, groups stays empty and the first column shows no
        // rows.
        cate = (Cate) appContexts.readObject("Cate");
        if (cate != null) {
            cateList = cate.data.cate;
            for (int i = 0; i < cateList.size(); i++) { //第一级循环
                CateModel f = new CateModel();
                f.setName(cateList.get(i).getName());
                f.setCate_id(cateList.get(i).getCate_id());
                groups.add(f);

                LinkedList<String> tItem = new LinkedList<String>();
                // Builds 15 placeholder second-level rows per group, each with 4 third-level
                // strings. grandchild is keyed by j, so each group overwrites keys 0 to 14.
                for (int j = 0; j < 15; j++) { //第二级循环
                    CateModel t = new CateModel();
                    t.setName(i + "|" + j);
                    childrenItem.add(t);
                    tItem.add(i + "行" + j + "列");
                    LinkedList<String> tItems = new LinkedList<String>();
                    for (int j2 = 0; j2 < 4; j2++) { //第三级循环
                        tItems.add(i + "行" + j + "列" + j2);
                        CateModel s = new CateModel();
                        s.setName(i + "|" + j + "|" + j);
                        childrenItem.add(s);
                    }
                    grandchild.put(j, tItems);
                }
            }
        }
        // 二级列表只显示所选一级分类的子项，不显示上面生成的占位行
        childrenItem.clear();
        //一级列表
        firstListViewAdapter = new TextAdapter(context, groups, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
        firstListViewAdapter.setTextSize(14);
        firstListView.setAdapter(firstListViewAdapter);
        firstListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                thirdListView.setVisibility(View.INVISIBLE);
                // An id of "0" marks the whole-category row. It reports code "first" with that
                // row's id and name and leaves first, firstID and firstName unchanged.
                if (groups.get(position).getCate_id().equals("0")) { //全部
                    if (mOnSelectListener != null) {
                        secondListView.setVisibility(View.INVISIBLE);
                        mOnSelectListener.getValue("first", groups.get(position).getCate_id(), groups.get(position).getName(), "", "", "", "");
                    }
                } else {
                    first = position;
                    firstID = groups.get(position).getCate_id();
                    firstName = groups.get(position).getName();
                    childrenItem.clear();

                    // position indexes cateList directly, which relies on groups having been built
                    // from cateList in the same order.
                    List<Cate.CateList.CateModel> areaList = cateList.get(position).child_cates;
                    for (int j = 0; j < areaList.size(); j++) { //第二级循环
                        CateModel f = new CateModel();
                        f.setName(areaList.get(j).getName());
                        f.setCate_id(areaList.get(j).getCate_id());
                        childrenItem.add(f);
                    }
                    secondListView.setVisibility(View.VISIBLE);
                    //二级列表
                    secondListViewAdapter.notifyDataSetChanged();
                }
            }
        });

        if (tFirstPosition < children.size()) {
            childrenItem.addAll(children.get(tFirstPosition));
        }
        //二级列表
        secondListViewAdapter = new TextAdapter(context, childrenItem, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
        secondListViewAdapter.setTextSize(14);
        secondListView.setAdapter(secondListViewAdapter);
        secondListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The same "0" convention applies one level down: code "second" carries the
                // first-level id and name, then this row's id and name.
                if (childrenItem.get(position).getCate_id().equals("0")) { //全部
                    if (mOnSelectListener != null) {
                        thirdListView.setVisibility(View.INVISIBLE);
                        mOnSelectListener.getValue("second", firstID, firstName, childrenItem.get(position).getCate_id(), childrenItem.get(position).getName(), "", "");
                    }
                } else {
                    second = position;
                    secondID = childrenItem.get(position).getCate_id();
                    secondName = childrenItem.get(position).getName();
                    grandchildItem.clear();//清空
                    // Example: with first 2 and position 1, this reads the children of
                    // cateList[2].child_cates[1]. first must have been set by an earlier tap in
                    // the first column.
                    List<Cate.CateList.CateModel> areaList = cateList.get(first).child_cates.get(position).child_cates;
                    if (areaList.size() == 0) { // 没有三级分类时直接返回二级分类
                        if (mOnSelectListener != null) {
                            // Code "3" puts the second-level id and name in the first two value
                            // slots and leaves the rest empty.
                            mOnSelectListener.getValue("3", cateList.get(first).child_cates.get(position).getCate_id(), cateList.get(first).child_cates.get(position).getName(), "", "", "", "");
                        }
                    } else {
                        for (int j = 0; j < areaList.size(); j++) { //第三级循环
                            CateModel f = new CateModel();
                            f.setName(areaList.get(j).getName());
                            f.setCate_id(areaList.get(j).getCate_id());
                            grandchildItem.add(f);
                        }
                        thirdListView.setVisibility(View.VISIBLE);
                        thirdListViewAdapter.notifyDataSetChanged();//三级列表
                    }
                }
            }
        });

        thirdListViewAdapter = new TextAdapterL(context, grandchildItem, R.drawable.choose_item_selected, R.drawable.choose_plate_item_selector);
        thirdListViewAdapter.setTextSize(14);
        // tThirdPosition is 0 here, so the first third-level row starts marked as selected without
        // triggering a refresh.
        thirdListViewAdapter.setSelectedPositionNoNotify(tThirdPosition);
        thirdListView.setAdapter(thirdListViewAdapter);
        thirdListViewAdapter.setOnItemClickListener(new TextAdapterL.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) { //三级内容
                List<Cate.CateList.CateModel> child_cates2 = cateList.get(first).child_cates.get(second).child_cates.get(position).child_cates;

                // grandchildItem was filled from the same child list in the same order, so
                // position matches that list.
                thirdName = grandchildItem.get(position).getName();
                thirdID = grandchildItem.get(position).getCate_id();
                if (mOnSelectListener != null) {
                    // Code "4" passes the third-level id and name in the first two slots.
                    mOnSelectListener.getValue("4", thirdID, thirdName, "", "", "", "");
                }
            }
        });
    }

    /**
     * 显示的内容
     */
    public String getShowText() {
        // Empty until a third-level row has been tapped.
        return thirdName;
    }

    /**
     * 恢复默认选中位置
     */
    public void setDefaultSelect() {
        // tSecondPosition and tThirdPosition stay 0 in this class, so those two columns scroll
        // back to their top.
        this.firstListView.setSelection(tFirstPosition);
        this.secondListView.setSelection(tSecondPosition);
        this.thirdListView.setSelection(tThirdPosition);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    /**
     * strCode is one of "first", "second", "3" or "4" from the click handlers; slots that do not
     * apply are passed as empty strings.
     */
    public interface OnSelectListener {
        void getValue(String strCode, String first, String firstname, String second, String secondname, String third, String thirdname);
    }


}
