/*
 * Collects an E-card account and password, checks them with the server, and opens one of two
 * confirmation screens. addCard rejects empty fields, and addCardInfo sends a check request with
 * the password hashed. On success it hands the result to ConfirmAddECardAct. Error 90002 switches
 * to checkChargeInfo, which hands its result to ConfirmReAddECardAct. Result 10 from either
 * screen, or error 40006 from either request, makes this screen finish with result 10. A layout
 * listener hides the card text and image while the soft keyboard covers more than a third of the
 * screen.
 */
package com.zaltator.ets.ui.me;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.EcardCheckChargeInfoRequest;
import com.zaltator.ets.request.resource.EcardCheckChargeInfoRes;
import com.zaltator.ets.request.resource.ResourceCheckRequest;
import com.zaltator.ets.request.resource.ResourceCheckRes;
import com.zaltator.ets.ui.addsrc.ConfirmReAddECardAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.EncryptionUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

/**
 * 添加e卡页面
 */
public class ECardInfoAddAct extends BaseActivity {

    /**
     * One key serves both confirmation screens: it carries a ResourceCheckRes to
     * ConfirmAddECardAct and an EcardCheckChargeInfoRes to ConfirmReAddECardAct.
     */
    public static final String KEY_RESOURCE_CHECK_RES = "ResourceCheckRes";
    private static final String LOG_TAG = "ECardInfoAddAct";
    private EditText mEtAccount;
    private EditText mEtPassword;
    private Button mBtnAddCard;
    private TextView mLlCardInfo;
    private ImageView mLlCardImg;
    private LinearLayout mRlRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_card);
        initView();
    }

    private void initView() {
        initTitle("", "添加E卡", "");
        mEtAccount = (EditText) findViewById(R.id.et_user_account);
        mEtPassword = (EditText) findViewById(R.id.et_user_password);
        mBtnAddCard = (Button) findViewById(R.id.btn_add_E_card);

        mBtnAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });

        mRlRootView = (LinearLayout) findViewById(R.id.rl_root_view);
        mLlCardInfo = (TextView) findViewById(R.id.ll_e_card_info);
        mLlCardImg = (ImageView) findViewById(R.id.ll_e_card_img);

        // The listener stays registered and runs on every layout pass, so the card text and image
        // toggle each time the keyboard opens or closes.
        mRlRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取View可见区域的bottom
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // This is the height hidden below the visible frame. With a 1920-pixel root and a
                // visible bottom of 1000, the difference is 920, which exceeds 640 (one third), so
                // the keyboard counts as shown.
                int heightDifference = screenHeight - r.bottom;

                if (heightDifference > screenHeight / 3) {
                    //软键盘显示
                    mLlCardInfo.setVisibility(View.GONE);
                    mLlCardImg.setVisibility(View.GONE);
                } else {
                    // 软键盘隐藏
                    mLlCardInfo.setVisibility(View.VISIBLE);
                    mLlCardImg.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * The account is checked before the password, so only the first empty field is reported. Both
     * are trimmed, so input of only spaces counts as empty.
     */
    private void addCard() {
        final String cardAccount = mEtAccount.getText().toString().trim();
        if (StringUtils.strEmpty(cardAccount)) {
            UIUtils.showShortToast("E卡账号不能为空");
        } else {
            final String cardPassword = mEtPassword.getText().toString().trim();
            if (StringUtils.strEmpty(cardPassword)) {
                UIUtils.showShortToast("E卡密码不能为空");
            } else {
                addCardInfo(cardAccount, cardPassword);
            }
        }
    }

    private void addCardInfo(final String cardAccount, final String cardPassword) {
        showLoadProgress();
        ResourceCheckRequest req = new ResourceCheckRequest(ECardInfoAddAct.this);
        req.setAccount(cardAccount);
        // Lowercases the md5 of password followed by account, then keeps characters 8 through 23
        // (16 characters). checkChargeInfo repeats these exact steps, so both requests and both
        // confirmation screens carry the same value.
        final String md5mid16 = EncryptionUtils.md5(cardPassword + cardAccount).toLowerCase().substring(8, 24);
        req.setPassword(md5mid16);
        req.setUiDataListener(new UIDataListener<ResourceCheckRes>() {
            @Override
            public void onSuccess(ResourceCheckRes data) {
                hidenLoadProgress();
                Intent intent = new Intent(ECardInfoAddAct.this, ConfirmAddECardAct.class);
                // The result gets the account and the hashed password, so the confirmation screen
                // can send them without the plain password ever leaving this screen.
                data.setAccount(cardAccount);
                data.setPassword(md5mid16);
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_RESOURCE_CHECK_RES, data);
                intent.putExtras(bundle);
                // Request code 0 is never checked later; onActivityResult acts only on the result
                // code.
                startActivityForResult(intent, 0);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On 90002 the progress indicator is left showing, and a second request in
                // checkChargeInfo takes over, leading to ConfirmReAddECardAct instead.
                if (TextUtils.equals("90002", errorCode)) {
                    checkChargeInfo(cardAccount, cardPassword);
                } else {
                    hidenLoadProgress();
                    UIUtils.showShortToast("" + errorMessage);

                    // Error 40006 shows its message, then closes this screen with result 10, the
                    // same code a successful bind sends back.
                    if (TextUtils.equals("40006", errorCode)) {
                        setResult(10);
                        finish();
                    }
                }
            }
        });
        req.sendPostRequest();
    }

    /**
     * Takes the same inputs and hashing as addCardInfo. In this code it is reached only from that
     * method's 90002 branch.
     */
    public void checkChargeInfo(final String cardAccount, final String cardPassword) {
        showLoadProgress();
        EcardCheckChargeInfoRequest req = new EcardCheckChargeInfoRequest(ECardInfoAddAct.this);
        req.setAccount(cardAccount);
        final String md5mid16 = EncryptionUtils.md5(cardPassword + cardAccount).toLowerCase().substring(8, 24);
        req.setPassword(md5mid16);
        req.setUiDataListener(new UIDataListener<EcardCheckChargeInfoRes>() {
            @Override
            public void onSuccess(EcardCheckChargeInfoRes data) {
                hidenLoadProgress();
                Intent intent = new Intent(ECardInfoAddAct.this, ConfirmReAddECardAct.class);
                data.setNew_account(cardAccount);
                data.setPassword(md5mid16);
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_RESOURCE_CHECK_RES, data);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // There is no fallback here, so every error hides the progress indicator and shows
                // a toast.
                hidenLoadProgress();
                UIUtils.showShortToast("" + errorMessage);

                if (TextUtils.equals("40006", errorCode)) {
                    setResult(10);
                    finish();
                }
            }
        });
        req.sendPostRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FileLogUtils.i(LOG_TAG, "onActivityResult  requestCode==" + requestCode + "  resultCode==" + resultCode);
        // Only 10 is passed up; any other result leaves this screen open so the user can try
        // again.
        if (resultCode == 10) {
            setResult(resultCode);
            finish();
        }
    }
}
