/*
 * Builds a page with one button that leads the user to a study resource, based on the value stored
 * through EtsUtils.setResCurrId. A value of -1 means no resource is known, so the page requests
 * the resource list first. A value of -2 opens MyStudyResourceAct directly, and any other value
 * opens the buy dialog. The passed context is cast to BaseActivity for progress and for starting
 * activities, so it must be one.
 */
package com.zaltator.ets.ui.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.ResourceListRequest;
import com.zaltator.ets.request.resource.ResourceListRes;
import com.zaltator.ets.ui.addteacher.MyStudyResourceAct;
import com.zaltator.ets.ui.me.ECardInfoAddAct;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

public class AddResourcePage {
    /**
     * Negative markers stored with EtsUtils.setResCurrId; addResource treats any other value as
     * the default case.
     */
    public static final int KEY_NOT_HAVE_RESOUCE = -1;
    public static final int KEY_HAVE_RESOUCE_WITHOUT_USE = -2;
    private Button mBtnAddRes;
    private Context context;

    public AddResourcePage(Context context) {
        this.context = context;
    }

    public View getView() {
        // A new view is inflated and wired on each call.
        View view = UIUtils.getViewByLayoutId(R.layout.page_add_res);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBtnAddRes = (Button) view.findViewById(R.id.btn_add_res);
        mBtnAddRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addResource();
            }
        });
    }

    private void addResource() {
        int resource_id = EtsUtils.getResCurrId();
        // Example: a stored -2 skips the network and opens MyStudyResourceAct for a result with
        // request code 0.
        switch (resource_id) {
            case KEY_NOT_HAVE_RESOUCE:
                resourceListRequest();
                break;
            case KEY_HAVE_RESOUCE_WITHOUT_USE: {
                Intent jumpIntent = new Intent(context, MyStudyResourceAct.class);
                ((BaseActivity) (context)).startActivityForResult(jumpIntent, 0);
            }
            break;
            default:
                addNewRes();
                break;
        }
    }

    private void addNewRes() {
        DialogUtils.showBuyEcardDialog(context, 1, 3 , -1
                , null ,null);
    }


    private void resourceListRequest() {
        ((BaseActivity) context).showLoadProgress();
        ResourceListRequest request = new ResourceListRequest(context);
        request.setUiDataListener(new UIDataListener<ResourceListRes>() {
            @Override
            public void onSuccess(ResourceListRes data) {
                ((BaseActivity) context).hidenLoadProgress();
                List<StudyResourceBean> res = data.getData();
                Class<?> classType;
                int res_id_value;
                // A null or empty list stores -1 and shows the buy dialog. A non-empty list stores
                // -2 and opens MyStudyResourceAct.
                if (res != null && res.size() > 0) {
                    classType = MyStudyResourceAct.class;
                    res_id_value = KEY_HAVE_RESOUCE_WITHOUT_USE;
                } else {
                    classType = ECardInfoAddAct.class;
                    res_id_value = KEY_NOT_HAVE_RESOUCE;
                }

                // Storing the result lets the next tap switch directly on it instead of requesting
                // the list again.
                EtsUtils.setResCurrId(res_id_value);
                if (res_id_value == KEY_HAVE_RESOUCE_WITHOUT_USE){
                    Intent jumpIntent = new Intent(context, classType);
                    ((BaseActivity) (context)).startActivityForResult(jumpIntent, 0);
                }else{
                    addNewRes();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ((BaseActivity) context).hidenLoadProgress();
                // Resetting to -1 makes the next tap request the list again.
                EtsUtils.setResCurrId(KEY_NOT_HAVE_RESOUCE);
                UIUtils.showErrorMsg(errorCode);
            }
        });
        request.sendPostRequest();
    }
}
