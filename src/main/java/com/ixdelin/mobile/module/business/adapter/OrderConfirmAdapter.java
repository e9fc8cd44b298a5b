/*
 * Builds the order-confirmation list. It splits the incoming products into fee groups and sends
 * one ReqOrderFee per group to BusinessApi to get the order fee. It then shows each product as a
 * row, and the last row of each group also carries a card with delivery mode, delivery point,
 * points, balance, vouchers, shopping cards, discounts and a price summary. The fields fees,
 * groupedProducts, freightModes and orderFee's items results are parallel lists indexed by group.
 * Setters called from outside, and taps on the card, change a group's request and send the fee
 * request again. Each successful response replaces orderFee, rebinds the rows and notifies the
 * listener. The context is cast to Activity and OrderConfirmActivity, so it must be that activity.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.DeliveryPointActivity;
import com.ixdelin.mobile.module.business.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.business.activities.OrderVoucherListActivity;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.helpers.OrderDialogLauncher;
import com.ixdelin.mobile.module.business.models.DeliveryPoint;
import com.ixdelin.mobile.module.business.models.OrderFee;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.ReqOrderFee;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.DeliveryLabels;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.Freight;
import com.ixdelin.mobile.module.common.models.FreightMode;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.MallScopeBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from flatProducts, where each group's products sit next to each other. A row position
 * is mapped back to its group by groupOf, and that group index is used with fees, freightModes and
 * getFee.
 */
public class OrderConfirmAdapter extends BaseAdapter {

    /**
     * Used for resources and views. It is also cast to OrderConfirmActivity, to ask whether a fee
     * request may be sent and to set the delivery flag, and to Activity, to start screens for a
     * result and to finish.
     */
    private Context context;
    /**
     * Kept as passed in. After the constructor, rows are read from flatProducts, which holds the
     * same elements in group order.
     */
    private ArrayList<ProductData> products; //传入的数据，作为备份
    /**
     * Filled in the constructor group by group. A group's rows are therefore contiguous, and
     * position N of the list view is index N here.
     */
    private List<ProductData> flatProducts;//最终展示的数据
    /**
     * Group order is the order in which each grouping key first appears in the input, because a
     * LinkedHashMap collects them.
     */
    private List<List<ProductData>> groupedProducts;//根据产品、供应商、mallId分组后的数据
    /**
     * One request per group, at the same index as groupedProducts. Setters and click handlers
     * change these objects in place, and refreshOrderFee sends clones of them.
     */
    private List<ReqOrderFee> fees;
    /**
     * In this mode grouping, row boundaries and header hiding use only the freight id, so products
     * from different malls can share a group.
     */
    private boolean supplyChain = false;//是否为供应链版本 true：是 false：不是
    /**
     * Together with hiddenAddress, this decides whether freight templates are loaded up front and
     * whether updateDeliveryFlag counts pick-up groups.
     */
    private boolean communityPurchaseModel;//true:社区团购模式， false:普通电商模式
    private boolean hiddenAddress;//true:地址不获取位置和收货地址 false 普通模式
    /**
     * Starts as an empty OrderFee holding one blank ItemsResult per group, so getFee works before
     * the first response. It is replaced by each non-null server result.
     */
    private OrderFee orderFee;
    /**
     * Set to "0" when no account is signed in. The view code instead checks AccountManager again
     * on each bind.
     */
    private String userId;
    /**
     * Set when any product in the whole order is flagged, so it affects the card of every group.
     */
    private boolean hasIntegralShop = false; //是否存在积分商品
    //mall的运费模板
    private List<List<FreightMode>> freightModes;
    /**
     * Filled only when community mode and hidden address are both on. It then holds one id per
     * group whose first product has a non-empty freight id.
     */
    private List<String> freightIds;//保存的是请求运费模版需要的id,按商品分组得到
    /**
     * requestCount and completedCount serve the template requests started by setAddress, and
     * responseCount serves those started by loadFreightModes. The last callback to arrive is the
     * one that sends the fee request.
     */
    private int requestCount;//统计需要全部获取的所有的freight fee
    private int completedCount;//统计已完成的数量
    private int responseCount;//统计已响应的请求
    /**
     * Null until setAddress gets a non-null address. The constructor's check therefore still sees
     * null.
     */
    private Address address;
    /**
     * Maps a group index to the shopping card ids chosen for it. It is read by
     * countAvailableGiftCards to keep one card from being counted for two groups.
     */
    private Map<Integer, ArrayList<Long>> giftCardIds;

    /**
     * Reads the feature switches, groups the products, builds one request and one blank result per
     * group, and then either loads freight templates or asks for the fee straight away.
     */
    public OrderConfirmAdapter(Context context, ArrayList<ProductData> products) {
        this.context = context;
        supplyChain = this.context.getResources().getBoolean(R.bool.supplyChain);
        communityPurchaseModel = this.context.getResources().getBoolean(R.bool.bbc_community_purchase_model);
        hiddenAddress = this.context.getResources().getBoolean(R.bool.bbc_hidden_address);
        // AccountManager is read once here for the request user id. Later visibility checks query
        // it again.
        userId = AccountManager.getInstance().getUserId(this.context);
        if (TextUtils.isEmpty(userId)) userId = "0";
        this.products = products;
        this.fees = new ArrayList<>();

        this.groupedProducts = new ArrayList<>();
        this.freightModes = new ArrayList<>();
        this.flatProducts = new ArrayList<>();
        this.freightIds = new ArrayList<>();
        this.orderFee = new OrderFee();
        // A ConcurrentHashMap is used because the response callback removes entries while other
        // methods read and write the map.
        giftCardIds = new ConcurrentHashMap<>();

        // Holds one empty result per group, so orderFee.getItemsResult() has as many entries as
        // there are groups before any response arrives.
        List<OrderFee.ItemsResult> itemsResults = new ArrayList<>();

        /** 对产品进行分类, 默认 3种mall->freight关系
         * 按产品的mallId和freightID进行分类, freightID为空或postType为2， 按mall分；
         * A -> x
         * B -> y
         * C -> y
         */
        LinkedHashMap<String, ArrayList<ProductData>> mallFreights = new LinkedHashMap<>();
        // Worked example for the normal mode: A(mall m1, freight f1), B(m1, no freight), C(m1, f1)
        // and D(m2, f2, postType 2) give the keys "m1f1" [A, C], "m1" [B] and "m2" [D], in that
        // order. Products that share a key keep their input order inside the group.
        for (ProductData product : this.products) {
            if (product.isIntegralShopFlag())//是否存在积分商品
                hasIntegralShop = true;
            // In supply-chain mode the key is the freight id alone, whatever the mall, so all
            // products with the same freight id, or all with a null id, end up in one group.
            if (supplyChain) {
                ArrayList<ProductData> productDatas = mallFreights.get(product.getFreightId());
                if (productDatas == null) {
                    productDatas = new ArrayList<>();
                    productDatas.add(product);
                    mallFreights.put(product.getFreightId(), productDatas);
                } else {
                    productDatas.add(product);
                }
                // Skips the mall-based keys below, which apply only to the normal mode.
                continue;
            }
            //处理电商运费模版
            if (TextUtils.isEmpty(product.getFreightId()) || product.getPostType() == 2) {
                ArrayList<ProductData> productDatas = mallFreights.get(product.getMallId());
                if (productDatas == null) {
                    productDatas = new ArrayList<>();
                    productDatas.add(product);
                    mallFreights.put(product.getMallId(), productDatas);
                } else {
                    productDatas.add(product);
                }
            } else {
                ArrayList<ProductData> productDatas = mallFreights.get(product.getMallId() + product.getFreightId());
                if (productDatas == null) {
                    productDatas = new ArrayList<>();
                    productDatas.add(product);
                    mallFreights.put(product.getMallId() + product.getFreightId(), productDatas);
                } else {
                    productDatas.add(product);
                }
            }

        }
        // Goes over the keys in first-seen order, so index i of groupedProducts and of
        // freightModes refers to the same group.
        for (String mallFreight : mallFreights.keySet()) {
            //根据MallId和freightID分组后的产品数据
            groupedProducts.add(mallFreights.get(mallFreight));
            //将默认的物流加入列表
            List<FreightMode> freightMode = new ArrayList<>();
            // A default mode with express -10 and its label. Until a template replaces it, the
            // card shows this label.
            FreightMode fm = new FreightMode();
            fm.setExpress(-10);
            fm.setAlias(DeliveryLabels.getDeliveryLabel(context, -10));
            freightMode.add(fm);
            freightModes.add(freightMode);
        }

        //根据重新分组后的产品信息，构造订单的数据
        for (List<ProductData> datas : groupedProducts) {
            ReqOrderFee fee = new ReqOrderFee();
            fee.setBalanceSwitch(false);
            fee.setIntegralSwitch(false);
            fee.setVoucherId("");
            fee.setDeliveryPointName("");
            fee.setDeliveryPointId("");
            fee.setZoneCode(0);
            // address is still null during construction, so zone and address id are filled in
            // later by setAddress.
            if (address != null) {
                fee.setZoneCode(address.getZoneCode());
                fee.setAddressId(address.getId());
            }
            boolean needPost = false;//是否需要物流的标记
            List<ReqOrderFee.Item> items = new ArrayList<>();
            // The express value is overwritten for each product, so the group's last product
            // decides it. Example: products with freight ids "f1" and "" leave -10, and a product
            // with postType 2 leaves 3.
            for (ProductData p : datas) {
                ProductData productData = p;
                if (TextUtils.isEmpty(productData.getFreightId()))//运费为空默认为包邮
                    fee.setExpress(-10);
                else
                    fee.setExpress(0);
                if (productData.getPostType() == 2)
                    fee.setExpress(3);

                // A single product that needs delivery makes the whole group need it.
                if (productData.isNeedPost())
                    needPost = true;

                //构造
                ReqOrderFee.Item item = new ReqOrderFee.Item();
                item.setCount(productData.getCount());
                item.setCustomAttrKey(productData.getCustomAttrKey());
                item.setProductId(Integer.valueOf(productData.getId()));
                item.setPanic(productData.isPanic());
                item.setGroupId(productData.getGroupId());
                item.setSpecialOfferId(productData.getSpecialOfferId());
                item.setSpecialOfferType(productData.getSpecialOfferType());
                items.add(item);
                // Adding here, inside the per-group loop, is what puts each group's rows next to
                // each other in flatProducts.
                flatProducts.add(productData);
            }
            // When no product in the group needs delivery, -2 replaces whatever express the loop
            // chose. refreshOrderFee sends it as 0, while the local request keeps -2.
            if (needPost == false)
                fee.setExpress(-2);
            fee.setItems(items);
            // The same order-wide flag is sent with every group.
            fee.setIntegralShopFlag(hasIntegralShop);
            fees.add(fee);
            itemsResults.add(new OrderFee.ItemsResult());
        }
        orderFee.setItemsResult(itemsResults);
        // For community mode with hidden address, a group adds an id only when its first product
        // has a freight id. A group without one makes the sizes differ below.
        for (int i = 0; i < groupedProducts.size(); i++) {
            //社区团购模式且不获取位置和收货地址，每个group保存第一个产品的freight_id
            if (communityPurchaseModel && hiddenAddress && groupedProducts.get(i).size() > 0) {
                String freightId = groupedProducts.get(i).get(0).getFreightId();
                if (!TextUtils.isEmpty(freightId))
                    freightIds.add(freightId);
            }
        }

        // Templates are loaded first only when every group supplied an id. With no products both
        // sizes are 0, so loadFreightModes runs with no requests, and no fee request is sent from
        // the constructor.
        if (freightIds.size() == groupedProducts.size()) {
            //请求运费模版
            loadFreightModes();
        } else {
            refreshOrderFee();
        }
    }

    //将获取订单费用的请求封装
    public void refreshOrderFee() {
        // The host activity decides whether a fee request may go out now. If it declines, nothing
        // is sent and the current orderFee stays.
        if (!((OrderConfirmActivity) context).canRequestOrderFee(this))
            return;

        // Express values below -1 (-2 and -10) are sent as 0. Clones keep the local requests
        // unchanged, so the card still finds its mode by the original value. -1 and positive
        // values are sent as they are.
        List<ReqOrderFee> tempFees = new ArrayList<>();
        for (ReqOrderFee fee : fees) {
            ReqOrderFee temFee = fee.clone();
            if (temFee.getExpress() < -1)
                temFee.setExpress(0);
            tempFees.add(temFee);
        }

        BusinessApi.getInstance().getOrderFee(userId, tempFees,
                new ApiCallbacks.ResultCallback<OrderFee>() {
                    @Override
                    public void onSuccess(OrderFee result) {
                        // A null result is ignored, so the previous fee and the current rows stay.
                        if (result != null) {
                            orderFee = result;
                            // The response is matched to groups by index. A group whose computed
                            // shopping card price is 0 or less loses its card selection both in
                            // the map and in its request, so the next request no longer sends
                            // those ids.
                            for (int i = 0; i < orderFee.getItemsResult().size(); i++) {
                                    if(orderFee.getItemsResult().get(i).getGiftCardPrice() <= 0
                                            && giftCardIds.containsKey(i)){
                                        giftCardIds.remove(i);
                                        fees.get(i).setGiftCardIds(null);
                                    }
                            }
                            notifyDataSetChanged();
                            if (listener != null)
                                listener.onFeeChanged(orderFee);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error message is parsed as JSON. Code 42034 shows the panic-buy
                        // message and closes the screen, and any other code shows the error. A
                        // message that is not JSON only prints the stack trace, and the user sees
                        // nothing.
                        try {
                            JSONObject object = new JSONObject(e.getMessage());
                            if ("42034".equals(object.optString("errorCode"))) {
                                ToastUtils.showToast(context, R.string.panic_buy_error);
                                ((Activity) context).finish();
                            } else {
                                ToastUtils.showError(context, e);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    //请求每个分组的运费模板，全部响应后更新订单费用
    private void loadFreightModes() {
        // Reset so that counts from an earlier round cannot end this round early.
        responseCount = 0;
        for (int i = 0; i < freightIds.size(); i++) {
            // Index i of freightIds is the group index here, because this method is called only
            // when every group contributed exactly one id, in group order.
            final int groupIndex = i;
            // postType 2 groups ask for the mall's freight setting, and their only mode becomes
            // express 3.
            if (groupedProducts.get(i).get(0).getPostType() == 2) {
                //物流模板统一，直接赋值
                BusinessApi.getInstance().getMallFreight(freightIds.get(i), new ApiCallbacks.ResultCallback<MallScopeBase>() {
                    @Override
                    public void onSuccess(MallScopeBase result) {
                        responseCount ++;
                        freightModes.get(groupIndex).clear();
                        FreightMode fm = new FreightMode();
                        // shippingType 2 is set only when the mall's list is exactly [2]. A list
                        // such as [1, 2] leaves it unchanged.
                        if (result != null && result.getShippingType() != null
                                && result.getShippingType().size() == 1 && result.getShippingType().contains(2)) {
                            fees.get(groupIndex).setShippingType(2);
                        }
                        fm.setExpress(3);
                        fm.setAlias(DeliveryLabels.getDeliveryLabel(context, 3));
                        freightModes.get(groupIndex).add(fm);
                        ReqOrderFee fee = fees.get(groupIndex);
                        fee.setExpress(fm.getExpress());
                        //所有返回完毕，
                        if (responseCount == freightIds.size()) {
                            updateDeliveryFlag();
                            refreshOrderFee();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the group keeps its current modes and express. The final step
                        // here sends the fee request but skips updateDeliveryFlag.
                        ToastUtils.logError("getMallFreight throwable : " + e.getMessage());
                        responseCount ++;
                        if (responseCount == freightIds.size()) {
                            refreshOrderFee();
                        }
                    }
                });
            } else {
                //获取该物流模板
                BusinessApi.getInstance().getFreightTemplate(freightIds.get(i),
                        new ApiCallbacks.ResultCallback<Freight>() {
                            @Override
                            public void onSuccess(Freight result) {
                                responseCount++;
                                // applyFreight leaves the list unchanged when the result is null,
                                // so the first mode is then still the default -10.
                                applyFreight(result, groupIndex);
                                ReqOrderFee fee = fees.get(groupIndex);
                                // The first mode of the group's list becomes the selected express.
                                fee.setExpress(freightModes.get(groupIndex).get(0).getExpress());
                                if (responseCount == freightIds.size()) {
                                    updateDeliveryFlag();
                                    refreshOrderFee();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.logError("getFreightTemplate throwable : " + e.getMessage());
                                responseCount++;
                                if (responseCount == freightIds.size()) {
                                    refreshOrderFee();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 根据物流获取每个mall下的所有产品是否要配送
     * 是否要配送:true 地址列表显示地址, 反之显示提货点列表
     */
    public void  updateDeliveryFlag(){
        int count = 0;
        for (ReqOrderFee fee : fees) {
            //首先判定是否为社区团购
            if (communityPurchaseModel
                    && hiddenAddress) {//处理配送方式
                if (fee.getExpress() == 5 || fee.getShippingType() == 2) {
                    count += 1;
                }
            }
        }
        // With no groups, 0 equals 0, so delivery is reported as not required.
        if(count == fees.size()){//自提
            ((OrderConfirmActivity)context).setDeliveryRequired(false);
        }else{
            ((OrderConfirmActivity)context).setDeliveryRequired(true);
        }
    }

    /**
     * Replaces the group's modes with those from the template and then labels any mode that has no
     * alias. A null template leaves the list as it was.
     */
    private void applyFreight(Freight pFreight, int groupIndex) {
        if (pFreight == null) return;

        freightModes.get(groupIndex).clear();
        // Region-based templates give the modes for the address zone code, or for an empty string
        // when no address is set. Other templates give their fixed mode list.
        if (pFreight.isRegionSupport())
            freightModes.get(groupIndex).addAll(pFreight.getModeList(address==null?"":String.valueOf(address.getZoneCode())));
        else if (pFreight.getFreightModes() != null) {
            for (FreightMode mode : pFreight.getFreightModes())
                freightModes.get(groupIndex).add(mode);
        }
        // An empty list gets one fallback mode: -1 when the template is region-based and not free,
        // otherwise -10. The card shows -1 in red.
        if (freightModes.get(groupIndex).isEmpty()) {
            FreightMode mode = new FreightMode();
            mode.setExpress(pFreight.isRegionSupport() && !pFreight.isFree() ? -1 : -10);
            freightModes.get(groupIndex).add(mode);
        }
        fillFreightAliases(groupIndex);
    }

    /**
     * Counts the ids in availdList that are not selected by any group other than productPosition.
     * The group's own selections still count as available. Example: available [1, 2, 3], group 0
     * holds [2] and group 1 holds [3]. For group 0 the result is 2 (ids 1 and 2).
     */
    private int countAvailableGiftCards(int productPosition, ArrayList<Long> availdList) {
        if (availdList == null || availdList.size() == 0)
            return 0;
        // With no selections anywhere, every listed id is available.
        if (giftCardIds.isEmpty())
            return availdList.size();
        int availablePrice = 0;
        ArrayList<Long> temp = new ArrayList<>();
        for (long giftCaredId : availdList) {
            boolean used = false;
            Set<Integer> keySet = giftCardIds.keySet();
            // An id taken by the same group does not set used, so reopening the chooser still
            // counts the group's own cards.
            for (int key : keySet) {
                ArrayList<Long> value = giftCardIds.get(key);
                for (long id : value) {
                    if (giftCaredId == id) {
                        if (key != productPosition) {
                            used = true;
                        }
                    }
                }
            }
            if (!used)
                temp.add(giftCaredId);
        }
        // The stored value is a count of ids, not an amount.
        availablePrice = temp.size();

        return availablePrice;
    }


    /**
     * 为缺少显示名称的物流方式填充默认名称
     *
     * @param groupIndex
     */

    private void fillFreightAliases(int groupIndex) {
        // This local hides the field of the same name and refers to the one group's list.
        List<FreightMode> freightModes = this.freightModes.get(groupIndex);
        for (FreightMode item : freightModes) {
            // Only empty aliases are filled, so names supplied by the template stay.
            if (TextUtils.isEmpty(item.getAlias()))
                item.setAlias(DeliveryLabels.getDeliveryLabel(context, item.getExpress()));
        }
    }

    /**
     * Called after each successful fee response, once the rows have been notified, with the new
     * OrderFee.
     */
    public interface OnFeeChangedListener {
        void onFeeChanged(OrderFee fee);
    }

    /**
     * Optional. When it is null, fee updates only rebind the rows.
     */
    private OnFeeChangedListener listener;

    /**
     * productPosition is a group index. If the group already had a list, that list object is
     * cleared and refilled, so the map keeps its entry. The request itself gets giftCardIds2. A
     * new group stores giftCardIds2 itself in both places. A fee request follows.
     */
    public void setGiftCardIds2(int productPosition, ArrayList<Long> giftCardIds2) {
        ArrayList<Long> giftCardId = giftCardIds.get(productPosition);
        if (giftCardId != null) {
            giftCardId.clear();
            giftCardId.addAll(giftCardIds2);
        } else {
            giftCardIds.put(productPosition, giftCardIds2);
        }

        ReqOrderFee fee = fees.get(productPosition);
        fee.setGiftCardIds(giftCardIds2);

        refreshOrderFee();
    }


    /**
     * The same delivery window is written into every group's request before one fee request.
     */
    public void setDeliveryTimes(long startTime, long endTime) {
        for (ReqOrderFee fee : fees) {
            fee.setDeliveryStartTime(startTime);
            fee.setDeliveryEndTime(endTime);
        }

        refreshOrderFee();
    }

    public void setOnFeeChangedListener(OnFeeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Passing null clears the point. Only the rows are rebound, and no fee request is sent.
     */
    public void setDeliveryPoint(DeliveryPoint deliveryPoint, int groupIndex) {
        fees.get(groupIndex).setDeliveryPointId(deliveryPoint == null ? null : deliveryPoint.getObjectId());
        fees.get(groupIndex).setDeliveryPointName(deliveryPoint != null ? deliveryPoint.getName() : null);
        notifyDataSetChanged();
    }

    /**
     * The counters are reset even for a null address. A null address then returns and keeps the
     * previous address and requests.
     */
    public void setAddress(com.ixdelin.mobile.module.common.models.Address address) {

        requestCount = 0;
        completedCount = 0;
        if (address == null) return;

        this.address = address;

        // Every group's request gets the zone code and address id. Latitude and longitude are
        // written only when the address id is empty; otherwise the fee keeps the values it had.
        for (ReqOrderFee fee : fees) {
            fee.setZoneCode(this.address.getZoneCode());
            fee.setAddressId(this.address.getId());
            if (TextUtils.isEmpty(this.address.getId())) {//不获取位置和收货地址中取出来的必须填充经纬度
                fee.setLatitude(this.address.getLatitude());
                fee.setLongitude(this.address.getLongitude());
            }
        }

        //获取运费及费用信息
        for (int i = 0; i < groupedProducts.size(); i++) {
            final int groupIndex = i;
            if (groupedProducts.get(i).get(0).getPostType() == 2) {
                freightModes.get(groupIndex).clear();
                FreightMode fm = new FreightMode();
                fm.setExpress(3);
                fm.setAlias(DeliveryLabels.getDeliveryLabel(context, 3));
                freightModes.get(groupIndex).add(fm);
                ReqOrderFee fee = fees.get(groupIndex);
                fee.setExpress(fm.getExpress());
                // When the last group is a postType 2 group, the fee is requested here even while
                // template requests may still be pending. Their final callback then sends it once
                // more.
                if (groupIndex == (groupedProducts.size() - 1)) {
                    refreshOrderFee();
                }
            } else {
                String freightId = groupedProducts.get(i).get(0).getFreightId();//取具体的运费模版id
                // Groups whose first product has no freight id send no request and keep their
                // current modes. If no request starts and the last group is not postType 2, no fee
                // request is sent from this method.
                if (!TextUtils.isEmpty(freightId)) {
                    requestCount++;
                    BusinessApi.getInstance().getFreightTemplate(freightId, new ApiCallbacks.ResultCallback<Freight>() {
                        @Override
                        public void onSuccess(Freight result) {
                            completedCount++;

                            applyFreight(result, groupIndex);
                            ReqOrderFee fee = fees.get(groupIndex);
                            // After the new template, the group's first mode becomes its express.
                            // Any earlier choice from the picker is replaced.
                            fee.setExpress(freightModes.get(groupIndex).get(0).getExpress());
                            if (completedCount == requestCount)
                                refreshOrderFee();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.logError("getFreightTemplate throwable : " + e.getMessage());
                            completedCount++;
                            if (completedCount == requestCount)
                                refreshOrderFee();
                        }
                    });
                }
            }
        }
    }

    /**
     * One voucher id can be held by only one group. Example: if group 0 holds "v1" and group 2 now
     * selects "v1", group 0's voucher is set to "" and group 2 gets "v1" before the fee request.
     */
    public void setVoucher(String voucherId, int productPosition) {

        for (ReqOrderFee fee : fees) {
            if (fee.getVoucherId() != null && fee.getVoucherId().equals(voucherId)) {
                fee.setVoucherId("");
            }
        }

        ReqOrderFee fee = fees.get(productPosition);
        fee.setVoucherId(voucherId);

        refreshOrderFee();
    }

    /**
     * The getters below return the adapter's own objects, so changes made by callers act on the
     * state used by the next request and bind.
     */
    public OrderFee getOrderFee() {
        return orderFee;
    }

    public List<ReqOrderFee> getFees() {
        return fees;
    }

    public List<List<ProductData>> getGroupedProducts() {
        return groupedProducts;
    }

    /**
     * Clears the point in every group and rebinds without a fee request.
     */
    public void clearDeliveryPoints() {
        for (ReqOrderFee fee : fees) {
            fee.setDeliveryPointId(null);
            fee.setDeliveryPointName(null);
        }
        notifyDataSetChanged();
    }

    public Map<Integer, ArrayList<Long>> getGiftCardIds() {
        return giftCardIds;
    }

    /**
     * Reads by group index from the latest results. This relies on the list having at least
     * groupIndex + 1 entries, as the constructor's blank results do.
     */
    private OrderFee.ItemsResult getFee(int groupIndex) {
        return orderFee.getItemsResult().get(groupIndex);
    }

    /**
     * Walks the groups in order while counting rows, and returns the group that contains flat row
     * itemIndex. Example: with group sizes [2, 3], row 3 is the second row of group 1. A row past
     * the end gives 0.
     */
    private int groupOf(int itemIndex) {
        int index = 0;
        for (int groupIndex = 0; groupIndex < groupedProducts.size(); groupIndex++) {
            for (int itemOffset = 0; itemOffset < groupedProducts.get(groupIndex).size(); itemOffset++) {
                if (itemIndex == index) return groupIndex;
                index ++;
            }
        }
        return 0;
    }

    /**
     * Shows the mall title for the row's product. flatProducts is set in the constructor, so it is
     * the list read here.
     */
    private void setMallTitle(final ViewHolder holder, int position) {
        String mallTitle = "";

        Object productData = products.get(position);
        if (flatProducts != null)
            productData = flatProducts.get(position);
        if (productData instanceof ProductData)
            mallTitle = ((ProductData) productData).getMallTitle();
        else if (productData instanceof Item)
            mallTitle = ((Item) productData).getTitle();
        else
            return;
        holder.mallTitle.setText(mallTitle);
    }

    /**
     * Binds the product part of a row: image, title, count, price or points price, attributes,
     * corner label and purchase limit.
     */
    private void bindProduct(final ViewHolder holder, int position) {

        final ProductData productData = flatProducts.get(position);
        String iconUrl = productData.getImageUrl();
        String title = productData.getTitle();
        int count = productData.getCount();
        long price = productData.getPrice();
        String attrContent = productData.getAttrContent();
        String label = productData.getLabel();

        // The limit row appears only when limit buy is on with a positive number, and that number
        // is formatted into the text.
        if (productData.isLimitBuy() && productData.getLimitBuyNumber() > 0) {
            holder.productLimitBuy.setVisibility(View.VISIBLE);
            holder.productLimitBuy.setText(String.format(context.getString(R.string.cart_limit_buy), productData.getLimitBuyNumber()));
            PriceUtils.setProductUnit(holder.productLimitBuy, productData.getUnit());
        } else {
            holder.productLimitBuy.setVisibility(View.GONE);
        }

        // Asks for an image scaled to 86 by 86 through ImageUrlUtils, with caching and a default
        // picture.
        ImageLoader.with(context).load(
                ImageUrlUtils.buildScaledImageUrl(
                        context,
                        iconUrl, 86, 86))
                .useCache(true)
                .placeholder(R.mipmap.def_item)
                .into(holder.icon
                );
        holder.title.setText(title);

        holder.productCount.setText(String.format(context.getString(R.string.activity_my_order_product_no), count));
        holder.price.setVisibility(View.VISIBLE);
        // Prices are held in cents and shown in yuan. Both price views get the same text, and the
        // integral-shop check then decides which one is visible.
        holder.price.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceUtils.centsToYuan(price)));
        holder.integralPrice.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceUtils.centsToYuan(price)));
        // For points-shop products the points view is redrawn from the points amount and points
        // price.
        if (productData.isIntegralShopFlag()) {
            holder.price.setVisibility(View.GONE);
            holder.integralPrice.setVisibility(View.VISIBLE);
            PriceUtils.showIntegralPriceWithColor(holder.integralPrice, R.color.r_color_major, productData.isIntegralShopFlag(),
                    productData.getIntegralShopAmount(), productData.isIntegralShopFlag() ? productData.getIntegralShopPrice() : productData.getPrice());
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.integralPrice.setVisibility(View.GONE);
            PriceUtils.stylePrice(holder.price);
        }
        holder.attr.setText(attrContent);
        // The label background is picked by comparing the label with the localized label strings.
        // Text matching none of them leaves the background unchanged.
        if (TextUtils.isEmpty(label)) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(label);
            if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_hot))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_panic))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_recommend))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.recommend));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_special))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_prepare_stock))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
            }
            else {
                return;
            }
        }
    }

    @Override
    public int getCount() {
        // flatProducts is never null after construction, so the count is the number of products.
        return flatProducts != null ? flatProducts.size() : products.size();
    }

    @Override
    public Object getItem(int position) {
        return flatProducts != null ? flatProducts.get(position) : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, because rows have no separate stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated, and its child views are looked up once and stored in the tag for
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_order_product, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_order_product_icon);
            holder.title = (TextView) convertView.findViewById(R.id.item_order_product_title);
            holder.productCount = (TextView) convertView.findViewById(R.id.item_order_product_no);
            holder.price = (TextView) convertView.findViewById(R.id.item_order_product_price);
            holder.label = (TextView) convertView.findViewById(R.id.product_label);
            holder.attr = (TextView) convertView.findViewById(R.id.item_order_product_attr);
            holder.integralPrice = (TextView) convertView.findViewById(R.id.item_order_product_price_integral);
            holder.extraLayout = (LinearLayout) convertView.findViewById(R.id.extra_layout);
            holder.additionFeeArea = convertView.findViewById(R.id.addition_fee_area);
            holder.additionFeeName = (TextView) convertView.findViewById(R.id.addition_fee_name);
            holder.additionFeePrice = (TextView) convertView.findViewById(R.id.addition_fee_price);
            holder.voucherLayout = (RelativeLayout) convertView.findViewById(R.id.voucher_layout);
            holder.voucherCount = (TextView) convertView.findViewById(R.id.order_voucher_count);
            holder.voucherValue = (TextView) convertView.findViewById(R.id.order_voucher_value);
            holder.manjianLayout = (RelativeLayout) convertView.findViewById(R.id.manjian_layout);
            holder.manjianValue = (TextView) convertView.findViewById(R.id.manjian_value);
            holder.vipDiscountLayout = (RelativeLayout) convertView.findViewById(R.id.vip_order_discount_layout);
            holder.vipDiscountValue = (TextView) convertView.findViewById(R.id.vip_order_discount_value);

            holder.integralLayout0 = (RelativeLayout) convertView.findViewById(R.id.integral_layout_0);
            holder.integralLayout2 = (RelativeLayout) convertView.findViewById(R.id.integral_layout_2);
            holder.integralSwitch = (SwitchCompat) convertView.findViewById(R.id.integral_switch);
            holder.integralRule = (TextView) convertView.findViewById(R.id.integral_rule);
            holder.integralUsed = (TextView) convertView.findViewById(R.id.integral_used);

            holder.balanceLayout = (RelativeLayout) convertView.findViewById(R.id.balance_layout_0);
            holder.balanceSwitch = (SwitchCompat) convertView.findViewById(R.id.balance_switch);
            holder.balanceUsed = (TextView) convertView.findViewById(R.id.balance_used);

            holder.shoppingCardLayout = (RelativeLayout) convertView.findViewById(R.id.shopping_card_layout);
            holder.shoppingCardLabel = (TextView) convertView.findViewById(R.id.order_shopping_card_label);
            holder.shoppingCardValue = (TextView) convertView.findViewById(R.id.order_shopping_card_value);

            holder.expressType = (TextView) convertView.findViewById(R.id.express_type);
            holder.expressSelect = convertView.findViewById(R.id.express_select);
            holder.freightLayout = (RelativeLayout) convertView.findViewById(R.id.freight_layout);
            holder.selfFetchLayout = (RelativeLayout) convertView.findViewById(R.id.self_fetch_layout);
            holder.fetchAddress = (TextView) convertView.findViewById(R.id.fetch_address);
            holder.productDetailInfo = (TextView) convertView.findViewById(R.id.product_detail_info);

            holder.mallLayout = (RelativeLayout) convertView.findViewById(R.id.mall_layout);
            holder.mallTitle = (TextView) convertView.findViewById(R.id.mall_title);

            holder.productLimitBuy = (TextView) convertView.findViewById(R.id.product_limit_buy);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindProduct(holder, position);

        // A row is the last of its group when the next row's grouping key differs. This check uses
        // the same key rules as the constructor. Example: rows with keys "m1f1", "m1f1", "m1" show
        // the card on rows 1 and 2 only.
        final ProductData productData = flatProducts.get(position);
        if (position + 1 < flatProducts.size()) {
            ProductData nextProduct = flatProducts.get(position + 1);
            // postType 2 rows compare by mall id only, just as their group key did.
            if (productData.getPostType() == 2) {
                if (!productData.getMallId().equals(nextProduct.getMallId())) {
                    holder.extraLayout.setVisibility(View.VISIBLE);
                    bindFeeSection(holder, groupOf(position));
                } else {
                    holder.extraLayout.setVisibility(View.GONE);
                }
            } else {
                String afterId = productData.getMallId() + productData.getFreightId();
                String nextId = nextProduct.getMallId() + nextProduct.getFreightId();
                // In supply-chain mode the boundary is decided by freight id alone.
                if (supplyChain) {
                    afterId = productData.getFreightId();
                    nextId = nextProduct.getFreightId();
                }
                if (!afterId.equals(nextId)) {
                    holder.extraLayout.setVisibility(View.VISIBLE);
                    bindFeeSection(holder, groupOf(position));
                } else {
                    holder.extraLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // The final row always ends a group, so it always shows the card.
            holder.extraLayout.setVisibility(View.VISIBLE);
            bindFeeSection(holder, groupOf(position));
        }

        // Row 0 shows the mall header unless the supply-chain mode is on. In that mode the header
        // never appears on any row.
        if (position == 0) {
            if (supplyChain) {
                holder.mallLayout.setVisibility(View.GONE);
                return convertView;
            }

        } else {
            // Later rows show a header only when their key differs from the previous row's key,
            // which marks the start of a new group.
            ProductData lastProduct = flatProducts.get(position - 1);
            if (productData.getPostType() == 2) {
                if (productData.getMallId().equals(lastProduct.getMallId()) || supplyChain) {
                    holder.mallLayout.setVisibility(View.GONE);
                    return convertView;
                }
            } else {
                String afterMallId = productData.getMallId() + productData.getFreightId();
                String beforeMallId = lastProduct.getMallId() + lastProduct.getFreightId();
                if (afterMallId.equals(beforeMallId) || supplyChain) {
                    holder.mallLayout.setVisibility(View.GONE);
                    return convertView;
                }
            }

        }
        // Reached only at the first row of a group, outside supply-chain mode.
        holder.mallLayout.setVisibility(View.VISIBLE);
        setMallTitle(holder, position);
        return convertView;
    }

    //添加配送,订单费用信息卡片
    private void bindFeeSection(final ViewHolder holder, final int groupIndex) {

        boolean hasNeedPost = false;
        for (ProductData d : groupedProducts.get(groupIndex)) {
            if (d.isNeedPost()) {
                hasNeedPost = true;
                break;
            }
        }
        // Groups with express 3 show no delivery-mode row at all.
        if (fees.get(groupIndex).getExpress() != 3) {
            //隐藏运费列表项
            if (hasNeedPost) {
                holder.freightLayout.setVisibility(View.VISIBLE);
            } else {
                holder.freightLayout.setVisibility(View.GONE);
            }
            int selectedExpress = fees.get(groupIndex).getExpress();
            // Express -1, the fallback for a region template with no matching mode, is shown in
            // red.
            if (selectedExpress == -1) {
                holder.expressType.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.expressType.setTextColor(context.getResources().getColor(R.color.r_color_major));
            }
            // Shows the alias of the mode whose express equals the selected one. If none matches,
            // the text is left as it is.
            for (FreightMode item : freightModes.get(groupIndex)) {
                if (item.getExpress() == selectedExpress) {
                    holder.expressType.setText(item.getAlias());
                }
            }
            //配送方式为5（提货点）或社区团购模式时显示提货点
            if (selectedExpress == 5 || context.getResources().getBoolean(R.bool.bbc_community_purchase_model)) {
                holder.selfFetchLayout.setVisibility(View.VISIBLE);
                holder.fetchAddress.setText(fees.get(groupIndex).getDeliveryPointName());
            } else {
                holder.selfFetchLayout.setVisibility(View.GONE);
            }
            // Opens the pick-up point screen with request code 30. It passes the group index as
            // "position", the address location (0 when there is no address) and the current point
            // id.
            holder.selfFetchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DeliveryPointActivity.class);
                    intent.putExtra("address_id", address == null ? "" : address.getId());
                    intent.putExtra("intent_key_latitude", address == null ? 0 : address.getLatitude());
                    intent.putExtra("intent_key_longitude", address == null ? 0 : address.getLongitude());
                    intent.putExtra("position", groupIndex);
                    intent.putExtra("mall_id", groupedProducts.get(groupIndex).get(0).getMallId());
                    intent.putExtra("selected_id", fees.get(groupIndex).getDeliveryPointId());
                    ((Activity) context).startActivityForResult(intent, 30);
                }
            });
            // The delivery mode can be chosen only when the group has more than one mode.
            if (freightModes.get(groupIndex) != null
                    && freightModes.get(groupIndex).size() > 1) {
                holder.expressSelect.setVisibility(View.VISIBLE);
                holder.freightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the dialog choices and preselects the current mode. If none
                        // matches, the first choice is preselected.
                        String[] aliases = new String[freightModes.get(groupIndex).size()];
                        int optionIndex = 0;
                        for (int i = 0; i < freightModes.get(groupIndex).size(); i++) {
                            FreightMode mode = freightModes.get(groupIndex).get(i);
                            aliases[i] = mode.getAlias();
                            if (mode.getExpress() == fees.get(groupIndex).getExpress()) {
                                optionIndex = i;
                            }
                        }

                        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                .setTitle(R.string.activity_order_confirm_dialog_title)
                                .setSingleChoiceItems(aliases, optionIndex, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        // The chosen mode changes the request, the delivery flag
                                        // is recomputed, and the fee is requested again before the
                                        // dialog closes.
                                        int express = freightModes.get(groupIndex).get(which).getExpress();
                                        fees.get(groupIndex).setExpress(express);

                                        updateDeliveryFlag();

                                        refreshOrderFee();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.receipt_dialog_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                });
            } else {
                // With one mode there is no picker, and its alias is shown directly.
                holder.freightLayout.setOnClickListener(null);
                holder.expressSelect.setVisibility(View.GONE);
                if (freightModes.get(groupIndex).size() == 1)
                    holder.expressType.setText(freightModes.get(groupIndex).get(0).getAlias());
            }
        } else {
            holder.freightLayout.setVisibility(View.GONE);
            holder.freightLayout.setOnClickListener(null);
            holder.expressSelect.setVisibility(View.GONE);
        }
        // Points apply when any product in the group allows points exchange, or when the order has
        // points-shop products.
        boolean integralSwitch = false;
        for (ProductData d : groupedProducts.get(groupIndex)) {
            if (d.isIntegralExchangePermit()) {
                integralSwitch = true;
                break;
            }
        }
        if (hasIntegralShop)
            integralSwitch = true;
        // The points row needs the integral resource set to 1, must not be a fast-register session
        // without a signed-in user, and needs the eligibility above.
        if (context.getResources().getInteger(R.integer.integral_available) == 1
                && !(context.getResources().getInteger(R.integer.fast_register) == 1
                && TextUtils.isEmpty(AccountManager.getInstance().getUserId(context)))
                && integralSwitch) {
            // For points-shop orders the row only shows the points deducted, and there is no
            // switch.
            if (hasIntegralShop) {
                holder.integralLayout0.setVisibility(View.VISIBLE);
                holder.integralLayout2.setVisibility(View.GONE);
                holder.integralSwitch.setVisibility(View.GONE);
                holder.integralUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_integral_minus), getFee(groupIndex).getIntegralShopAmount()));
            } else {
                holder.integralLayout0.setVisibility(View.VISIBLE);
                holder.integralLayout2.setVisibility(View.VISIBLE);
                // The listener is removed before setChecked, so that restoring the state from the
                // request does not count as a user change and send another fee request.
                holder.integralSwitch.setOnCheckedChangeListener(null);
                if (fees.get(groupIndex).isIntegralSwitch()) {
                    holder.integralSwitch.setChecked(true);

                    holder.integralUsed.setVisibility(View.VISIBLE);
                    holder.integralLayout2.setVisibility(View.VISIBLE);

                    // When points are on, the row shows the points used for the group and a rule
                    // line with total points, points per yuan and available points.
                    holder.integralUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_integral_used), getFee(groupIndex).getMaxIntegral()));
                    holder.integralRule.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_integral_rule), orderFee.getTotalIntegral(), orderFee.getIntegralForOneYuan(), getFee(groupIndex).getAvailableIntegral()));

                    holder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            fees.get(groupIndex).setIntegralSwitch(isChecked);

                            refreshOrderFee();
                        }
                    });
                } else {
                    holder.integralSwitch.setChecked(false);

                    // When the user has points but none are usable in this group, the switch
                    // cannot be turned on: its listener sets it back to unchecked.
                    if (orderFee.getTotalIntegral() > 0
                            && getFee(groupIndex).getAvailableIntegral() == 0) {
                        holder.integralLayout2.setVisibility(View.GONE);
                        holder.integralUsed.setText(context.getString(R.string.pro_activity_order_confirm_adapter_integral_no_support_show));
                        holder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                buttonView.setChecked(false);
                            }
                        });
                    } else {
                        // Otherwise the detail lines are hidden, and turning the switch on writes
                        // to the request and asks for the fee again.
                        holder.integralUsed.setVisibility(View.GONE);
                        holder.integralLayout2.setVisibility(View.GONE);

                        holder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                fees.get(groupIndex).setIntegralSwitch(isChecked);

                                refreshOrderFee();
                            }
                        });
                    }
                }

            }

        } else {
            holder.integralLayout0.setVisibility(View.GONE);
            holder.integralLayout2.setVisibility(View.GONE);
        }

        //判断是否支持储值支付
        boolean hideBalancePay = false;
        for (ProductData d : groupedProducts.get(groupIndex)) {
            if (!d.isHideBalancePay()) {
                hideBalancePay = true;
                break;
            }
        }
        if (context.getResources().getInteger(R.integer.balance_available) == 1
                && !(context.getResources().getInteger(R.integer.fast_register) == 1
                && TextUtils.isEmpty(AccountManager.getInstance().getUserId(context)))
                && hideBalancePay) {
            holder.balanceLayout.setVisibility(View.VISIBLE);

            // Cleared before setChecked for the same reason as the points switch.
            holder.balanceSwitch.setOnCheckedChangeListener(null);
            if (fees.get(groupIndex).isBalanceSwitch()) {
                holder.balanceSwitch.setChecked(true);
                holder.balanceUsed.setVisibility(View.VISIBLE);
                // The maximum balance arrives in cents and is shown divided by 100.
                holder.balanceUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_balance_used), ((float) getFee(groupIndex).getMaxBalance()) / 100));
            } else {
                holder.balanceSwitch.setChecked(false);
                holder.balanceUsed.setVisibility(View.GONE);
            }
            holder.balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    fees.get(groupIndex).setBalanceSwitch(isChecked);
                    refreshOrderFee();
                }
            });
        } else {
            holder.balanceLayout.setVisibility(View.GONE);
        }
        // The voucher row depends on the first product of group 0 having group id 0, so the same
        // check holds for every group's card. It also needs a signed-in or non-fast-register
        // session, no points-shop products and supply-chain mode off.
        if (groupedProducts.get(0).get(0).getGroupId() == 0 && !(context.getResources().getInteger(R.integer.fast_register) == 1 && TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) && !hasIntegralShop && !context.getResources().getBoolean(R.bool.supplyChain)) {
            holder.voucherLayout.setVisibility(View.VISIBLE);
            if (getFee(groupIndex).getAvailableVoucherCount() > 0) {
                holder.voucherCount.setVisibility(View.VISIBLE);
                holder.voucherCount.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_available_voucher_count), getFee(groupIndex).getAvailableVoucherCount()));
                // The available count is shown. The largest voucher amount is shown in cents / 100
                // only when it is positive.
                if (getFee(groupIndex).getMaxVoucherFee() <= 0) {
                    holder.voucherValue.setVisibility(View.GONE);
                } else {
                    holder.voucherValue.setVisibility(View.VISIBLE);
                    holder.voucherValue.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_voucher_price), ((float) getFee(groupIndex).getMaxVoucherFee()) / 100));
                    PriceUtils.stylePrice(holder.voucherValue);
                    holder.voucherValue.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                }
            } else {
                holder.voucherCount.setVisibility(View.GONE);
                holder.voucherValue.setVisibility(View.VISIBLE);
                holder.voucherValue.setText(R.string.pro_activity_order_confirm_adapter_no_voucher);
                holder.voucherValue.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            }

            // Opens the voucher list with request code 20, sending the group index as
            // "product_position" together with the current voucher, the mall and the request
            // items.
            holder.voucherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderVoucherListActivity.class);
                    intent.putExtra("product_position", groupIndex);
                    intent.putExtra("voucher_id", fees.get(groupIndex).getVoucherId());
                    intent.putExtra("mall_id", groupedProducts.get(groupIndex).get(0).getMallId());
                    intent.putParcelableArrayListExtra("products", fees.get(groupIndex).getItems());
                    ((Activity) context).startActivityForResult(intent, 20);
                }
            });
        } else holder.voucherLayout.setVisibility(View.GONE);

        // The shopping card row needs the feature resource set to 1 and must not be a
        // fast-register session without a signed-in user.
        if (context.getResources().getInteger(R.integer.shopping_card_available) == 1
                && !(context.getResources().getInteger(R.integer.fast_register) == 1
                && TextUtils.isEmpty(AccountManager.getInstance().getUserId(context)))) {
            holder.shoppingCardLayout.setVisibility(View.VISIBLE);
            // When cards are available, a positive applied price is shown as a deduction.
            // Otherwise the row shows how many listed cards are not taken by other groups, or the
            // hint text when there are none.
            if (getFee(groupIndex).getAvailableGiftCardCount() > 0) {
                if (getFee(groupIndex).getGiftCardPrice() > 0) {
                    holder.shoppingCardValue.setText(String.format(context.getString(R.string.text_deduct_money), getFee(groupIndex).getGiftCardPrice() / 100f));
                    PriceUtils.setMoneyUnit(holder.shoppingCardValue);
                } else {
                    int count = countAvailableGiftCards(groupIndex, getFee(groupIndex).getAvailableGiftCardIds());
                    holder.shoppingCardValue.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                    if (count > 0)
                        holder.shoppingCardValue.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_available_voucher_count), count));
                    else {
                        holder.shoppingCardValue.setText(R.string.pro_activity_order_confirm_adapter_no_voucher);
                        holder.shoppingCardValue.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
                    }
                }
            } else {
                holder.shoppingCardValue.setText(R.string.pro_activity_order_confirm_adapter_no_voucher);
                holder.shoppingCardValue.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            }

            // The chooser receives this adapter, which setGiftCardIds2 suggests is how a choice is
            // sent back.
            holder.shoppingCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDialogLauncher launcher = new OrderDialogLauncher(context, OrderConfirmAdapter.this);
                    launcher.showOrderDialog(groupIndex, groupedProducts.get(groupIndex).get(0).getMallId());
                }
            });
        } else {
            holder.shoppingCardLayout.setVisibility(View.GONE);
        }
        // The special offer and level discount rows appear only when their amount is positive and
        // the order has no points-shop products.
        if (getFee(groupIndex).getSpecialOfferFee() > 0 && hasIntegralShop == false) {
            holder.manjianLayout.setVisibility(View.VISIBLE);
            holder.manjianValue.setText(String.format(context.getString(R.string.activity_my_order_vip), PriceUtils.centsToYuan(getFee(groupIndex).getSpecialOfferFee())));
            PriceUtils.setMoneyUnit(holder.manjianValue);
        } else {
            holder.manjianLayout.setVisibility(View.GONE);
        }
        if (getFee(groupIndex).getLevelDiscountFee() > 0 && hasIntegralShop == false) {
            holder.vipDiscountLayout.setVisibility(View.VISIBLE);
            holder.vipDiscountValue.setText(String.format(context.getString(R.string.activity_my_order_vip), PriceUtils.centsToYuan(getFee(groupIndex).getLevelDiscountFee())));
            PriceUtils.setMoneyUnit(holder.vipDiscountValue);
        } else {
            holder.vipDiscountLayout.setVisibility(View.GONE);
        }
        // Adds up the item counts of all products in the group for the summary.
        int totalCount = 0;
        for (ProductData product : groupedProducts.get(groupIndex)) {
            totalCount += product.getCount();
        }
        // The delivery version of the summary is used when the group needs delivery and
        // supply-chain mode is off. It is filled with count, real price in yuan and freight in
        // cents / 100.
        int resId = hasNeedPost && !supplyChain ? R.string.activity_my_order_summary_info_delivery : R.string.activity_my_order_summary_info;
        String summary = String.format(context.getString(resId), totalCount, PriceUtils.centsToYuan(
                getFee(groupIndex).getRealPrice()), ((float) getFee(groupIndex).getFreightFee()) / 100);
        summary = PriceUtils.replaceMoneyUnit(context, summary);
        int highLightColor = context.getResources().getColor(R.color.text_color_high_light);
        String measure = context.getResources().getString(R.string.money_unit);
        SpannableString sp = new SpannableString(summary);
        // Highlights from the first money unit to two characters past the first '.', clipped to
        // the text length. Example: in "Total ¥12.50", start is 6 and '.' is at 9, so characters 6
        // to 11, "¥12.50", are coloured.
        int start = summary.indexOf(measure);
        int end = summary.indexOf(".");
        if (!TextUtils.isEmpty(measure) && start >= 0 && start < end) {
            if (end > start && end < summary.length())
                sp.setSpan(new ForegroundColorSpan(highLightColor), start, end + 3 > summary.length() ? summary.length() : end + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.productDetailInfo.setText(sp);
        PriceUtils.stylePriceSpans(holder.productDetailInfo, sp);
        PriceUtils.setProductUnit(holder.productDetailInfo, context.getString(R.string.productUnit));
        // The extra fee row appears only for a positive amount, with its alias and its amount in
        // yuan.
        if (getFee(groupIndex).getAdditionalFee() > 0) {
            holder.additionFeeArea.setVisibility(View.VISIBLE);
            holder.additionFeeName.setText(getFee(groupIndex).getAdditionalFeeAlias());
            holder.additionFeePrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(getFee(groupIndex).getAdditionalFee())));
            PriceUtils.setMoneyUnit(holder.additionFeePrice);
        } else {
            holder.additionFeeArea.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's child views so that rebinding a recycled row skips the lookups.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView productCount;
        TextView price;
        TextView label;
        TextView attr;
        TextView integralPrice;
        LinearLayout extraLayout;
        View additionFeeArea;
        TextView additionFeeName;
        TextView additionFeePrice;
        RelativeLayout voucherLayout;
        TextView voucherValue;
        TextView voucherCount;
        RelativeLayout manjianLayout;
        TextView manjianValue;
        RelativeLayout vipDiscountLayout;
        TextView vipDiscountValue;
        RelativeLayout integralLayout0;
        RelativeLayout integralLayout2;
        SwitchCompat integralSwitch;
        TextView integralRule;
        TextView integralUsed;
        RelativeLayout balanceLayout;
        SwitchCompat balanceSwitch;
        TextView balanceUsed;
        RelativeLayout shoppingCardLayout;
        TextView shoppingCardLabel;
        TextView shoppingCardValue;
        TextView expressType;
        View expressSelect;
        RelativeLayout freightLayout;
        RelativeLayout selfFetchLayout;
        TextView fetchAddress;
        TextView productDetailInfo;
        RelativeLayout mallLayout;
        TextView mallTitle;
        TextView productLimitBuy;
    }

}
