/*
 * Shows a payment-failed page for one order and reports the user's choice back to
 * PocketClassPayActivity. The order id arrives as the mOrderId extra from start. The retry button
 * sends message what 1016; the cancel button, the header back arrow and the system back key send
 * 1012. Each message carries the order id through the activity manager, and the page then
 * finishes.
 */
package com.iflytek.elpmobile.pocket.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.ui.widget.HeadView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;

/**
 * 支付失败
 */
public class PocketClassPayFailedActivity extends BaseActivity implements View.OnClickListener {

  private Button retryButton;
  private Button cancelButton;
  private HeadView headView;

  /**
   * Starts as an empty string but becomes null if the extra is missing, and that value is what the
   * messages carry.
   */
  private String orderId = "";

  public static void start(Activity mContext, String orderId) {
    Intent intent = new Intent(mContext, PocketClassPayFailedActivity.class);
    intent.putExtra("mOrderId", orderId);
    mContext.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pocket_pay_failed);
    retryButton = (Button) findViewById(R.id.bt_repay);
    cancelButton = (Button) findViewById(R.id.bt_cancel);
    headView = (HeadView) findViewById(R.id.pay_failed_head_view);
    retryButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    headView.setHeadTitle("支付结果");
    headView.setRightViewStatus(View.GONE);
    headView.setHeadListener(new HeadView.HeadListener() {

      @Override public void onRightViewClick(View leftView, View rightView) {

      }

      @Override public void onLeftViewClick() {
        // Routes the header arrow through onBackPressed, so it sends the same cancel message as
        // the back key.
        onBackPressed();
      }
    });
    Intent intent = getIntent();
    if (intent != null) {
      orderId = intent.getStringExtra("mOrderId");
    }
  }

  @Override public void onClick(View v) {
    // A fresh Message is built for each click; only the retry and cancel buttons have this
    // listener.
    Message message = new Message();
    if (v.getId() == R.id.bt_repay) {
      message.what = 1016;
      message.obj = orderId;
    } else if (v.getId() == R.id.bt_cancel) {
      message.what = 1012;
      message.obj = orderId;
    }
    ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(PocketClassPayActivity.class, message);
    finish();
  }

  @Override public void onBackPressed() {
    Message message = new Message();
    message.what = 1012;
    message.obj = orderId;
    // super is not called, so leaving by back always sends this message and then finishes.
    ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(PocketClassPayActivity.class, message);
    finish();
  }
}
