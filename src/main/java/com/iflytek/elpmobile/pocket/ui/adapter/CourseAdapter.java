/*
 * Binds each PayCourseInfo to a recycled row, prints the price with two decimals, and picks the
 * coupon text from the course's coupon list and used coupon. The list is held by reference and
 * never copied, so the caller changes it and then calls refresh(). Coupon taps go out through
 * OnCouponClickListener with the row position. Rows without coupons are not clickable.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.CouponInfo;
import com.iflytek.elpmobile.pocket.ui.model.PayCourseInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Courses of an order on the pay screen: name, price and the coupon row (the coupon in use, or
 * how many can be used). Tapping the coupon row of a course with coupons reports its position.
 * The adapter shows the caller's list itself, so refresh() shows changes made to it.
 */
public class CourseAdapter extends BaseAdapter {

    /**
     * Receives the position of the row whose coupon line was tapped, so the caller can act on
     * mCourses.get(position).
     */
    public interface OnCouponClickListener {
        void onCouponClick(int position);
    }

    private final Context mContext;
    private final List<PayCourseInfo> mCourses;
    private OnCouponClickListener mOnCouponClickListener;
    /**
     * Always prints two fraction digits and at least one integer digit: 5 becomes "5.00" and 0.5
     * becomes "0.50".
     */
    private final DecimalFormat mPriceFormat = new DecimalFormat("##0.00");

    public CourseAdapter(Context context, List<PayCourseInfo> courses) {
        mContext = context;
        mCourses = courses;
    }

    public void setOnCouponClickListener(OnCouponClickListener listener) {
        mOnCouponClickListener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before the data exists.
        return mCourses == null ? 0 : mCourses.size();
    }

    @Override
    public PayCourseInfo getItem(int position) {
        return mCourses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each inflated row keeps its ViewHolder in its tag, so a recycled row skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_pay_course, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayCourseInfo course = getItem(position);
        holder.nameText.setText(course.getCourseName());
        holder.priceText.setText("￥" + mPriceFormat.format(course.getDiscountPrice()));

        List<CouponInfo> coupons = course.getCouponList();
        CouponInfo used = course.getUsedCoupon();
        // Clearing the listener and calling setClickable(false) are both needed. A recycled row
        // may still carry the listener of a course that had coupons, and setOnClickListener makes
        // a view clickable again.
        if (coupons == null || coupons.isEmpty()) {
            holder.couponText.setText(R.string.str_p_coupon_none);
            holder.couponLayout.setOnClickListener(null);
            holder.couponLayout.setClickable(false);
        } else {
            if (used != null) {
                // A coupon takes off at most the course's price.
                float reduce = Float.parseFloat(used.getEffectInfo().getReductionPrice());
                // For example, a reduction of "30" on a course whose discount price is 20 shows
                // 20.00, while a reduction of "5" shows 5.00.
                reduce = Math.min(reduce, course.getDiscountPrice());
                holder.couponText.setText(mContext.getString(R.string.str_p_coupon_used, mPriceFormat.format(reduce)));
            } else {
                // With coupons but none in use, the row shows how many coupons the course has.
                holder.couponText.setText(mContext.getString(R.string.str_p_coupon_available, coupons.size()));
            }
            // Set on every bind so a recycled row reports its current position. The null check
            // allows the listener to be set late or never.
            holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCouponClickListener != null) {
                        mOnCouponClickListener.onCouponClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView nameText;
        TextView priceText;
        View couponLayout;
        TextView couponText;

        ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.txt_course_name);
            priceText = (TextView) view.findViewById(R.id.txt_course_price);
            couponLayout = view.findViewById(R.id.ll_course_coupon);
            couponText = (TextView) view.findViewById(R.id.txt_course_coupon);
        }
    }
}
