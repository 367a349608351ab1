/*
 * Manages a collapsible price breakdown on the pay screen. The breakdown rows start hidden, and
 * each tap on the toggle row shows or hides them and flips the arrow icon. setPrices fills every
 * row and the summary line with formatted amounts.
 */
package com.iflytek.elpmobile.pocket.ui.pay;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;

import java.util.Locale;

public class PriceDetailPanel {

	private View priceContainer;

	private TextView totalPriceText;
	private TextView discountPriceText;
	private TextView couponDiscountText;
	private TextView mustPayText;
	private ImageView arrowImage;
	/**
	 * Starts as false to match the container hidden in the constructor; each tap flips it.
	 */
	private boolean expanded = false;

	private View priceDetailToggle;

	private TextView priceDescText;

	public PriceDetailPanel(Activity activity) {
		priceContainer = activity.findViewById(R.id.ll_price_container);
		priceContainer.setVisibility(View.GONE);

		totalPriceText = (TextView) activity.findViewById(R.id.txt_price_detail_total_price);
		discountPriceText = (TextView) activity.findViewById(R.id.txt_price_detail_discount_price);
		couponDiscountText = (TextView) activity.findViewById(R.id.txt_price_detail_coupon_discount_price);
		mustPayText = (TextView) activity.findViewById(R.id.txt_price_detail_must_pay_price);
		arrowImage = (ImageView) activity.findViewById(R.id.img_arrow);

		priceDetailToggle = activity.findViewById(R.id.ll_price_detail);
		priceDescText = (TextView) activity.findViewById(R.id.txt_price_des);


		priceDetailToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;

				if (expanded) {
					priceContainer.setVisibility(View.VISIBLE);
					arrowImage.setImageResource(R.drawable.p_arror_top);
				} else {
					priceContainer.setVisibility(View.GONE);
					arrowImage.setImageResource(R.drawable.p_arror_bottom);
				}
			}
		});
	}

	/**
	 * Amounts are printed with two decimals in the default locale, so 12.5 becomes "￥12.50" and a
	 * discount of 3 becomes "-￥3.00"; some locales use a comma as the separator. With freeFreight,
	 * the summary adds the free-freight text in full-width parentheses after the amount due.
	 */
	public void setPrices(float totalPrice, float discountPrice, float couponDiscount, float mustPay, boolean freeFreight) {
		totalPriceText.setText(String.format(Locale.getDefault(), "￥%.2f", totalPrice));
		discountPriceText.setText(String.format(Locale.getDefault(), "-￥%.2f", discountPrice));
		couponDiscountText.setText(String.format(Locale.getDefault(), "-￥%.2f", couponDiscount));
		mustPayText.setText(String.format(Locale.getDefault(), "￥%.2f", mustPay));
		if (freeFreight) {
			priceDescText.setText(String.format(Locale.getDefault(), "￥%.2f（%s）", mustPay, priceDescText.getContext().getString(R.string.str_p_free_freight)));
		} else {
			priceDescText.setText(String.format(Locale.getDefault(), "￥%.2f", mustPay));
		}
	}

}
