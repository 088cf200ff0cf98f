/*
 * Lists the user's orders, with one row for each OrderModel in the list. getView fills in the
 * order number, paid state, name, type, price, time and picture. It also sets three click
 * handlers: the row opens the course or combo that was bought, delete asks for confirmation and
 * then removes the order, and pay starts an Alipay payment through PayManager. The status "2"
 * counts as paid everywhere in the row: it sets the label, hides the pay/delete bar, and makes
 * delete do nothing. The list is held by reference and changed in place by InsertData, AddMoreData
 * and the delete confirmation, each followed by notifyDataSetChanged.
 */
package com.brivivia.edutrain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.core.PayManager;
import com.brivivia.edutrain.entity.OrderInfo;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.ui.ComboCourseListActivity;
import com.brivivia.edutrain.ui.CourseInfoActivity;
import com.brivivia.edutrain.widget.MyDialog;

import java.util.List;

/**
 * 我的订单列表数据
 */
public class OrderInfoListAdapter extends BaseAdapter {

    private Context currentContext;
    private ListView listView;
    private LayoutInflater mInflater;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public List<OrderInfo.Orders.OrderModel> list;
    /**
     * Read once from AppContext when the adapter is built.
     */
    private User.Users user;

    public OrderInfoListAdapter(Activity context, List<OrderInfo.Orders.OrderModel> list) {
        currentContext = context;
        // The constructor needs an Activity whose Application is AppContext; otherwise this cast
        // throws ClassCastException.
        AppContext appContext = (AppContext) context.getApplication();
        this.user = appContext.getLoginInfo();
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Marked final so the delete dialog below can remove exactly this object from the list.
        final OrderInfo.Orders.OrderModel entity = list.get(position);
        final ViewHolder viewHolder;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading) // 加载图片时显示的图片
                .showImageOnFail(R.drawable.loading) // 加载图片失败显示的图片
                .cacheInMemory(true) // 内存缓存开启
                .cacheOnDisk(true) // SDCard缓存开启
                .bitmapConfig(Bitmap.Config.RGB_565) // 编码信息
                .build();

        // 判断当前视图id是否匹配、缓存有效
        if (view != null && view.getId() == R.id.lv_courseinfo_kc) {
            // Reuse happens only when the passed view has the id lv_courseinfo_kc. Its tag is then
            // expected to be a ViewHolder stored by an earlier setTag.
            viewHolder = (ViewHolder) view.getTag();
        } else {

            // All eleven child views are looked up once and cached in the holder for later
            // rebinds.
            viewHolder = new ViewHolder();

            // 初始化（设置列表项）
            view = mInflater.inflate(R.layout.items_my_order, null);
            viewHolder.rl_orderinfo = (RelativeLayout) view.findViewById(R.id.rl_orderinfo);
            viewHolder.tv_items_orderno = (TextView) view.findViewById(R.id.tv_items_orderno);
            viewHolder.tv_items_orderstatus = (TextView) view.findViewById(R.id.tv_items_orderstatus);
            viewHolder.tv_items_ordername = (TextView) view.findViewById(R.id.tv_items_ordername);
            viewHolder.tv_items_ordertype = (TextView) view.findViewById(R.id.tv_items_ordertype);
            viewHolder.tv_items_orderprice = (TextView) view.findViewById(R.id.tv_items_orderprice);
            viewHolder.tv_items_ordertime = (TextView) view.findViewById(R.id.tv_items_ordertime);
            viewHolder.iv_items_orderpic = (ImageView) view.findViewById(R.id.iv_items_orderpic);
            viewHolder.ll_btn_pay = (LinearLayout) view.findViewById(R.id.ll_btn_pay);
            viewHolder.btn_order_delete = (Button) view.findViewById(R.id.btn_order_delete);
            viewHolder.btn_order_pay = (Button) view.findViewById(R.id.btn_order_pay);
        }

        // 设置列表项中余下的数据
        viewHolder.tv_items_orderno.setText(entity.getOrderno());

        // Only status "2" shows as paid, and every other value shows 未付款. getStatus must not
        // return null, or equals throws.
        viewHolder.tv_items_orderstatus.setText(entity.getStatus().equals("2")?"已付款":"未付款");

        viewHolder.tv_items_ordername.setText(entity.getOrderName());

        // Type "1" is labelled 套餐, and any other type, including "2", is labelled 课程.
        viewHolder.tv_items_ordertype.setText(entity.getOrderType().equals("1") ? "套餐" : "课程");

        // Paid orders hide the whole pay/delete bar, so only unpaid orders offer those actions.
        viewHolder.ll_btn_pay.setVisibility(entity.getStatus().equals("2") ? View.GONE : View.VISIBLE);

        viewHolder.tv_items_orderprice.setText("￥" + entity.getOrderPrice());

        viewHolder.tv_items_ordertime.setText(entity.getOrderTime());

        imageLoader.displayImage(entity.getOrderPic(), viewHolder.iv_items_orderpic, options);

        view.setTag(viewHolder);

        // These values are copied into finals so the listeners below act on this row's order, even
        // after the view has been reused for another position.
        final String orderNo = entity.getOrderno();
        final String productId = entity.getProductId();
        final String orderPrice = entity.getOrderPrice();
        final String ordertype = entity.getOrderType();
        final String ordername = entity.getOrderName();
        final String orderStatus = entity.getStatus();

        viewHolder.rl_orderinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The target depends on the order type. "2" opens CourseInfoActivity with
                // CourseID. Any other type, for example "1", opens ComboCourseListActivity with
                // ComboId and ComboName.
                if (ordertype.equals("2")) {
                    intent.setClass(currentContext, CourseInfoActivity.class);
                    bundle.putString("CourseID", productId);
                } else {
                    intent.setClass(currentContext, ComboCourseListActivity.class);
                    bundle.putString("ComboId", productId);
                    bundle.putString("ComboName", ordername);
                }
                intent.putExtras(bundle);
                currentContext.startActivity(intent);
            }
        });

        viewHolder.btn_order_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty list or a paid order makes delete do nothing. Otherwise the user must
                // confirm in a MyDialog before anything is removed.
                if (list.size() > 0) {
                    if(orderStatus.equals("2")){
                        return;
                    }
                    MyDialog.Builder builder = new MyDialog.Builder(currentContext);
                    builder.setMessage("您确认删除订单号" + orderNo + "吗？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                    // The delete request is sent first, then this row's order is
                                    // removed locally and the list is redrawn.
                                    PayManager.getPayManager().deleteOrderInfo(currentContext,orderNo);
                                    // remove(Object) drops the first element equal to this row's
                                    // entity. If none matches, the list stays the same but is
                                    // still redrawn.
                                    list.remove(entity);
                                    notifyDataSetChanged();
                                }
                            });
                    // Cancelling only closes the dialog and leaves the order and the list as they
                    // were.
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            }
        });

        viewHolder.btn_order_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The payment remark is 套餐 followed by the order name, so an order named "Basics"
                // gives "套餐Basics".
                String remark = "套餐" + ordername;

                // 支付订单
                PayManager.getPayManager().getAlipayConfig(currentContext, orderNo, orderPrice, remark);
            }
        });

        return view;
    }

    /**
     * 定义列表布局的holder对象角色
     */
    public class ViewHolder {
        RelativeLayout rl_orderinfo;
        TextView tv_items_orderno;
        TextView tv_items_orderstatus;
        TextView tv_items_ordername;
        TextView tv_items_ordertype;
        TextView tv_items_orderprice;
        TextView tv_items_ordertime;
        ImageView iv_items_orderpic;
        Button btn_order_delete;
        Button btn_order_pay;
        LinearLayout ll_btn_pay;
    }

    public List<OrderInfo.Orders.OrderModel> GetData() {
        return list;
    }

    /**
     * 插入新数据
     * @param newlist
     */
    public void InsertData(List<OrderInfo.Orders.OrderModel> newlist) {
        // New orders go to the front in their own order: [A, B] with [C] becomes [C, A, B].
        list.addAll(0, newlist);
        this.notifyDataSetChanged();
    }

    /**
     * 添加更多数据
     * @param morelist
     */
    public void AddMoreData(List<OrderInfo.Orders.OrderModel> morelist) {
        // Further pages are appended: [A, B] with [C] becomes [A, B, C].
        list.addAll(morelist);
        this.notifyDataSetChanged();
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
        // Ids are positions, so they shift after InsertData or a delete.
        return position;
    }
}
