/*
 * Holds one purchasable coupon item as a serializable bean, with nested beans for its price list,
 * delivery options, effect rules and area. Nearly every member only stores or returns a field. The
 * only logic is in EffectInfoBean. It reads endTime and reductionPrice out of the JSON text kept
 * in effect, and it compares the parsed end time with ServerTimeUtils.getCurrentTime() to decide
 * expiry. The nested beans also implement Serializable, so they don't stop a CouponInfo from being
 * serialized.
 */
package com.iflytek.elpmobile.pocket.ui.model;

import com.iflytek.elpmobile.pocket.ui.utils.ServerTimeUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CouponInfo implements Serializable {
    private String id;
    private boolean hasBuyRestrict;
    private long updateTime;
    private boolean hasBuyCountRestrict;
    private String name;
    private int stockCount;
    private int soldCount;

    /**
     * Null until setPrices runs. getPrices returns this same list reference, so a caller that
     * changes the list changes this object.
     */
    private List<PricesBean> prices;
    private int courseType;
    private int count = 1; // 默认为1

    private int itemCount;
    private String itemId;
    private String subCourseName;
    private int subCourseType;
    private boolean isAvailable = false; // 是否可用
    private boolean isUsed = false; // 是否已使用

    /**
     * A selection flag kept apart from isAvailable and isUsed. It starts false and only
     * setSelected changes it.
     */
    private boolean isSelected = false;
    private EffectInfoBean effectInfo;
    private AreaBean area;
    private long createTime;
    private int status;
    private DeliveryInfoBean deliveryInfo;

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getSelected() {
        return isSelected;
    }

    public void setUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public boolean getUsed() {
        return isUsed;
    }

    public AreaBean getArea() {
        return area;
    }

    public void setArea(AreaBean area) {
        this.area = area;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public DeliveryInfoBean getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfoBean deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public EffectInfoBean getEffectInfo() {
        return effectInfo;
    }

    public void setEffectInfo(EffectInfoBean effectInfo) {
        this.effectInfo = effectInfo;
    }

    public boolean isHasBuyCountRestrict() {
        return hasBuyCountRestrict;
    }

    public void setHasBuyCountRestrict(boolean hasBuyCountRestrict) {
        this.hasBuyCountRestrict = hasBuyCountRestrict;
    }

    public boolean isHasBuyRestrict() {
        return hasBuyRestrict;
    }

    public void setHasBuyRestrict(boolean hasBuyRestrict) {
        this.hasBuyRestrict = hasBuyRestrict;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<PricesBean> getPrices() {
        return prices;
    }

    public void setPrices(List<PricesBean> prices) {
        this.prices = prices;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(boolean available) {
        this.isAvailable = available;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }



    /**
     * One price option: an original price, a current price and a payMaterial string. The getters
     * return float values.
     */
    public static class PricesBean implements Serializable{


        private float originPrice;  //原价
        private float price;  //现价
        private String payMaterial;


        public float getOriginPrice() {
            return originPrice;
        }

        public void setOriginPrice(int originPrice) {
            this.originPrice = originPrice;
        }

        public String getPayMaterial() {
            return payMaterial;
        }

        public void setPayMaterial(String payMaterial) {
            this.payMaterial = payMaterial;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }


    /**
     * Delivery settings. deliverMode is an int code that is not interpreted in this class. The two
     * flags default to false and deliverMode to 0 until they are set.
     */
    public static class DeliveryInfoBean implements Serializable{



        private int deliverMode;
        private boolean inUserPackage;
        private boolean needDeliver;
        public int getDeliverMode() {
            return deliverMode;
        }

        public void setDeliverMode(int deliverMode) {
            this.deliverMode = deliverMode;
        }

        public boolean isInUserPackage() {
            return inUserPackage;
        }

        public void setInUserPackage(boolean inUserPackage) {
            this.inUserPackage = inUserPackage;
        }
        public boolean isNeedDeliver() {
            return needDeliver;
        }

        public void setNeedDeliver(boolean needDeliver) {
            this.needDeliver = needDeliver;
        }

    }

    /**
     * Effect rules of the coupon. effect holds the text of a JSON object. endTime and
     * reductionPrice have no setters; their getters refresh them from that JSON on each call, so
     * the stored fields only keep the last value that was read.
     */
    public static class EffectInfoBean implements Serializable{



        private boolean autoUseEffect;

        private String effect;
        private boolean useMaterialEffect;
        private String endTime;
        private String reductionPrice;
        /**
         * 获取是否支持组合商品使用券
         */
        public boolean isAutoUseEffect() {
            return autoUseEffect;
        }

        /**
         * 设置是否支持组合商品使用券
         */
        public void setAutoUseEffect(boolean autoUseEffect) {
            this.autoUseEffect = autoUseEffect;
        }

        public String getEffect() {
            return effect;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }



        /**
         * Returns true only when the end time read through getEndTime parses and the current
         * server time is strictly after it. Any exception, such as a missing or empty end time or
         * text in another layout, makes it return false.
         */
        public boolean isExpried() {
            try {
                // The text must match this pattern, including the time part. Anything else fails
                // to parse and ends in the catch block.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date expriedDate = format.parse(getEndTime());
                // The reference time comes from ServerTimeUtils, not the device clock. Date(long)
                // treats the value as epoch milliseconds.
                Date curDate = new Date(ServerTimeUtils.getCurrentTime());
                // Date.after is strict, so a current instant equal to the end time still counts as
                // not expired.
                if(curDate.after(expriedDate)) {
                    return true;
                }
            }catch (Exception e) {

            }
            // Also reached after a swallowed exception, which makes failures look like "not
            // expired".
            return false;
        }


        /**
         * Reparses effect on every call and overwrites the endTime field. If effect cannot be
         * parsed, the exception is swallowed and the last stored value is returned; that value is
         * null if no read has ever succeeded.
         */
        public String getEndTime() {
            try {
                JSONObject jsonObject = new JSONObject(effect);
                // optString returns an empty string when the key is absent. The field then holds
                // "", and isExpried fails to parse it and reports false.
                endTime = jsonObject.optString("endTime");
            }catch (Exception e) {

            }
            return endTime;
        }

        /**
         * Works like getEndTime but reads the "reductionPrice" key and prints the stack trace of a
         * parse failure. The value comes back as a String, exactly as optString gives it, with no
         * number conversion.
         */
        public String getReductionPrice() {
            try {
                JSONObject jsonObject = new JSONObject(effect);
                reductionPrice = jsonObject.optString("reductionPrice");
            }catch (Exception e) {
                e.printStackTrace();
            }
            return reductionPrice;
        }

        /**
         * 获取实体商品是否必须使用优惠券
         */
        public boolean isUseMaterialEffect() {
            return useMaterialEffect;
        }


        /**
         * 设置实体商品是否必须使用优惠券
         */
        public void setUseMaterialEffect(boolean useMaterialEffect) {
            this.useMaterialEffect = useMaterialEffect;
        }
    }

    /**
     * Area reference that carries only an id.
     */
    public static class AreaBean implements Serializable{
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSubCourseName() {
        return subCourseName;
    }

    public void setSubCourseName(String subCourseName) {
        this.subCourseName = subCourseName;
    }

    public int getSubCourseType() {
        return subCourseType;
    }

    public void setSubCourseType(int subCourseType) {
        this.subCourseType = subCourseType;
    }
}
