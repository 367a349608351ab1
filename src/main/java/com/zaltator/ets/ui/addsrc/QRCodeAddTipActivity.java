/*
 * Shows instructions for adding an E card by QR code, with one button that opens the scanner. A
 * RESULT_OK result is parsed as in AddSrcSelectModeActivity. The JSON is cut from the scanned
 * text, its U and K fields are checked with ResourceCheckRequest, and the response is passed to
 * ConfirmAddECardAct. Unlike that screen, this one never calls setResult and ignores any result
 * code other than RESULT_OK. It also finishes itself as soon as the confirm screen opens.
 */
package com.zaltator.ets.ui.addsrc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltator.ets.R;
import com.zaltator.ets.model.QRCodeResBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.ResourceCheckRequest;
import com.zaltator.ets.request.resource.ResourceCheckRes;
import com.zaltator.ets.third.zxing.activity.CaptureActivity;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.me.ConfirmAddECardAct;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

/** 二维码说明Activity **/
public class QRCodeAddTipActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qrcode_add_tip_activity);
        initView();
    }

    private void initView() {
        initTitle("", "二维码添加说明", "");
        findViewById(R.id.btn_scan_e_code).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent openCameraIntent = new Intent(
                                QRCodeAddTipActivity.this, CaptureActivity.class);
                        // Request code 0 is not checked when the result comes back;
                        // onActivityResult only looks at the result code.
                        startActivityForResult(openCameraIntent, 0);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or any other result code, leaves this screen open and does nothing.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String scanResult = extras.getString("result");
            addCardInfo(scanResult);
        }
    }

    /**
     * 根据扫描到的二维码添加E卡
     * 
     * @param scanResult
     */
    private void addCardInfo(String scanResult) {
        // The JSON object is taken from the first "{" up to and including the last "}". If either
        // brace is missing, the toast at the end of this method is shown instead.
        int start = scanResult.indexOf("{");
        int end = scanResult.lastIndexOf("}") + 1;
        if (start >= 0 && end > start) {
            String jsonRes = scanResult.substring(start, end);
            final QRCodeResBean bean = JsonUtils.fromJson(jsonRes,
                    QRCodeResBean.class);
            // Both fields must be non-empty, because U becomes the account and K the password of
            // the check request.
            if (bean == null || StringUtils.strEmpty(bean.getU())
                    || StringUtils.strEmpty(bean.getK())) {
                UIUtils.showShortToast("请扫描指定的二维码");
            } else {
                showLoadProgress();
                ResourceCheckRequest req = new ResourceCheckRequest(this);
                req.setAccount(bean.getU());
                req.setPassword(bean.getK());
                req.setUiDataListener(new UIDataListener<ResourceCheckRes>() {
                    @Override
                    public void onSuccess(ResourceCheckRes data) {
                        hidenLoadProgress();
                        Intent intent = new Intent(QRCodeAddTipActivity.this,
                                ConfirmAddECardAct.class);
                        Bundle bundle = new Bundle();
                        // The password comes from the scanned K field and is stored in the
                        // response, so the confirm screen gets it through the serialized extra.
                        data.setPassword(bean.getK());
                        bundle.putSerializable("ResourceCheckRes", data);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                        // This screen finishes right after starting the confirm screen, so going
                        // back from there skips the instructions.
                        finish();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        hidenLoadProgress();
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
