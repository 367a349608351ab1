/*
 * Gives the user two ways to add an E card: scanning a QR code, or typing the card details into
 * ECardInfoAddAct. Both child screens are started with request code 0. onActivityResult passes
 * each child's result code on to this screen's caller and closes the screen on 8 or 10. On
 * RESULT_OK it reads the scanned text, and addCardInfo cuts a JSON object out of it and checks the
 * resource with its U and K fields. On success the check response goes to the confirm screen. On
 * failure a toast shows the server's message.
 */
package com.zaltator.ets.ui.addsrc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.QRCodeResBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.ResourceCheckRequest;
import com.zaltator.ets.request.resource.ResourceCheckRes;
import com.zaltator.ets.third.zxing.activity.CaptureActivity;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.me.ConfirmAddECardAct;
import com.zaltator.ets.ui.me.ECardInfoAddAct;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

public class AddSrcSelectModeActivity extends BaseActivity {
    private Button mBtnQrAdd;
    private Button mBtnCardAdd;
    private TextView mTvBuyECard;
    private TextView mTvTips;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_src_select_mode_activity);
        initView();
    }
    
    private void initView() {
        initTitle("", "E卡添加", "");
        // The inherited top bar is made transparent and its title view hidden, so the title passed
        // to initTitle on the line above does not show on this screen.
        mRlTopBar.setBackgroundColor(Color.TRANSPARENT);
        mTvTitle.setVisibility(View.INVISIBLE);
        mTvTips = (TextView) findViewById(R.id.tv_title_tips);
        mBtnQrAdd = (Button) findViewById(R.id.btn_qr_add);
        mBtnQrAdd.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                qrAddRes();
            }
        });
        
        mBtnCardAdd = (Button) findViewById(R.id.btn_card_add);
        mBtnCardAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardAddRes();
            }
        });
        
        mTvBuyECard = (TextView) findViewById(R.id.tv_buy_ets_pc);
        // Only the text is underlined here, so it looks like a link.
        UIUtils.textViewAddUnderLine(mTvBuyECard);
        mTvBuyECard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyECard();
            }
        });
        
        // INVISIBLE keeps the purchase link's space in the layout while hiding it, so the buttons
        // above it do not shift.
        mTvBuyECard.setVisibility(View.INVISIBLE);
        
        initLayoutParams();
    }
    
    private void initLayoutParams() {
       int mBtnCardAddTop = mTvBuyECard.getTop();
    }

    private void buyECard() {
        //TODO 购买E卡
    }

    /**
     * E卡添加
     */
    private void cardAddRes() {
        Intent intent = new Intent(this, ECardInfoAddAct.class);
        // The request code is 0, the same as the scanner's, so onActivityResult cannot tell this
        // child's result from the scanner's by request code.
        startActivityForResult(intent, 0);
    }

    /**
     * 二维码扫描
     */
    private void qrAddRes() {
        Intent openCameraIntent = new Intent(
                AddSrcSelectModeActivity.this,CaptureActivity.class);
        startActivityForResult(openCameraIntent, 0);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The child's result code is copied to this screen on every return, even when the screen
        // stays open, so the caller later gets whatever the last child returned.
        setResult(resultCode);
       // Both children are started with request code 0, so only the result code tells outcomes
       // apart. Code 8, and 10 (a card added), close this screen as well.
       if (resultCode == 8 || resultCode == 10) {
            finish();
        } else if (resultCode == RESULT_OK) {
            // Any RESULT_OK is treated as a scan, and the scanned text is read from the "result"
            // extra of the returned intent.
            String scanResult = data.getExtras().getString("result");
            addCardInfo(scanResult);
        }
    }

    /**
     * 根据扫描到的二维码添加E卡
     * @param scanResult
     */
    private void addCardInfo(String scanResult) {
        // The JSON runs from the first "{" to the last "}". For "ab{x}c", start is 2 and end is 4
        // + 1 = 5, giving "{x}". With no "}", end is 0, which can never exceed a start of 0 or
        // more.
        int start = scanResult.indexOf("{");
        int end = scanResult.lastIndexOf("}") + 1;
        if (start >= 0 && end > start) {
            String jsonRes = scanResult.substring(start, end);
            // A null bean from the parser is handled the same way as a bean with an empty U or K
            // field.
            final QRCodeResBean bean = JsonUtils.fromJson(jsonRes,
                    QRCodeResBean.class);
            if (bean == null || StringUtils.strEmpty(bean.getU())
                    || StringUtils.strEmpty(bean.getK())) {
                UIUtils.showShortToast("请扫描指定的二维码");
            } else {
                // The progress indicator is shown before the request, and each callback below
                // hides it, whether the check succeeds or fails.
                showLoadProgress();
                ResourceCheckRequest req = new ResourceCheckRequest(this);
                // The QR code's U field is sent as the account and its K field as the password.
                req.setAccount(bean.getU());
                req.setPassword(bean.getK());
                req.setUiDataListener(new UIDataListener<ResourceCheckRes>() {
                    @Override
                    public void onSuccess(ResourceCheckRes data) {
                        hidenLoadProgress();
                        Intent intent = new Intent(AddSrcSelectModeActivity.this,
                                ConfirmAddECardAct.class);
                        Bundle bundle = new Bundle();
                        // K is copied into the response as its password before the response is
                        // serialized into the bundle, so the confirm screen receives the password
                        // along with the check result.
                        data.setPassword(bean.getK());
                        bundle.putSerializable("ResourceCheckRes", data);
                        intent.putExtras(bundle);
                        // The confirm screen's result (10, the card added) closes this screen
                        // and goes on to its caller.
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        hidenLoadProgress();
                        // Prefixing "" makes a null message show as the text "null" instead of
                        // passing null to the toast.
                        UIUtils.showShortToast("" + errorMessage);
                    }
                });
                req.sendPostRequest();
            }
        } else {
            UIUtils.showShortToast("请扫描指定的二维码");
        }
    }
}
