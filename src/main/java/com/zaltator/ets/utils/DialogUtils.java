package com.zaltator.ets.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.PhonogramDownloadHolder;
import com.zaltator.ets.request.resource.AdvertisementListRes;
import com.zaltator.ets.request.resource.EcardGetRes;
import com.zaltator.ets.ui.banner.BannerAct;
import com.zaltator.ets.ui.addsrc.AddSrcSelectModeActivity;
import com.zaltator.ets.ui.ecard.EcardMallAct;
import com.zaltator.ets.ui.me.ECardInfoAddAct;
import com.zaltator.ets.widget.CircleImageView;

/**
 * 弹窗工具类。One dialog of this class is shown at a time; showing another closes the first.
 */
public class DialogUtils {

    /** Buy-card dialog types: no card, card about to expire, trial card, expired card. */
    public static final int BUY_TYPE_NO_ECARD = 1;
    public static final int BUY_TYPE_WILL_EXPIRE = 2;
    public static final int BUY_TYPE_TEST = 3;
    public static final int BUY_TYPE_EXPIRED = 4;

    /** Set while an urgent system message is pending; it is shown again when the app comes back. */
    public static boolean isShowUrgentDialog = false;

    private static Dialog sDialog;

    /**
     * @return true when a dialog of this class is showing
     */
    public static boolean isShow() {
        return sDialog != null && sDialog.isShowing();
    }

    /**
     * @return true when a system message dialog may be shown now (no dialog of this class is up)
     */
    public static boolean isShowMessageDialog() {
        return !isShow();
    }

    /**
     * Closes the dialog of this class that is showing.
     */
    public static void hidDlg() {
        if (isShow()) {
            try {
                sDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
        }
        sDialog = null;
    }

    private static Dialog newDialog(Context context, int layoutId) {
        hidDlg();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        sDialog = dialog;
        return dialog;
    }

    /**
     * Shows the dialog at 4/5 of the screen width, unless its activity is finishing.
     */
    private static void show(Context context, Dialog dialog) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(DisplayUtils.getDisplayWidth() * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows the common dialog. A null cancelText leaves one button; a button closes the dialog,
     * then calls its listener (may be null).
     */
    private static Dialog showCommonDlg(Context context, String title, String msg, String okText,
                                        String cancelText, boolean cancelable,
                                        final View.OnClickListener okListener,
                                        final View.OnClickListener cancelListener) {
        final Dialog dialog = newDialog(context, R.layout.dlg_utils_common);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_utils_dlg_title);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_utils_dlg_msg);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_utils_dlg_ok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_utils_dlg_cancel);
        if (!StringUtils.strEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvMsg.setText(msg);
        if (!StringUtils.strEmpty(okText)) {
            btnOk.setText(okText);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        if (cancelText == null) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        show(context, dialog);
        return dialog;
    }

    /**
     * One-button dialog that the back key does not close.
     */
    public static void showOkNotCancleDlg(Context context, String title, String msg, String okText,
                                          View.OnClickListener okListener) {
        showCommonDlg(context, title, msg, okText, null, false, okListener, null);
    }

    public static void showOkNotCancleDlg(Context context, String msg, String okText,
                                          View.OnClickListener okListener) {
        showOkNotCancleDlg(context, null, msg, okText, okListener);
    }

    /**
     * One-button dialog.
     */
    public static void showOkDlg(Context context, String msg, String okText, View.OnClickListener okListener) {
        showCommonDlg(context, null, msg, okText, null, true, okListener, null);
    }

    /**
     * Two-button dialog.
     */
    public static void showOkCancelDlg(Context context, String msg, String okText, String cancelText,
                                       View.OnClickListener okListener, View.OnClickListener cancelListener) {
        showCommonDlg(context, null, msg, okText, cancelText, true, okListener, cancelListener);
    }

    /**
     * Two-button dialog with a title; cancel only closes it.
     */
    public static void showOkCancelDlg(Context context, String title, String msg, String okText,
                                       String cancelText, View.OnClickListener okListener) {
        showCommonDlg(context, title, msg, okText, cancelText, true, okListener, null);
    }

    /**
     * Tells that a paper's files are damaged (they have been deleted and get downloaded again);
     * the button calls okListener (may be null).
     */
    public static void showPackErrorDialog(Context context, View.OnClickListener okListener) {
        showOkNotCancleDlg(context, context.getString(R.string.str_utils_pack_error),
                context.getString(R.string.str_utils_know), okListener);
    }

    /**
     * Asks the user to turn on notifications; "go" opens the app's notification settings.
     */
    public static void showApplyNotificationDialog(final Activity activity) {
        showCommonDlg(activity, activity.getString(R.string.str_utils_notify_title),
                activity.getString(R.string.str_utils_notify_msg),
                activity.getString(R.string.str_utils_notify_go),
                activity.getString(R.string.str_utils_later), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNotificationSettings(activity);
                    }
                }, null);
    }

    private static void openNotificationSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIUtils.showShortToast(activity.getString(R.string.str_utils_notify_fail));
        }
    }

    /**
     * Tells a trial card (type 3) or an expired card (type 4) to buy a card.
     */
    public static void showBuyEcardDialog(Context context, boolean isTestEcard, int resId) {
        showBuyEcardDialog(context, isTestEcard ? BUY_TYPE_TEST : BUY_TYPE_EXPIRED, resId, null, null);
    }

    /**
     * Tells the user to buy, upgrade or renew the card (type BUY_TYPE_*); the OK button opens the
     * e-card mall for resId (extra EtsConstant.KEY_RES_ID, as text). With policy control on,
     * cards are got or extended instead of bought or renewed. Each listener (may be null) is
     * called when its button is pressed.
     */
    public static void showBuyEcardDialog(final Context context, int type, final int resId,
                                          final View.OnClickListener okListener,
                                          View.OnClickListener cancelListener) {
        if (type == BUY_TYPE_NO_ECARD) {
            showAddEcardDialog(context, resId, okListener, cancelListener);
            return;
        }
        boolean policy = EtsUtils.isOpenPolicyControl();
        int msgId;
        int okId;
        switch (type) {
            case BUY_TYPE_WILL_EXPIRE:
                msgId = policy ? R.string.str_utils_buy_will_delay : R.string.str_utils_buy_will_expire;
                okId = policy ? R.string.str_utils_btn_delay : R.string.str_utils_btn_renew;
                break;
            case BUY_TYPE_TEST:
                msgId = R.string.str_utils_buy_test;
                okId = R.string.str_utils_btn_upgrade;
                break;
            case BUY_TYPE_EXPIRED:
                msgId = policy ? R.string.str_utils_buy_delay : R.string.str_utils_buy_expired;
                okId = policy ? R.string.str_utils_btn_delay : R.string.str_utils_btn_renew;
                break;
            case BUY_TYPE_ADD_CLASS:
                msgId = R.string.str_utils_buy_add_class;
                okId = policy ? R.string.str_utils_btn_get : R.string.str_utils_btn_buy;
                break;
            default:
                msgId = R.string.str_utils_buy_no_ecard;
                okId = policy ? R.string.str_utils_btn_get : R.string.str_utils_btn_buy;
                break;
        }
        showCommonDlg(context, null, context.getString(msgId), context.getString(okId),
                context.getString(R.string.str_utils_cancel), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (okListener != null) {
                            okListener.onClick(v);
                        }
                        startForResult(context, mallIntent(context, resId));
                    }
                }, cancelListener);
    }

    /**
     * Tells a new user about the e-card given to them.
     */
    public static void showGiftEcardDialog(Activity activity, EcardGetRes.Gift gift) {
        String msg = activity.getString(R.string.str_utils_gift_msg, gift.getResource_name(),
                gift.getAccount(), gift.getExpire_time());
        showCommonDlg(activity, activity.getString(R.string.str_utils_gift_title), msg,
                activity.getString(R.string.str_utils_know), null, true, null, null);
    }

    /**
     * Shows the main-tab ad's saved picture; tapping a web ad (jump type 2) opens its page.
     */
    public static void showMainAdvertisement(final Activity activity, final AdvertisementListRes.Advertisement ad) {
        final Dialog dialog = newDialog(activity, R.layout.dlg_utils_ad);
        ImageView ivAd = (ImageView) dialog.findViewById(R.id.iv_utils_dlg_ad);
        ivAd.setImageBitmap(AdvertisementUtils.getStartUpAdBitmap(ad.getFilePath()));
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.getJumpType() == 2) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, BannerAct.class);
                    intent.putExtra("url", ad.getUrl());
                    activity.startActivity(intent);
                }
            }
        });
        dialog.findViewById(R.id.btn_utils_dlg_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        show(activity, dialog);
    }

    // ================= 学习模块 =================

    /**
     * Same as showBuyEcardDialog(Context, int, int, listener, listener); fromType tells which screen
     * asks (1 learn tab, 2 homework, 3 resources, 4 course lists) and is logged.
     */
    public static void showBuyEcardDialog(Context context, int type, int fromType, int resId,
                                          View.OnClickListener okListener,
                                          View.OnClickListener cancelListener) {
        FileLogUtils.i("DialogUtils", "showBuyEcardDialog type = " + type + ", fromType = " + fromType
                + ", resId = " + resId);
        showBuyEcardDialog(context, type, resId, okListener, cancelListener);
    }

    /**
     * Two-button dialog that the back key does not close.
     */
    public static void showOkCancelNotCancelableDlg(Context context, String msg, String okText, String cancelText,
                                                    View.OnClickListener okListener,
                                                    View.OnClickListener cancelListener) {
        showCommonDlg(context, null, msg, okText, cancelText, false, okListener, cancelListener);
    }

    /**
     * Two-button dialog whose message keeps a wide margin on both sides.
     */
    public static void showOkCancelDlgWasHoriztalPadding(Context context, String msg, String okText,
                                                         String cancelText,
                                                         View.OnClickListener okListener,
                                                         View.OnClickListener cancelListener) {
        Dialog dialog = showCommonDlg(context, null, msg, okText, cancelText, true, okListener, cancelListener);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_utils_dlg_msg);
        int padding = DisplayUtils.dp2Px(36);
        tvMsg.setPadding(padding, tvMsg.getPaddingTop(), padding, tvMsg.getPaddingBottom());
    }

    /**
     * One-button dialog that closes its screen: the exam is not unlocked.
     */
    public static void showExamUnClockDialog(Activity activity) {
        showFinishDlg(activity, activity.getString(R.string.str_learn_dlg_exam_unlock));
    }

    /**
     * One-button dialog that closes its screen: the homework can no longer be practised.
     */
    public static void showWorkIsNotPracticeDialog(Activity activity) {
        showFinishDlg(activity, activity.getString(R.string.str_learn_dlg_work_not_practice));
    }

    private static void showFinishDlg(final Activity activity, String msg) {
        showCommonDlg(activity, null, msg, activity.getString(R.string.str_utils_know), null, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                }, null);
    }

    /**
     * Tells that an exam-mode homework already handed in cannot be taken again.
     */
    public static void showWorkNoReExamDialog(Context context) {
        showOkDlg(context, context.getString(R.string.str_learn_dlg_work_no_reexam),
                context.getString(R.string.str_utils_know), null);
    }

    /**
     * Asks before an exam-mode homework starts (or goes on): it can be taken only once.
     */
    public static void showWorkExamDialog(Context context, boolean isContinue, View.OnClickListener okListener,
                                          View.OnClickListener cancelListener) {
        showOkCancelDlg(context, context.getString(R.string.str_learn_dlg_work_exam),
                context.getString(isContinue ? R.string.str_learn_dlg_continue : R.string.str_learn_dlg_start),
                context.getString(R.string.str_utils_cancel), okListener, cancelListener);
    }

    /**
     * Shows the teacher's remark on a homework, with the teacher's avatar.
     */
    public static void showWorkRemarkDialog(Context context, String remark, String avatarUrl) {
        final Dialog dialog = newDialog(context, R.layout.dlg_learn_work_remark);
        CircleImageView civAvatar = (CircleImageView) dialog.findViewById(R.id.civ_learn_dlg_avatar);
        TextView tvRemark = (TextView) dialog.findViewById(R.id.tv_learn_dlg_remark);
        civAvatar.setAvatarUrl(avatarUrl, R.mipmap.teacher_def_icon);
        tvRemark.setText(remark);
        dialog.findViewById(R.id.btn_learn_dlg_remark_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        show(context, dialog);
    }

    /**
     * Tells that recording is not allowed; the button calls okListener (may be null).
     */
    public static void showRecordPermissionForbiddenDlg(Activity activity, View.OnClickListener okListener) {
        showOkNotCancleDlg(activity, activity.getString(R.string.str_learn_dlg_record_forbidden),
                activity.getString(R.string.str_utils_know), okListener);
    }

    /**
     * Tells that a phonogram pack is still downloading.
     */
    public static void showPhonogramDownloadWaitDialog(Activity activity) {
        showOkDlg(activity, activity.getString(R.string.str_learn_dlg_phonogram_wait),
                activity.getString(R.string.str_utils_know), null);
    }

    /**
     * Asks before leaving a practice; okListener leaves.
     */
    public static void showExitPracticeDialog(Activity activity, View.OnClickListener okListener) {
        showOkCancelDlg(activity, activity.getString(R.string.str_learn_dlg_exit_practice),
                activity.getString(R.string.str_learn_dlg_exit), activity.getString(R.string.str_utils_cancel),
                okListener, null);
    }

    /**
     * Explains the speech score dimensions; the standard-pronunciation line only when shown.
     */
    public static void showMultiDimensionParaphraseDialog(Activity activity, boolean isShowStandard) {
        String msg = activity.getString(R.string.str_learn_dlg_dimension);
        if (isShowStandard) {
            msg = msg + "\n" + activity.getString(R.string.str_learn_dlg_dimension_standard);
        }
        showCommonDlg(activity, activity.getString(R.string.str_learn_dlg_dimension_title), msg,
                activity.getString(R.string.str_utils_know), null, true, null, null);
    }

    /**
     * Download dialog of a phonogram pack, for its download listener to update. The close icon
     * closes it and calls cancelListener; the button (shown after a failure) calls retryListener.
     *
     * @return the dialog's views, null when the screen is finishing
     */
    public static PhonogramDownloadHolder showPhonogramDownloadDialog(Context context,
                                                                      final View.OnClickListener cancelListener,
                                                                      final View.OnClickListener retryListener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        final Dialog dialog = newDialog(context, R.layout.dlg_learn_phonogram_download);
        PhonogramDownloadHolder holder = new PhonogramDownloadHolder(dialog.getWindow().getDecorView());
        holder.mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        holder.mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        holder.mBtnDownload.setVisibility(View.GONE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        show(context, dialog);
        return holder;
    }

    /**
     * Asks to find the exam region by the device's location; "开启" closes the dialog and calls
     * okListener, "手动选择" leaves the region to be chosen by hand.
     */
    public static void showOpenLocationDialog(Activity activity, View.OnClickListener okListener) {
        showOkCancelDlg(activity, activity.getString(R.string.str_me_location_open_msg),
                activity.getString(R.string.str_me_location_open), activity.getString(R.string.str_me_location_manual),
                okListener, null);
    }

    /**
     * Picks a region: the list of provinces, then the cities of the one tapped; the city tapped goes
     * to the listener with its province's name. The current province and city are marked.
     */
    public static void showAddressSelectDialog(final Activity activity, final java.util.List<com.zaltator.ets.model.wheel.ProvinceItem> provinces,
                                               String currentProvince, final String currentCity,
                                               final com.zaltator.ets.listener.OnSelelctAddressListener listener) {
        String[] names = new String[provinces.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
            if (names[i].equals(currentProvince)) {
                checked = i;
            }
        }
        new android.app.AlertDialog.Builder(activity)
                .setTitle(R.string.str_me_select_province)
                .setSingleChoiceItems(names, checked, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final com.zaltator.ets.model.wheel.ProvinceItem province = provinces.get(which);
                        String[] cities = new String[province.getCities().size()];
                        int checkedCity = -1;
                        for (int i = 0; i < cities.length; i++) {
                            cities[i] = province.getCities().get(i).getName();
                            if (cities[i].equals(currentCity)) {
                                checkedCity = i;
                            }
                        }
                        new android.app.AlertDialog.Builder(activity)
                                .setTitle(province.getName())
                                .setSingleChoiceItems(cities, checkedCity, new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(android.content.DialogInterface cityDialog, int city) {
                                        cityDialog.dismiss();
                                        listener.onAddressSelect(province.getName(), province.getCities().get(city).getName());
                                    }
                                })
                                .show();
                    }
                })
                .show();
    }

    /** Buy-card dialog type: a trial card, which may not join a class. */
    public static final int BUY_TYPE_ADD_CLASS = 5;

    /**
     * The add-a-card dialog (type BUY_TYPE_NO_ECARD): by the card's number (ECardInfoAddAct), by
     * its QR code (AddSrcSelectModeActivity) or buy one (the e-card mall for resId), each started
     * for a result on an activity; okListener is called when buying, cancelListener on cancel.
     */
    private static void showAddEcardDialog(final Context context, final int resId,
                                           final View.OnClickListener okListener,
                                           final View.OnClickListener cancelListener) {
        final Dialog dialog = newDialog(context, R.layout.dlg_ecard_add);
        ((TextView) dialog.findViewById(R.id.tv_utils_dlg_msg)).setText(R.string.str_utils_buy_no_ecard);
        ((Button) dialog.findViewById(R.id.btn_utils_dlg_ok)).setText(EtsUtils.isOpenPolicyControl()
                ? R.string.str_utils_btn_get : R.string.str_utils_btn_buy);
        bindStart(dialog, R.id.btn_ecard_add_number, new Intent(context, ECardInfoAddAct.class), null);
        bindStart(dialog, R.id.btn_ecard_add_qr, new Intent(context, AddSrcSelectModeActivity.class), null);
        bindStart(dialog, R.id.btn_utils_dlg_ok, mallIntent(context, resId), okListener);
        bindStart(dialog, R.id.btn_utils_dlg_cancel, null, cancelListener);
        show(context, dialog);
    }

    /** The button closes the dialog, calls its listener (may be null) and starts the screen (when not null). */
    private static void bindStart(final Dialog dialog, int buttonId, final Intent intent,
                                  final View.OnClickListener listener) {
        dialog.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
                if (intent != null) {
                    startForResult(dialog.getContext(), intent);
                }
            }
        });
    }

    /** The e-card mall for the resource (extra EtsConstant.KEY_RES_ID, as text). */
    private static Intent mallIntent(Context context, int resId) {
        Intent intent = new Intent(context, EcardMallAct.class);
        intent.putExtra(EtsConstant.KEY_RES_ID, String.valueOf(resId));
        return intent;
    }

    /** Starts the screen for a result on an activity, else in a new task. */
    private static void startForResult(Context context, Intent intent) {
        Activity activity = findActivity(context);
        if (activity != null) {
            activity.startActivityForResult(intent, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Two-button dialog: the left button (leftText) calls leftListener, the right one (rightText)
     * rightListener; cancelable by the back key, outsideCancelable by a touch outside.
     */
    public static void showDialog(Context context, String msg, String leftText, String rightText, boolean cancelable,
                                  boolean outsideCancelable, View.OnClickListener leftListener,
                                  View.OnClickListener rightListener) {
        showCommonDlg(context, null, msg, rightText, leftText, cancelable, rightListener, leftListener)
                .setCanceledOnTouchOutside(outsideCancelable);
    }
}
