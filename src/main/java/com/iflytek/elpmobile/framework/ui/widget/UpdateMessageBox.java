/*
 * Builds and shows themed dialogs made of an optional title, one content view, and either up to
 * two bottom buttons or, for update prompts, three buttons inside the content view. Each public
 * show method inflates a content layout and fills in its text. It then passes that layout to one
 * of the private alertDialog builders, which create a DefineDialog and set up its title, buttons
 * and content before the dialog is shown. Every button click dismisses the dialog first and then
 * calls the supplied MessageBoxHandler's no-argument commandHandler, if a handler was given. All
 * methods are static synchronized, so they serialize on the class lock, and nested calls re-enter
 * it.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.effects.BaseEffects;
import com.iflytek.elpmobile.framework.ui.effects.Effectstype;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.HtmlTextView;

public abstract class UpdateMessageBox {

    /**
     * Callback base with empty default bodies so callers override only the overload they need; the
     * buttons wired in this class only ever call the no-argument form.
     */
    public abstract static class MessageBoxHandler {
        public void commandHandler() {
        }

        public void commandHandler(boolean isChecked) {

        }

        public void commandHandler(final String text, final int index) {

        }
    }

    /**
     * The constructor is protected, so code outside the package reaches this dialog through the
     * static show methods or a subclass.
     */
    public static class DefineDialog extends Dialog {

        private Button leftButton;
        private Button rightButton;
        private View extraView;
        private LinearLayout extraLayout;
        private LinearLayout layoutBottom;

        protected DefineDialog(Context context) {
            // Applies the AlertDlgStyle theme and drops the window title, so the inflated layout
            // supplies its own title view.
            super(context, R.style.AlertDlgStyle);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            final View layout = LayoutInflater.from(context).inflate(R.layout.dialog, null);

            setContentView(layout);
            leftButton = (Button) this.findViewById(R.id.dialog_left);
            rightButton = (Button) this.findViewById(R.id.dialog_right);
            extraLayout = (LinearLayout) this.findViewById(R.id.dialog_extra_layout);
            layoutBottom = (LinearLayout) this.findViewById(R.id.layout_bottom);
            // On every show the root layout is made visible and flipped in with the Fliph effect
            // over 400 ms; layout is final so this listener can capture it.
            this.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    layout.setVisibility(View.VISIBLE);
                    Effectstype effect = Effectstype.Fliph;
                    BaseEffects animator = effect.getAnimator();
                    animator.setDuration(400);
                    animator.start(layout);
                }
            });

        }

        private void addExtraView(View extraView) {
            // Clears earlier content so the extra layout holds exactly one child, and records that
            // child for getExtraView.
            extraLayout.removeAllViews();
            extraLayout.addView(extraView);
            this.extraView = extraView;
        }


        /**
         * Only the update-prompt builder hides this bar, because its buttons live in the content
         * view instead.
         */
        private void setBottomVisible(boolean show) {
            if (show) {
                layoutBottom.setVisibility(View.VISIBLE);
            } else {
                layoutBottom.setVisibility(View.GONE);
            }
        }

        private void setLeftButton(String buttonStr, final MessageBoxHandler handler) {

            // A null label hides the button, which is how single-button dialogs are made; an empty
            // string still shows a blank button.
            if (buttonStr == null) {
                leftButton.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(buttonStr);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the handler runs, and a null handler
                        // means the click only closes the dialog.
                        DefineDialog.this.dismiss();
                        if (handler != null)
                            handler.commandHandler();
                    }
                });
            }
        }

        private void setRightButton(String buttonStr, final MessageBoxHandler handler) {

            // Follows the same rules as the left button: a null label hides it, and a click
            // dismisses the dialog, then calls the handler.
            if (buttonStr == null) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(buttonStr);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DefineDialog.this.dismiss();
                        if (handler != null)
                            handler.commandHandler();
                    }
                });
            }
        }


        public Button getLeftButton() {
            return leftButton;
        }

        public Button getRightButton() {
            return rightButton;
        }

        public View getExtraView() {
            return extraView;
        }
    }

    /**
     * 显示带{@link android.text.SpannableString}消息提示
     */
    public static synchronized void showMissionRuleInfo(Context context, String title, SpannableStringBuilder msg, MessageBoxHandler yesHandler) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View extraTextView = inflater.inflate(R.layout.dialog_extra_text, null);

        TextView extraText = (TextView) extraTextView.findViewById(R.id.extra_text);
        extraText.setText(msg);

        // Uses the titled builder with a fixed left label and a null right label, so only one
        // button appears; the message keeps its spans because setText receives the
        // SpannableStringBuilder itself.
        alertDialog(context, title, "知道了", yesHandler, null, null, extraTextView).show();

    }

    /**
     * 显示纯消息提示
     *
     */
    public static synchronized void showInfo(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View extraTextView = inflater.inflate(R.layout.dialog_extra_text, null);

        TextView extraText = (TextView) extraTextView.findViewById(R.id.extra_text);
        extraText.setText(msg);

        // Goes through the untitled builder with the localized yes label and no handler, so the
        // single button only closes the dialog.
        alertDialog(context, context.getString(R.string.dialog_YES), null, null, null, extraTextView)
                .show();
    }

    /**
     * 显示纯消息提示
     *
     */
    public static synchronized void showInfo(Context context, int msg_id) {
        // Resolves the string resource and delegates, re-entering the class lock.
        showInfo(context, context.getString(msg_id));
    }

    /**
     * 显示纯消息提示
     *
     */
    public static synchronized void showInfo(Context context, int msg_id, MessageBoxHandler yesHandler, MessageBoxHandler cancelHandler) {
        showInfo(context, context.getString(msg_id), yesHandler, cancelHandler);
    }

    /**
     * 显示纯消息提示
     *
     */
    public static synchronized void showInfo(Context context, String msg, MessageBoxHandler yesHandler) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View extraTextView = inflater.inflate(R.layout.dialog_extra_text, null);

        TextView extraText = (TextView) extraTextView.findViewById(R.id.extra_text);
        extraText.setText(msg);

        alertDialog(context, context.getString(R.string.dialog_YES), yesHandler, null, null, extraTextView)
                .show();
    }

    /**
     * 显示纯消息提示
     *
     */
    public static synchronized void showInfo(Context context, String msg, MessageBoxHandler yesHandler, MessageBoxHandler cancelHandler) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View extraTextView = inflater.inflate(R.layout.dialog_extra_text, null);
        TextView extraText = (TextView) extraTextView.findViewById(R.id.extra_text);
        extraText.setText(msg);

        // Both buttons are shown with the localized yes and cancel labels; a null handler makes
        // its button just dismiss.
        alertDialog(context, context.getString(R.string.dialog_YES), yesHandler, context.getString(R.string.dialog_CANCEL), cancelHandler, extraTextView)
                .show();
    }

    /**
     * 显示纯消息提示
     *
     */

    public static synchronized DefineDialog showInfo(Context context, String title, String msg, String action, String action2, MessageBoxHandler yesHandler, MessageBoxHandler cancelHandler) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View extraTextView = inflater.inflate(R.layout.dialog_extra_text,
                null);

        TextView extraText = (TextView) extraTextView
                .findViewById(R.id.extra_text);
        extraText.setText(msg);

        // A null or empty title keeps the layout's own title text, and a null action or action2
        // hides that button. The dialog is returned so the caller can dismiss it or reach its
        // buttons.
        final DefineDialog dialog = alertDialog(context, title, action,
                yesHandler, action2, cancelHandler, extraTextView);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * 显示纯消息提示
     *
     */

    public static synchronized DefineDialog showInfo(Context context, String title, String action, String action2, String holoHtmlText,
                                                     MessageBoxHandler yesHandler, MessageBoxHandler cancelHandler, Boolean isCancelable) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // This layout's HtmlTextView renders the text as HTML rather than plain text.
        View extraTextView = inflater.inflate(R.layout.dialog_appupdate_content_text, null);

        HtmlTextView extraText = (HtmlTextView) extraTextView
                .findViewById(R.id.extra_text);
        extraText.setHtmlText(holoHtmlText);

        final DefineDialog dialog = alertDialog(context, title, action,
                yesHandler, action2, cancelHandler, extraTextView);
        // isCancelable is unboxed here, so passing null throws NullPointerException; false stops
        // back-key dismissal.
        dialog.setCancelable(isCancelable);
        dialog.show();
        return dialog;
    }


    public static synchronized DefineDialog showUpdateInfo(final Context context, String title, String holoHtmlText,
                                                           final MessageBoxHandler yesHandler, final MessageBoxHandler highHandler, final MessageBoxHandler cancelHandler, Boolean isCancelable) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View extraTextView = inflater.inflate(R.layout.update_button_layout, null);
        HtmlTextView extraText = (HtmlTextView) extraTextView
                .findViewById(R.id.extra_text);
        extraText.setHtmlText(holoHtmlText);
        // The title-only builder hides the bottom bar; the three actions are the dialog_center,
        // txt_ignore and txt_pass views inside the content layout, each wired below.
        final DefineDialog dialog = alertDialog(context, title, extraTextView);
        extraTextView.findViewById(R.id.dialog_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (yesHandler != null) {
                    yesHandler.commandHandler();
                }

            }
        });

        // txt_ignore triggers highHandler, not cancelHandler.
        extraTextView.findViewById(R.id.txt_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (highHandler != null) {
                    highHandler.commandHandler();
                }

            }
        });
        // txt_pass triggers cancelHandler.
        extraTextView.findViewById(R.id.txt_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelHandler != null) {
                    cancelHandler.commandHandler();
                }

            }
        });
        dialog.setCancelable(isCancelable);
        dialog.show();
        return dialog;
    }

    private static synchronized DefineDialog alertDialog(Context context, String title,
                                            View extraTextView) {
        DefineDialog dialog = new DefineDialog(context);
        // A title is applied only when it is neither null nor empty; otherwise the title view is
        // left untouched.
        if (title != null && !"".equals(title)) {
            TextView titleText = (TextView) dialog.findViewById(R.id.title);
            titleText.setText(title);
        }
        dialog.setBottomVisible(false);
        dialog.addExtraView(extraTextView);
        return dialog;
    }

    /**
     * 显示信息
     */

    private static synchronized DefineDialog alertDialog(Context context, String actionLeft,
                                            MessageBoxHandler leftHandler, String actionRight,
                                            MessageBoxHandler rightHandler, View extraTextView) {
        // No title is set here, so the title view keeps the text the dialog layout gives it.
        DefineDialog dialog = new DefineDialog(context);

        dialog.setLeftButton(actionLeft, leftHandler);
        dialog.setRightButton(actionRight, rightHandler);
        dialog.addExtraView(extraTextView);
        return dialog;
    }

    /**
     * 显示信息
     *
     */
    private static synchronized DefineDialog alertDialog(Context context, String title,
                                            String actionLeft, MessageBoxHandler leftHandler,
                                            String actionRight, MessageBoxHandler rightHandler,
                                            View extraTextView) {
        // Shared by the titled show methods: the title is applied only when non-empty, and then
        // each button is shown or hidden according to whether its label is null.
        DefineDialog dialog = new DefineDialog(context);
        if (title != null && !"".equals(title)) {
            TextView titleText = (TextView) dialog.findViewById(R.id.title);
            titleText.setText(title);
        }
        dialog.setLeftButton(actionLeft, leftHandler);
        dialog.setRightButton(actionRight, rightHandler);
        dialog.addExtraView(extraTextView);
        return dialog;
    }
}
