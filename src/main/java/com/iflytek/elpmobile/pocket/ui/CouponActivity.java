/*
 * Lets the user mark at most one usable coupon in a list sent by the caller, then returns the
 * whole list with its selected flags changed, together with the caller's position. Selecting a
 * coupon closes the screen at once, while deselecting one keeps it open. Leaving by selection, by
 * the head view's back button or by the back key goes through finish, which sets RESULT_OK, so the
 * caller should read the choice from the returned list.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.ui.widget.HeadView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.CouponInfo;

import java.util.ArrayList;

/**
 * 为支付页的一门课程选择优惠券（单选，再点一次取消）。
 * 离开时总是带回 "position" 和修改后的 "coupons"。
 */
public class CouponActivity extends BaseActivity {

    /**
     * The same keys serve for the launch extras and the result extras.
     */
    private static final String EXTRA_COUPONS = "coupons";
    private static final String EXTRA_POSITION = "position";

    private ArrayList<CouponInfo> coupons;
    private int position;
    private CouponAdapter couponAdapter;

    public static void startForResult(Activity activity, ArrayList<CouponInfo> coupons, int position, int requestCode) {
        Intent intent = new Intent(activity, CouponActivity.class);
        intent.putExtra(EXTRA_COUPONS, coupons);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_coupon);

        coupons = (ArrayList<CouponInfo>) getIntent().getSerializableExtra(EXTRA_COUPONS);
        if (coupons == null) {
            coupons = new ArrayList<CouponInfo>();
        }
        // -1 when the caller gave none; it is only passed back and never used here.
        position = getIntent().getIntExtra(EXTRA_POSITION, -1);

        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setHeadTitle(getString(R.string.str_p_select_coupon));
        headView.setRightViewStatus(View.GONE);
        headView.setHeadListener(new HeadView.HeadListener() {
            @Override
            public void onLeftViewClick() {
                finish();
            }

            @Override
            public void onRightViewClick(View rightView, View rightText) {
            }
        });

        ListView listView = (ListView) findViewById(R.id.lv_coupons);
        // The empty text shows when the coupon list is empty, including when no list extra was
        // sent.
        listView.setEmptyView(findViewById(R.id.txt_coupon_empty));
        couponAdapter = new CouponAdapter();
        couponAdapter.setList(coupons);
        listView.setAdapter(couponAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes coupons directly because the list has no header views.
                CouponInfo coupon = coupons.get(pos);
                // Taps on coupons that are taken, expired or unavailable change nothing.
                if (!isUsable(coupon)) {
                    return;
                }
                // The new state is read before all flags are cleared: tapping the selected coupon
                // gives false, so all end up unselected and the screen stays open; tapping another
                // selects only that one and finishes.
                boolean select = !coupon.getSelected();
                for (CouponInfo c : coupons) {
                    c.setSelected(false);
                }
                coupon.setSelected(select);
                couponAdapter.notifyDataSetChanged();
                if (select) {
                    finish();
                }
            }
        });
    }

    /** 可用、未被其他课程占用且未过期 */
    private static boolean isUsable(CouponInfo coupon) {
        // A coupon with no effect info counts as not expired.
        return coupon.isIsAvailable() && !coupon.getUsed()
                && (coupon.getEffectInfo() == null || !coupon.getEffectInfo().isExpried());
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(EXTRA_POSITION, position);
        data.putExtra(EXTRA_COUPONS, coupons);
        setResult(RESULT_OK, data);
        super.finish();
    }

    private class CouponAdapter extends BaseListAdapter<CouponInfo> {

        CouponAdapter() {
            super(CouponActivity.this);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_coupon, parent, false);
            }
            CouponInfo coupon = getItem(pos);
            TextView nameText = (TextView) convertView.findViewById(R.id.txt_coupon_name);
            TextView priceText = (TextView) convertView.findViewById(R.id.txt_coupon_price);
            TextView endTimeText = (TextView) convertView.findViewById(R.id.txt_coupon_end_time);
            TextView stateText = (TextView) convertView.findViewById(R.id.txt_coupon_state);
            ImageView checkImage = (ImageView) convertView.findViewById(R.id.img_coupon_check);

            nameText.setText(coupon.getName());
            CouponInfo.EffectInfoBean effect = coupon.getEffectInfo();
            // Without effect info, the price and end time are blank rather than formatted.
            priceText.setText(effect == null ? "" : getString(R.string.str_p_coupon_price, effect.getReductionPrice()));
            endTimeText.setText(effect == null ? "" : getString(R.string.str_p_coupon_end_time, effect.getEndTime()));

            boolean usable = isUsable(coupon);
            // Unusable rows are drawn disabled and their check mark is hidden with INVISIBLE,
            // which keeps its space in the row.
            convertView.setEnabled(usable);
            nameText.setEnabled(usable);
            // The first match wins in the order taken, expired, unavailable, so a coupon that is
            // both used and expired shows only the taken text.
            if (coupon.getUsed()) {
                stateText.setText(R.string.str_p_coupon_taken);
            } else if (effect != null && effect.isExpried()) {
                stateText.setText(R.string.str_p_coupon_expired);
            } else if (!coupon.isIsAvailable()) {
                stateText.setText(R.string.str_p_coupon_unavailable);
            } else {
                stateText.setText("");
            }
            checkImage.setImageResource(coupon.getSelected() ? R.drawable.p_icon_selected : R.drawable.p_icon_unselected);
            checkImage.setVisibility(usable ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
