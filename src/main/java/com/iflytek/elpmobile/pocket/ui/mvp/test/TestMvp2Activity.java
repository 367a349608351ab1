/*
 * Shows the same MVP demo screen as TestMvpActivity, but as a plain Activity that implements
 * MvpDelegateCallback itself. onCreate and onDestroy are routed through MvpTraceAspect explicitly.
 * Each one builds a JoinPoint from a StaticPart prepared in the static initializer and calls the
 * aspect's before hook. It then passes an OnCreateClosure or OnDestroyClosure to methodExecute and
 * calls the after hook in finally. The real lifecycle work sits in the static onCreateBody and
 * onDestroyBody, which the closures call and which reach the Activity methods through
 * superOnCreate and superOnDestroy. The presenter field is shared by the MvpDelegateCallback
 * methods and the click handler.
 */
package com.iflytek.elpmobile.pocket.ui.mvp.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.mvp.MvpPresenter;
import com.iflytek.elpmobile.framework.mvp.MvpView;
import com.iflytek.elpmobile.framework.mvp.aop.AOPMvpIntercept;
import com.iflytek.elpmobile.framework.mvp.aop.MvpTraceAspect;
import com.iflytek.elpmobile.framework.mvp.delegate.MvpDelegateCallback;
import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@AOPMvpIntercept
public class TestMvp2Activity extends Activity implements MvpDelegateCallback ,TestMvpContract.TestMvpView{

    private TextView dataTextView;

    /**
     * Set by createTestPresenter or setTestPresenter and read by getPresenter and the click
     * handler. It is null until one of the two setting methods runs.
     */
    private TestMvpContract.TestMvpPresenterBase presenter;

    public static void start(Context context) {

        Intent intent = new Intent(context, TestMvp2Activity.class);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createTestPresenter();
    }

    @Override
    public MvpView getMvpView() {
        return getTestView();
    }

    @Override
    public MvpPresenter getPresenter() {
        return getTestPresenter();
    }

    @Override
    public void setPresenter(MvpPresenter mvpPresenter) {
        setTestPresenter((TestMvpContract.TestMvpPresenterBase) mvpPresenter);
    }

    @NonNull
    public TestMvpContract.TestMvpPresenterBase createTestPresenter() {
        // Stores the new presenter as well as returning it, so getTestPresenter and the click
        // handler see the same instance.
        presenter = new TestMvpPresenterImpl();
        return presenter;
    }



    public TestMvpContract.TestMvpPresenterBase getTestPresenter() {
        return presenter;
    }

    public void setTestPresenter(TestMvpContract.TestMvpPresenterBase testMvpPresenterBase) {
        this.presenter = testMvpPresenterBase;
    }

    public TestMvpContract.TestMvpView getTestView() {
        return this;
    }




    /*
     * Lets the static woven bodies reach the superclass lifecycle methods.
     */
    private void superOnCreate(Bundle saveBundle) {

        super.onCreate(saveBundle);
    }

    private void superOnDestroy() {

        super.onDestroy();
    }

    protected LoadingDialog loadingDialog;

    /**
     * Built once when the class loads and reused for every JoinPoint this activity creates. The
     * static block sets them before any onCreate can run.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart onDestroyJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints(){
        // The Factory records the file name and declaring class. makeMethodSig describes
        // onCreate(Bundle savedInstanceState) and onDestroy() as void methods of this class, and
        // makeSJP marks each as a method-execution join point.
        Factory factory = new Factory("TestMvp2Activity.java", TestMvp2Activity.class);
        onCreateJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("4", "onCreate","com.iflytek.elpmobile.pocket.ui.mvp.test.TestMvp2Activity", "android.os.Bundle", "savedInstanceState", "", "void"), 41);
        onDestroyJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("4", "onDestroy","com.iflytek.elpmobile.pocket.ui.mvp.test.TestMvp2Activity", "", "", "", "void"), 102);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // Binds the static part to this call, with this as both the this object and the
            // target, and savedInstanceState as the only argument.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this ,savedInstanceState);
            try {

                MvpTraceAspect.aspectOf().onMethodBefore(joinPoint);
                MvpTraceAspect aspect = MvpTraceAspect.aspectOf();
                // The order activity, bundle, join point must match the casts in
                // OnCreateClosure.run, which reads the array by position.
                Object[] args = {this, savedInstanceState, joinPoint};
                aspect.methodExecute(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
            } finally {

                // Runs in finally so each onMethodBefore is paired with an onMethodAfter, even
                // when the body throws.
                MvpTraceAspect.aspectOf().onMethodAfter(joinPoint);
            }
        } catch (Throwable throwable) {
            // Any throwable, checked ones included, leaves unchanged instead of being wrapped.
            throw rethrow(throwable);
        }

    }

    /**
     * Static, so a closure can call it with only the activity it holds. The activity's private
     * fields are reachable because this code is inside the same class.
     */
    final static void onCreateBody(final TestMvp2Activity activity, Bundle savedInstanceState, JoinPoint joinPoint){

        // Must come first. Android throws if an Activity's onCreate returns without calling
        // super.onCreate, and the views below need setContentView.
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_test_mvp_layout);
        activity.dataTextView = (TextView) activity.findViewById(R.id.txt_show_data);
        // Hides the button that TestMvpActivity uses to open this screen.
        activity.findViewById(R.id.txt_go_to_test2).setVisibility(View.GONE);
        // Must exist before the presenter triggers showLoading or hideLoading, because both use it
        // without a null check.
        activity.loadingDialog = new LoadingDialog(activity);
        activity.loadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.SPECIALSTYLE);

        activity.findViewById(R.id.txt_get_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs the presenter field to be assigned before the first click. The key string
                // is passed to the model, which ignores it.
                activity.presenter.requestData2(activity, "112212");
            }
        });
    }

    @Override
    protected void onDestroy() {

        try {
            JoinPoint joinPoint = Factory.makeJP(onDestroyJoinPoint, this, this);
            try {

                MvpTraceAspect.aspectOf().onMethodBefore(joinPoint);
                MvpTraceAspect aspect = MvpTraceAspect.aspectOf();
                Object[] args = {this, joinPoint};
                aspect.methodExecute(new OnDestroyClosure(args).linkClosureAndJoinPoint(69648));
            } finally {

                MvpTraceAspect.aspectOf().onMethodAfter(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    final static void onDestroyBody(TestMvp2Activity activity, JoinPoint joinPoint){

          activity.superOnDestroy();
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure removes the cast at runtime, so no ClassCastException occurs. The
        // RuntimeException return type only lets callers write throw rethrow(...) so the compiler
        // sees the path end.
        throw (T) thrown;
    }

    @Override
    public void showLoading() {
        loadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.SPECIALSTYLE);
        loadingDialog.showDialog("数据获取中...");
    }

    @Override
    public void showData(String data) {
        dataTextView.setText(data);
        dataTextView.setTextColor(getResources().getColor(R.color.subject_color));
    }

    @Override
    public void showError(int code, String errorInfo) {
        dataTextView.setText(errorInfo);
        dataTextView.setTextColor(Color.RED);
        PocketUiUtils.showToastText(getBaseContext(), errorInfo);
    }

    @Override
    public void hideLoading() {

        loadingDialog.dismissDialog();
    }
}
