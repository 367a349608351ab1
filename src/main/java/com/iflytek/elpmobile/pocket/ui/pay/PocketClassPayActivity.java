/*
 * Runs the checkout screen for one or more courses. It loads the order from the network, gives
 * each course a coupon, works out the total, the discount and the amount to pay, collects a phone
 * number and delivery address, and submits the order through OrderInfo with the chosen payment
 * method. onCreate builds the views and the payment rows, then loadOrderData feeds
 * calculateCoupons and showOrderDetails. Coupon changes come back through onActivityResult into
 * recalcCouponSelection, which shares payCourses and couponUsedMap with the first pass. The
 * payment outcome arrives through the Payer listener callbacks and onMessage.
 */
package com.iflytek.elpmobile.pocket.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.HeadView;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.utils.Pay.PayContainer;
import com.iflytek.elpmobile.framework.utils.Pay.Payer;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.elpmobile.framework.utils.share.UmengShareHelpler;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.manager.NetworkManager;
import com.iflytek.elpmobile.pocket.manager.PocketConfigManager;
import com.iflytek.elpmobile.pocket.ui.AddressActivity;
import com.iflytek.elpmobile.pocket.ui.CouponActivity;
import com.iflytek.elpmobile.pocket.ui.adapter.CourseAdapter;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.coursechapter.NewCourseChapterActivity;
import com.iflytek.elpmobile.pocket.ui.model.CouponInfo;
import com.iflytek.elpmobile.pocket.ui.model.DeliveryInfo;
import com.iflytek.elpmobile.pocket.ui.model.PayCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.CoinUtils;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PocketClassPayActivity extends BaseLoadingActivity implements
		View.OnClickListener, Payer.IPayListenerForPocket, CourseAdapter.OnCouponClickListener {

	public static final String PAY_CODE_17 = "17";
	public static final String PAY_CODE_14 = "14";
	public static final String PAY_CODE_7 = "7";
	public static final String PAY_CODE_6 = "6";
	public static final String PAY_CODE_10 = "10";
	public static final String PAY_CODE_11 = "11";

	public static final String WEB_TROLLEY_TYPE = "web_trolley";
	public static final String DETAIL_TYPE = "detail";
	public static final String TROLLEY_TYPE = "trolley";

	private static final String TAG = "PocketClassPayActivity";

	private static final int STATE_ONE = 1;

	private static final int STATE_TWO = 2;

	public final static String UNION_PAY_TYPE = "unionPay";
	public final static int REQUEST_PAY = 1;
	public final static int REQUEST_PAY_ALT = 2;
	public final static int REQUEST_PAY_OTHER = 11;

	/**
	 * Request code passed to CouponActivity in onCouponClick and matched in onActivityResult, so
	 * the returned coupon list can be written back to the right course.
	 */
	private static final int REQUEST_COUPON = 10086;

	private LinearLayout spotShareLayout;

	private LinearLayout payTypeLayout;

	private LinearLayout addressLayout;

	/**
	 * Payment method currently selected. initPayTypes sets it to the first list entry,
	 * PayTypeClickListener changes it, and submitOrder and payFailedCallBack read it.
	 */
	private PayContainer.PayType payType;
	/**
	 * The order of this list must match the rows built in initPayTypeList, because each row's
	 * holder.index points back into it.
	 */
	private ArrayList<PayContainer.PayTypeInfo> payTypes = new ArrayList<PayContainer.PayTypeInfo>();

	private LinearLayout transferLayout;
	private DeliveryInfo delivery;
	private DeliveryAddressView deliveryPicker;
	private PriceDetailPanel priceSummary;
	private PocketDirectHelper directHelper;
	private Button payButton;
	private TextView payAmountView, totalPriceView, reducePriceView;
	private HeadView headView;
	private ScrollView scrollView;
	private EditText telEdit, addressEdit;
	/**
	 * deliveryId is the address sent with the order. defaultDeliveryId keeps the first server
	 * address, used when the picker has no selection. receiver is the addressee name sent with the
	 * order.
	 */
	private String deliveryId, defaultDeliveryId, receiver;
	/**
	 * Set from the server's "phoneMust" and "addressMust" flags. Only when both are true does the
	 * delivery id take part in validation and submission.
	 */
	private boolean phoneRequired = false, addressRequired = false;

	private ImageView spotShareIcon;

	private boolean hasMergeBag = false;

	/**
	 * Created fresh on every submitOrder. Payment-result callbacks only act on it while it reports
	 * isPaying().
	 */
	private OrderInfo orderInfo;

	/**
	 * Posted when bank transfer is chosen, so the scroll happens after the transfer panel has been
	 * laid out.
	 */
	private Runnable scrollToBottom = new Runnable() {
		@Override
		public void run() {
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	};

	/**
	 * Amounts in yuan. totalPrice is the sum of course discount prices. couponReduce is the coupon
	 * savings, each capped at its course price. totalReduce adds the launch-time reduction.
	 * payAmount is total minus reduction, never below 0.
	 */
	private float totalPrice, couponReduce, totalReduce, payAmount;

	private ArrayList<PayCourseInfo> payCourses;
	private String courseIds, url = "";
	private ArrayList<DeliveryInfo> deliveries;
	/**
	 * Coupons keyed by course id, filled from the "courseVouchers" array. Courses whose voucher
	 * list is empty get no entry.
	 */
	private HashMap<String, ArrayList<CouponInfo>> courseCoupons = new HashMap<String, ArrayList<CouponInfo>>();

	private ListView courseListView;
	private CourseAdapter courseAdapter;

	/**
	 * Maps each coupon id to whether some course currently uses it. The same coupon can be offered
	 * for several courses, and this shared map stops one coupon from being applied twice.
	 */
	private HashMap<String, Boolean> couponUsedMap = new HashMap<String, Boolean>();
	private PayTypeViewHolder currentHolder = null;
	/**
	 * Row views in the same order as payTypes, so the selection icons can be reset by index.
	 */
	private ArrayList<View> payTypeViews = new ArrayList<View>();

	// 防止在支付过程中，点击2次支付按钮
	private long lastPayClickTime = 0;

	/**
	 * Toggled by the spot-share row and passed to the success screen.
	 */
	private boolean spotShared = false;

	/**
	 * reducePrice is divided by 100 wherever it is read, so a value of 500 shows as a 5.00
	 * reduction.
	 */
	public static void launch(Context context, String courseIds, float reducePrice, String from, String url) {
		Intent intent = new Intent();
		intent.setClass(context, PocketClassPayActivity.class);
		intent.putExtra("courseIds", courseIds);
		intent.putExtra("url", url);
		intent.putExtra("reducePrice", reducePrice);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The delivery picker and price panel are built before initViews, and initPayTypes must
		// run before initPayTypeList because the rows are built from payTypes.
		setContentView(R.layout.activity_pocket_pay);
		deliveryPicker = new DeliveryAddressView(this);
		priceSummary = new PriceDetailPanel(this);
		initViews();
		initPayTypes();
		initPayTypeList();

		courseIds = getIntent().getStringExtra("courseIds");
		url = getIntent().getStringExtra("url");
		showPageLoading();
		// The page loader stays visible until loadOrderData's callback stops it.
		loadOrderData(courseIds);
		updatePayButton();
		PocketTrackUtils.trackPayPageOpened(courseIds);
	}

	/**
	 * Builds the payment-method list and picks the default. In the first branch the default is
	 * taken from entry 0 before the list is trimmed, and a wechat entry is removed only when it is
	 * found after index 0.
	 */
	private void initPayTypes() {
		PayContainer p = new PayContainer();
		payTypes  = p.getPayType();


		if (BaseApplicationLike.eListenAndSpeaking) {
			payType = payTypes.get(0).getPaytype();
			if (PocketConfigManager.getInstance().getConfigInfo() != null && !PocketConfigManager.getInstance().getConfigInfo().needWeiPay) {
				int k = -1;
				for (int i = 0; i < payTypes.size(); i++) {
					if (payTypes.get(i).getPaytype() == PayContainer.PayType.wechat) {
						k = i;
						break;
					}
				}
				if (k > 0) {
					payTypes.remove(k);
				}
			}
		} else {
			// 将第一个支付方式移到最后一个之前
			payTypes.add(payTypes.size() -1,payTypes.get(0));
			payTypes.remove(0);
			if (!ListUtils2.isEmpty(payTypes)) {
				// The search starts at the list size so that the loop result is used only if a
				// bank_transfer entry is found.
				int bankTransfer = payTypes.size();
				for(int i=0;i< payTypes.size();i++){
					if(payTypes.get(i).getPaytype() == PayContainer.PayType.bank_transfer){
						bankTransfer = i;
						break;
					}
				}
				payTypes.remove(bankTransfer);
			}
			// The default is read after the reordering and removal, so it is whatever entry now
			// sits first.
			payType = payTypes.get(0).getPaytype();
		}
	}

	/**
	 * Pre-fills the phone and address from the first server delivery record. With no records it
	 * falls back to the parent account's mobile number and leaves deliveryId unset. It then binds
	 * the course list.
	 */
	public void showOrderDetails() {
		deliveryPicker.bindAddresses(deliveries, phoneRequired,
				addressRequired);

		if (deliveries != null && deliveries.size() > 0) {
			delivery = deliveries.get(0);
			telEdit.setText(deliveries.get(0).getMobile());
			addressEdit.setText(deliveries.get(0).getAddress());
			receiver = deliveries.get(0).getReceiver();
			deliveryId = deliveries.get(0).getId();
			defaultDeliveryId = deliveryId;
			telEdit.clearFocus();
			addressEdit.clearFocus();
		} else {
			if (UserManager.getInstance().getParentInfo() != null
					&& !TextUtils.isEmpty(UserManager.getInstance()
					.getParentInfo().getMobile())) {
				telEdit.setText(UserManager.getInstance().getParentInfo()
						.getMobile());
				telEdit.clearFocus();
			}
		}
		if (addressRequired) {

			addressLayout.setVisibility(View.VISIBLE);

		} else {

			addressLayout.setVisibility(View.GONE);

		}
		courseAdapter = new CourseAdapter(PocketClassPayActivity.this,
				payCourses);
		courseAdapter.setOnCouponClickListener(this);
		courseListView.setAdapter(courseAdapter);
		// The list sits inside a ScrollView, so its height is fixed to the sum of its rows or it
		// would show only one row.
		fitListViewHeight(courseListView);
		// Posted so the reset to the top runs after the new list height has been laid out.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * 用BigDecimal计算两个价格之和
	 */
	private float addPrices(float first, float second) {
		BigDecimal a = new BigDecimal(first);
		BigDecimal b = new BigDecimal(second);
		// new BigDecimal(float) takes the float's exact binary value, and floatValue rounds the
		// exact sum back to the nearest float.
		return a.add(b).floatValue();
	}

	/**
	 * 用BigDecimal计算两个价格之差
	 */
	private float subtractPrices(float first, float second) {
		BigDecimal a = new BigDecimal(first);
		BigDecimal b = new BigDecimal(second);
		return a.subtract(b).floatValue();
	}

	/**
	 * Orders coupons: selected first, then unused before used, then non-expired before expired.
	 * Within the available non-expired group, available ones come before unavailable ones. Equal
	 * groups are ordered by larger reduction first.
	 */
	private class CouponComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			CouponInfo obj1 = (CouponInfo) object1;
			CouponInfo obj2 = (CouponInfo) object2;
			// Any pair that falls through every branch compares as -1, so obj1 is placed first.
			int createResult = -1;
			float money1 = Float.parseFloat(obj1.getEffectInfo()
					.getReductionPrice());
			float money2 = Float.parseFloat(obj2.getEffectInfo()
					.getReductionPrice());
			// 选中
			if (obj1.getSelected()) {
				createResult = -1;
			} else {
				if (obj2.getSelected()) {
					createResult = 1;
				}
				// 已使用
				else if (obj1.getUsed() || obj2.getUsed()) {
					if (obj1.getUsed())
						createResult = 1;
					else
						createResult = -1;
				} else {
					// 过期
					if (obj1.getEffectInfo().isExpried()
							|| obj2.getEffectInfo().isExpried()) {
						if (obj1.getEffectInfo().isExpried()
								&& !obj2.getEffectInfo().isExpried())
							createResult = 1;
						else if (!obj1.getEffectInfo().isExpried()
								&& obj2.getEffectInfo().isExpried())
							createResult = -1;
						else {
							if (money1 == money2) {
								DateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								try {
									Date date1 = df.parse(obj1.getEffectInfo()
											.getEndTime());
									Date date2 = df.parse(obj1.getEffectInfo()
											.getEndTime());
									if (date1.after(date2)) {
										createResult = 1;
									}
								} catch (Exception e) {
									// A date that cannot be parsed makes the pair compare as
									// equal.
									createResult = 0;
								}
							} else {
								// The reduction difference is cast to int, so amounts less than 1
								// apart, such as 5.5 and 5.0, compare as 0.
								createResult = (int) (money2 - money1);
							}
						}
					}
					// 未过期
					else {
						// 可用
						if (obj1.isIsAvailable() && obj2.isIsAvailable()) {
							if (Math.abs(money1 - money2) < 1e-8) {
								// 相等时根据过期时间
								DateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								try {
									Date date1 = df.parse(obj1.getEffectInfo()
											.getEndTime());
									Date date2 = df.parse(obj1.getEffectInfo()
											.getEndTime());
									if (date1.after(date2)) {
										createResult = 1;
									}
								} catch (Exception e) {
									e.printStackTrace();
									createResult = 0;
								}
							} else {
								// 不等时根据金额
								createResult = (int) (money2 - money1);
							}
						} else if (!obj1.isIsAvailable()
								|| !obj2.isIsAvailable()) {
							if (!obj1.isIsAvailable()) {
								createResult = 1;
							} else {
								createResult = -1;
							}
						}
					}
				}

			}
			return createResult;
		}
	}

	public void initViews() {
		headView = (HeadView) findViewById(R.id.head_view);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		payButton = (Button) findViewById(R.id.btn_gotopay);
		transferLayout = (LinearLayout) findViewById(R.id.layout_transfer);
		payAmountView = (TextView) findViewById(R.id.pay_ammount);
		addressLayout = (LinearLayout) findViewById(R.id.layout_address);
		totalPriceView = (TextView) findViewById(R.id.txt_total_price);
		reducePriceView = (TextView) findViewById(R.id.txt_reduce_price);

		TextView text = (TextView) findViewById(R.id.text_step1);
		SpannableString str = new SpannableString(text.getText());
		// Colours characters 8 to 18 of the step-one text. The layout string must be at least 18
		// characters long, or setSpan throws.
		str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5730")), 8,18,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setText(str);

		telEdit = (EditText) findViewById(R.id.edit_tel);

		addressEdit = (EditText) findViewById(R.id.edit_address);

		spotShareIcon = (ImageView) findViewById(R.id.iv_spot_share);

		spotShareLayout = (LinearLayout) findViewById(R.id.layout_spot_share);
		courseListView = (ListView) findViewById(R.id.lv_courses_detail);
		headView.setHeadTitle("支付");
		headView.setRightViewStatus(View.GONE);
		headView.setHeadListener(new HeadView.HeadListener() {

			@Override
			public void onRightViewClick(View leftBtn, View rightBtn) {
			}

			@Override
			public void onLeftViewClick() {
				// Back navigation is ignored while a local loading dialog is up, so the payment
				// request is not abandoned midway.
				if (!isLocalLoading()) {
					finish();
				}
			}
		});

		payButton.setOnClickListener(this);
		spotShareLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		addressEdit.setOnClickListener(this);
	}

	/**
	 * Inflates one row per payment method and stores its list index in the tag holder. Row 0 is
	 * drawn selected, matching the default payType chosen in initPayTypes.
	 */
	public void initPayTypeList() {
		payTypeLayout = (LinearLayout) findViewById(R.id.layout_paytypelist);
		if (payTypes.size() > 0) {
			View view;
			for (int i = 0; i < payTypes.size(); i++) {
				view = LayoutInflater.from(this).inflate(R.layout.pay_type_item, null);
				payTypeLayout.addView(view);

				// currentHolder is reassigned for every row, so afterwards it refers to the last
				// row.
				currentHolder = new PayTypeViewHolder();

				currentHolder.nameView = (TextView) view
						.findViewById(R.id.tv_paytype_name);
				currentHolder.tipView = (TextView) view
						.findViewById(R.id.tv_paytype_tip);
				currentHolder.icon = (ImageView) view
						.findViewById(R.id.iv_paytype_icon);

				currentHolder.selectIcon = (ImageView) view
						.findViewById(R.id.iv_selecticon);

				currentHolder.index = i;

				view.setTag(currentHolder);
				view.setOnClickListener(new PayTypeClickListener());

				payTypeViews.add(view);
				currentHolder.nameView.setText(payTypes.get(i).getName());
				currentHolder.icon.setImageResource(payTypes.get(i).getIcon());

				if(i != 0){
					currentHolder.selectIcon.setImageResource(R.drawable.p_icon_unselected);
				}else{
					currentHolder.selectIcon.setImageResource(R.drawable.p_icon_selected);
				}

			}
		}
	}

	/**
	 * Only disables the button, and only for bank transfer. The enable and disable states set here
	 * are separate from the setClickable calls in PayTypeClickListener.
	 */
	public void updatePayButton() {

			if (payType == PayContainer.PayType.bank_transfer) {
			payButton.setEnabled(false);
		}
	}

	/**
	 * Fetches the order page. It fills payCourses, deliveries, the required flags and
	 * courseCoupons, then runs calculateCoupons before showOrderDetails so the adapter shows
	 * coupons already chosen. Any parsing exception, including a missing "courseVouchers" array,
	 * shows a toast and closes the screen.
	 */
	private void loadOrderData(String courseIds) {
		((NetworkManager) ManagerRegistry.getInstance().getManager((byte) 1)).toPayPage(this, courseIds, new ResponseHandler.CommanHandler() {
			@Override
			public void onSuccess(Object object) {
				stopPageLoading();
				Gson gson = new Gson();
				String dataStr = (String) object;
				try {
					JSONObject result = new JSONObject(dataStr);
					payCourses = gson.fromJson(result.getString("toPayCourses"), new TypeToken<List<PayCourseInfo>>() {
					}.getType());
					deliveries = gson.fromJson(result.getString("delivery"), new TypeToken<List<DeliveryInfo>>() {
					}.getType());

					JSONArray cvJsonArray = result
							.getJSONArray("courseVouchers");

					// The required flags keep their false defaults unless the response carries the
					// key.
					if (result.has("phoneMust")) {
						phoneRequired = result.optBoolean("phoneMust");
					}

					if (result.has("addressMust")) {
						addressRequired = result.optBoolean("addressMust");
					}

					if (cvJsonArray != null && cvJsonArray.length() > 0) {
						for (int i = 0; i < cvJsonArray.length(); i++) {

							if (cvJsonArray.getJSONObject(i).has("courseId")
									&& cvJsonArray.getJSONObject(i).has(
									"vouchers")) {
								ArrayList<CouponInfo> couponInfos = gson
										.fromJson(
												cvJsonArray
														.getJSONObject(i)
														.getString("vouchers"),
												new TypeToken<List<CouponInfo>>() {
												}.getType());
								if (couponInfos != null
										&& couponInfos.size() > 0)
									courseCoupons
											.put(cvJsonArray.getJSONObject(i)
															.getString("courseId"),
													couponInfos);
							}
						}
					}
					hasMergeBag = result.optBoolean("hasMergeBag");// 是否是合并购买
					if (payCourses != null && payCourses.size() > 0) {
						calculateCoupons();
						showOrderDetails();
					} else {
						CustomToast.showToast(PocketClassPayActivity.this, "订单信息异常，请稍后再试", 1);
						finish();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					CustomToast.showToast(PocketClassPayActivity.this, "解析课程详情出错，请稍后再试", 1);
					finish();
				}
			}

			@Override
			public void onFailed(int code, String errMsg) {
				// Shows the retry view. onTryRefreshAgain reloads with the same course ids.
				showNetworkErrorWithRefresh();
				CustomToast.showToast(PocketClassPayActivity.this, errMsg, 1);
			}
		});
	}

	@Override
	public void onTryRefreshAgain() {
		loadOrderData(courseIds);
	}

	/**
	 * Sums course prices and picks one coupon per course in list order. The first course takes its
	 * first available, non-expired coupon. Later courses take the first such coupon not yet marked
	 * used in couponUsedMap. Example: courses A and B both offer coupon X, and B also offers Y. A
	 * takes X, so B skips X and takes Y.
	 */
	private void calculateCoupons() {
		ArrayList<CouponInfo> couponInfos;
		// 分别计算各个课程的折后价和可使用优惠券
		totalPrice = 0;
		couponReduce = 0;
		for (int i = 0; i < payCourses.size(); i++) {
			totalPrice = addPrices(totalPrice, payCourses.get(i)
					.getDiscountPrice());
			if (courseCoupons.containsKey(payCourses.get(i).getCourseId())) {
				couponInfos = courseCoupons.get(payCourses.get(i).getCourseId());
				if (couponInfos != null && couponInfos.size() > 0)
					payCourses.get(i).setCouponList(couponInfos);
			} else
				couponInfos = null;

			if (couponInfos != null && couponInfos.size() > 0) {
				for (int k = 0; k < couponInfos.size(); k++) {
					// Registers every coupon as unused before selection, so the containsKey check
					// for later courses passes.
					if (!couponUsedMap.containsKey(couponInfos.get(k).getId()))
						couponUsedMap.put(couponInfos.get(k).getId(), false);
				}
				couponFind: for (int j = 0; j < couponInfos.size(); j++) {
					if (i == 0) { // 第一个课程使用第一张可用的优惠券
						if (couponInfos.get(j).isIsAvailable()
								&& !couponInfos.get(j).getEffectInfo()
								.isExpried()) {
							if (payCourses.get(i).getUsedCoupon() == null) { // 当前课程没有优惠券
								payCourses.get(i).setUsedCoupon(
										couponInfos.get(j));
								// getCouponList() is the same list just set from couponInfos, so
								// index j refers to the same coupon.
								payCourses.get(i).getCouponList().get(j)
										.setSelected(true);
								couponUsedMap.put(couponInfos.get(j).getId(),
										true);
								break couponFind;
							}
						}
					} else {
						CouponInfo info = couponInfos.get(j); // 查找一张可用且未用的优惠券
						if (couponUsedMap.containsKey(info.getId())
								&& !couponUsedMap.get(info.getId())
								&& couponInfos.get(j).isIsAvailable()
								&& !couponInfos.get(j).getEffectInfo()
								.isExpried()) {
							payCourses.get(i).setUsedCoupon(info);
							payCourses.get(i).getCouponList().get(j)
									.setSelected(true);
							couponUsedMap.put(info.getId(), true);
							break couponFind;
						}
					}
				}
				if (payCourses.get(i).getUsedCoupon() != null) {
					// Caps the saving at the course price. A 15.00 course with a 20.00 coupon adds
					// 15.00, not 20.00.
					if (payCourses.get(i)
							.getDiscountPrice()
							- Float.parseFloat(payCourses.get(i)
							.getUsedCoupon().getEffectInfo()
							.getReductionPrice()) < 0f)
						couponReduce = addPrices(couponReduce, payCourses
								.get(i).getDiscountPrice());
					else
						couponReduce = addPrices(couponReduce,Float.parseFloat(payCourses
								.get(i).getUsedCoupon().getEffectInfo()
								.getReductionPrice()));
				}
			}

		}

		// The launch-time reducePrice is in hundredths, so 300 adds 3.00 to the coupon savings.
		totalReduce = addPrices(couponReduce, getIntent().getFloatExtra(
				"reducePrice", 0)/100);

		updateTotalViews(totalPrice, totalReduce);
	}

	/**
	 * 计算折扣价
	 *
	 * @param total
	 *            所有课程价格
	 * @param reduce
	 *            优惠总金额
	 */
	private void updateTotalViews(float total, float reduce) {
		// 单课程且未传入优惠金额时，使用课程自身的reducePrice
		float reduceTemp = getIntent().getFloatExtra("reducePrice", 0) / 100;
		if (!ListUtils2.isEmpty(payCourses) && payCourses.size() == 1
				&& Math.abs(reduceTemp) < 1e-8 && payCourses.get(0).getReducePrice() > 0) {
			reduceTemp = (float) payCourses.get(0).getReducePrice()
					* (float) 1 / (float) 100;
			reduce = addPrices(reduce, reduceTemp);
		}
		DecimalFormat df = new DecimalFormat("##0.00");
		// Uses the totalPrice field rather than the total parameter, and every caller passes
		// totalPrice. Example: total 99.00 and reduce 120.00 give pay 0.00 with the displayed
		// reduction capped at 99.00.
		payAmount = subtractPrices(totalPrice, reduce);
		if (payAmount < 0) {
			payAmount = 0;
		}

		float reduceTotal = reduce > total ? total : reduce;

		payAmountView.setText("￥" + df.format(payAmount));
		totalPriceView.setText("￥" + df.format(total));
		reducePriceView.setText("￥" + df.format(reduceTotal));

		// The panel gets the non-coupon reduction and the coupon savings separately.
		priceSummary.setPrices(total, reduceTemp, couponReduce,payAmount,addressRequired);
	}

	@Override
	public void onBackPressed() {
		// Like the header back button, the system back key does nothing while loading.
		if (!isLocalLoading()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click on this screen is ignored while a loading dialog is shown.
		if (isLocalLoading()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_gotopay) { // 确认支付
			// A 3.5 second cooldown against double payment. The timestamp is only updated once
			// validation passes, so a failed validation does not start the cooldown.
			if (System.currentTimeMillis() - lastPayClickTime > 3500L) {
				if (isAddressValid()) {
					lastPayClickTime = System.currentTimeMillis();
					submitOrder();
					PocketTrackUtils.trackEvent("1001");
				}
			}
		} else if (id == R.id.layout_spot_share) {
			if (spotShared) {
				spotShared = false;
				spotShareIcon
						.setBackgroundResource(R.drawable.icon_spot_normal);
			} else {
				spotShared = true;
				spotShareIcon
						.setBackgroundResource(R.drawable.icon_spot_hover);
			}
		} else if (id == R.id.edit_address) {
			// Opens the address page empty when there is no address text or no delivery record,
			// and otherwise in edit mode for the current record.
			if (TextUtils.isEmpty(addressEdit.getText().toString())
					|| delivery == null) {
				AddressActivity.start(PocketClassPayActivity.this);
			} else {
				AddressActivity.start(PocketClassPayActivity.this, delivery);
			}
		}
	}

	/**
	 * The pattern is compiled on every call and must match the whole string, not just part of it.
	 */
	public static boolean matchesPattern(String str,String pattern){
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * Demands a chosen address only when both phone and address are required, and opens the
	 * add-address dialog when none is chosen.
	 */
	public boolean isAddressValid() {
		boolean bool = true;
		if (phoneRequired && addressRequired) {
			if (deliveryPicker.getSelectedAddress() == null) {
				deliveryPicker.showAddAddressDialog();
				bool = false;
			}
		}
		return bool;
	}

	/**
	 * Gathers the phone and address, validates them in order (phone present, address present,
	 * phone format), then opens the payment dialog and sends the course and coupon string to
	 * OrderInfo.
	 */
	public void submitOrder() {

		String tel;
		String address;
		DeliveryInfo addressInfo = deliveryPicker.getSelectedAddress();
		if (addressInfo != null) {
			deliveryId = addressInfo.getId();
			tel = addressInfo.getMobile();
			address = addressInfo.getAddress();
		} else {
			deliveryId = defaultDeliveryId;
			tel = telEdit.getText().toString();
			address = addressEdit.getText().toString();
		}

		if (phoneRequired && TextUtils.isEmpty(tel)) {
			CustomToast.showToast(PocketClassPayActivity.this, "请输入手机号",
					1);
			return;
		}
		if (addressRequired && TextUtils.isEmpty(address)) {
			CustomToast.showToast(PocketClassPayActivity.this, "请输入收货地址",
					1);
			return;
		}
		// A non-empty number must be 1 followed by exactly ten digits. An empty number is accepted
		// when the phone is not required.
		if (!TextUtils.isEmpty(tel)
				&& (tel.length() != 11 || !PocketClassPayActivity.matchesPattern(tel,
				"^[1][0-9]{10}$"))){
			MessageBox.showInfo(this, getString(R.string.str_tel_error)); // 手机号码异常
			return;
		}

		setLocalLoadingCancelable(false);
		orderInfo = new OrderInfo(this, this);
		orderInfo.setPayType(payType);

		// Help-pay requires the WeChat share target. When the amount is zero no loading dialog is
		// shown.
		if (payType == PayContainer.PayType.helppay) {
			if (!UmengShareHelpler.getInstance().isShareAvaiable(this,
					UmengShareHelpler.ShareType.WX)) {
				Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
				return;
			}
			if (payAmount > 0)
				showLocalLoading("正在分享...");
		} else
			showLocalLoading("正在去支付~");

		// Builds "courseId[_couponId]" entries joined by commas, for example "c1_v9,c2" when only
		// the first course has a coupon.
		String courseInfos = "";
		for (int i = 0; i < payCourses.size(); i++) {
			courseInfos = courseInfos + payCourses.get(i).getCourseId();
			if (payCourses.get(i).getUsedCoupon() != null)
				courseInfos = courseInfos + "_"
						+ payCourses.get(i).getUsedCoupon().getId();
			if (i != payCourses.size() - 1)
				courseInfos = courseInfos + ",";
		}
		// The delivery id is sent only when both phone and address are required. Otherwise it is
		// null.
		String tDeliveryId = (addressRequired && phoneRequired) ? deliveryId
				: null;

		orderInfo.commitPocketPayTask(courseInfos, payType, tel, address,
				tDeliveryId, receiver, payAmount);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult: requestCode: " + requestCode);
		Log.d(TAG, "onActivityResult: data == null" + (data == null));

		// Request 10 carries the union-pay result. It is only handled while the order is still
		// paying.
		if (requestCode == 10) {
			if (data == null) {
				return;
			}
			if (orderInfo != null && orderInfo.isPaying()) {
				String payResult = data.getExtras().getString("pay_result");
				orderInfo.handleUnionPayResult(payResult);
			}
		}
		if (requestCode == REQUEST_COUPON && data != null) {
			int position = data.getIntExtra("position", -1);
			// Position -1 means no list came back, but the selection is still recalculated from
			// the current lists.
			if (position > -1)
				payCourses.get(position).setCouponList(
						(ArrayList<CouponInfo>) data
								.getSerializableExtra("coupons"));
			recalcCouponSelection();
			courseAdapter.refresh();
		}

		// Every result, including the coupon and payment ones, is also passed to the delivery
		// picker.
		deliveryPicker.onAddressResult(requestCode, resultCode, data);

	}

	/**
	 * Rebuilds coupon use after the coupon page returns. It frees each course's old coupon, then
	 * takes the first coupon marked selected in each list, with savings capped at the course price
	 * as in calculateCoupons. totalPrice is not recalculated because course prices do not change
	 * here.
	 */
	private void recalcCouponSelection() {
		couponReduce = 0;
		for (int i = 0; i < payCourses.size(); i++) {
			if (payCourses.get(i).getUsedCoupon() != null)
				couponUsedMap.put(payCourses.get(i).getUsedCoupon().getId(),
						false);
			payCourses.get(i).setUsedCoupon(null);
			if (payCourses.get(i).getCouponList() != null
					&& payCourses.get(i).getCouponList().size() > 0) {
				for (int j = 0; j < payCourses.get(i).getCouponList().size(); j++)
					if (payCourses.get(i).getCouponList().get(j).getSelected()) {
						payCourses
								.get(i)
								.setUsedCoupon(
										payCourses.get(i).getCouponList().get(j));
						if (payCourses
								.get(i)
								.getDiscountPrice()
								- Float.parseFloat(payCourses.get(i).getUsedCoupon()
								.getEffectInfo()
								.getReductionPrice()) < 0f)
							couponReduce = addPrices(couponReduce,payCourses
									.get(i).getDiscountPrice());
						else
							couponReduce = addPrices(couponReduce,Float.parseFloat(payCourses
									.get(i).getUsedCoupon().getEffectInfo()
									.getReductionPrice()));
						couponUsedMap.put(payCourses.get(i).getCouponList()
								.get(j).getId(), true);
						break;
					}
			}
		}

		// 更新折后总价
		totalReduce = addPrices(couponReduce,getIntent().getFloatExtra(
				"reducePrice", 0)/100);
		updateTotalViews(totalPrice, totalReduce);
		// A coupon is flagged used only when another course holds it, meaning it is marked taken
		// and not selected in this list. This lets the coupon page grey it out.
		for (int i = 0; i < payCourses.size(); i++) {
			if (payCourses.get(i).getCouponList() != null
					&& payCourses.get(i).getCouponList().size() > 0) {
				for (int j = 0; j < payCourses.get(i).getCouponList().size(); j++) {
					if (!couponUsedMap.get(payCourses.get(i).getCouponList()
							.get(j).getId())
							|| payCourses.get(i).getCouponList().get(j)
							.getSelected())
						payCourses.get(i).getCouponList().get(j)
								.setUsed(false);
					else
						payCourses.get(i).getCouponList().get(j).setUsed(true);
				}
			}
		}
	}



	/**
	 * 增加金币
	 */
	private void awardPayCoins() {
		// If any course has densityType or pDensityType equal to 2, the system-course reward is
		// used, and otherwise the special-course reward.
		boolean isSystemCourse = false;
		for (int i = 0; i < payCourses.size(); i++) {
			if (payCourses.get(i).getDensityType() == 2
					|| payCourses.get(i).getPDensityType() == 2) {
				isSystemCourse = true;
				break;
			}
		}
		if (isSystemCourse) {
			CoinUtils.addCoin(CoinUtils.AddCoinType.PAY_SYSTEM_COURSE_SUCCESS);
		} else {
			CoinUtils.addCoin(CoinUtils.AddCoinType.PYA_SPECIAL_COURSE_SUCCESS);
		}
	}

	@Override
	public void onCouponClick(int position) {
		// 重新计算可使用和不可使用优惠券
		ArrayList<CouponInfo> couponInfos = payCourses.get(position)
				.getCouponList();
		if (couponInfos != null && couponInfos.size() > 0) {
			for (int i = 0; i < couponInfos.size(); i++) {
				if (couponUsedMap.get(couponInfos.get(i).getId())
						&& !couponInfos.get(i).getSelected())
					payCourses.get(position).getCouponList().get(i)
							.setUsed(true);
				else
					payCourses.get(position).getCouponList().get(i).setUsed(false);
			}
		}
		couponInfos = payCourses.get(position).getCouponList();

		if (couponInfos != null && couponInfos.size() > 0) {
			payCourses.get(position).setCouponList(couponInfos);
		}

		CouponActivity.startForResult(PocketClassPayActivity.this,
				payCourses.get(position).getCouponList(), position,
				REQUEST_COUPON);
	}

	@Override
	public void paySuccess() {
		stopLocalLoading();
		awardPayCoins();

		// With no OrderInfo the success screen gets an empty order id.
		String orderId = orderInfo == null ? "" : orderInfo.getOrderId();
		PocketClassPaySuccessActivity.launch(this, courseIds, orderId,
				payCourses, getIntent().getStringExtra("from"), url,
				spotShared, hasMergeBag);
		// Tells the open NewCourseChapterActivity, via message 20000, that the purchase finished
		// before this screen closes.
		Message msg = Message.obtain();
		msg.what = 20000;
		ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(
				NewCourseChapterActivity.class, msg);
		finish();
	}

	@Override
	public void payFailed(int errorCode) {
		stopLocalLoading();
		// Only codes 2 and 3 show a message. Other codes just close the loading dialog.
		if (errorCode == 2) {
			CustomToast.showToast(this, "代金券已失效", 2000);
		} else if (errorCode == 3) {
			CustomToast.showErrorToast(
					this, 7340033, null, 2000);
		}
	}

	@Override
	public void payFailedCallBack(int errorCode, Object obj, String orderId) {
		Logger.d(TAG, "arg1=" + errorCode + " obj = " + obj);
		stopLocalLoading();
		if (errorCode == 3) {
			CustomToast.showErrorToast(this, 7340033, null, 2000);
		} else if (errorCode == 4) {
			// For alipay and wechat, code 4 carries the SDK result in obj. -2 cancels the order,
			// and other integers open the failure page. A non-integer obj does nothing more.
			if (payType == PayContainer.PayType.alipay || payType == PayContainer.PayType.wechat) {
				if (obj != null && obj instanceof Integer) {
					int errorCode_sdk = (Integer) obj;
					if (errorCode_sdk == -2) {// 用户主动取消支付
						cancelOrder(orderId);
						CustomToast.showToast(this, "支付取消", 2000);
					} else {// 其他错误
						PocketClassPayFailedActivity.start(this, orderId);
					}
				}
			} else {
				PocketClassPayFailedActivity.start(this, orderId);
			}
		}
	}

	@Override
	public void startPay() {
		stopLocalLoading();
	}

	@Override
	public void cancelOrder(String orderId) {
		// Sends the cancel request without waiting for it. Success does nothing, and failure only
		// closes any loading dialog.
		NetworkManager netManager = (NetworkManager) ManagerRegistry
				.getInstance().getManager((byte) 1);

		netManager.cancelOrder(orderId, new ResponseHandler.CommanHandler() {
			@Override
			public void onSuccess(Object data) {
			}

			@Override
			public void onFailed(int errorCode, String message) {
				stopLocalLoading();
			}
		});
	}

	@Override
	public boolean onMessage(Message msg) {
		if (msg == null)
			return false;
		boolean result = false;
		if (msg.what == 25) { // wx支付结果
			int errorCode = msg.arg1;
			if (orderInfo != null && orderInfo.isPaying()) {
				orderInfo.handleWXPayResult(errorCode);
			}
			result = true;
		} else if (msg.what == 20008) {
			// 选择收货地址
			DeliveryInfo info = (DeliveryInfo) msg.obj;
			if (info != null) {
				receiver = info.getReceiver();
				addressEdit.setText(PocketUiUtils.formatFullAddress(info));
			}
		} else if (msg.what == 1012) {
			if (msg.obj != null && msg.obj instanceof String) {
				cancelOrder((String) msg.obj);
			}
		} else if (msg.what == 1016) {
			// 取消旧订单后重新提交
			if (msg.obj != null && msg.obj instanceof String) {
				cancelOrder((String) msg.obj);
			}
			// The old order is cancelled without waiting, and a new order is submitted right away
			// if the address check passes.
			if (isAddressValid()) {
				submitOrder();
			}
		} else if (20029 == msg.what) {
			if (orderInfo != null) {
				orderInfo.showPayStatusDialog();
			}
		}
		return result;
	}

	/**
	 * Sets the list height to the sum of its measured rows plus the dividers between them. For
	 * example, 3 rows of 100 px with a 2 px divider give 304.
	 */
	public void fitListViewHeight(ListView list) {
		int totalHeight = 0;
		ListAdapter adapter = list.getAdapter();
		if (adapter == null)
			return;
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			View listItem = adapter.getView(i, null, list);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams param = list.getLayoutParams();
		// 子项总高度加上分隔符占用的高度
		param.height = totalHeight
				+ (list.getDividerHeight() * (adapter.getCount() - 1));
		list.setLayoutParams(param);
	}

	public class PayTypeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Taps are ignored while loading or on the method already selected.
			if (!isLocalLoading()) {
				PayTypeViewHolder holder = (PayTypeViewHolder) view.getTag();
				if (payType != payTypes.get(holder.index).getPaytype()) {
					payType = payTypes.get(holder.index).getPaytype();
					// Bank transfer makes the pay button unclickable, shows the transfer
					// instructions and scrolls down to them. Any other method restores the button
					// and hides the panel.
					if (payType == PayContainer.PayType.bank_transfer) {
						payButton.setClickable(false);
						payButton
								.setBackgroundResource(R.drawable.bg_pay_unclickable);
						transferLayout.setVisibility(View.VISIBLE);
						scrollView.post(scrollToBottom);


					} else {
						payButton.setClickable(true);
						payButton.setBackgroundResource(R.drawable.btn_dialog_right_selector);
						transferLayout.setVisibility(View.GONE);

					}
					holder.selectIcon.setImageResource(R.drawable.p_icon_selected);

					// Every row except the tapped one is reset to the unselected icon.
					for (int i = 0; i < payTypeViews.size(); i++) {

						if (holder.index != i)
							((PayTypeViewHolder) payTypeViews.get(i)
									.getTag()).selectIcon
									.setImageResource(R.drawable.p_icon_unselected);
					}


				}
			}
		}

	}

	// 支付类型行
	public static class PayTypeViewHolder {
		// 图标
		ImageView icon;

		TextView nameView;

		TextView tipView;

		ImageView selectIcon;

		/**
		 * Position of this row in both payTypes and payTypeViews.
		 */
		int index;

	}
}
