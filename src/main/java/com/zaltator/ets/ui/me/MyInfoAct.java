/*
 * Shows the user's profile page as a list. Its first row is a header with an avatar, a name and an
 * edit icon, followed by four function entries. onCreate must build the entry list in initData
 * before initView, because initView builds the adapter from that list. Tapping the edit icon or an
 * entry only shows a toast. The item click handler subtracts one from the position to skip the
 * header row.
 */
package com.zaltator.ets.ui.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.MyInfoFunAdapter;
import com.zaltator.ets.model.bean.MyInfoItemFunBean;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyInfoAct extends Activity {
    //listview用到的一些控件
    private ListView mLvFunList;
    private View mHeadView;

    //头部
    private ImageView mIvEditPersonInfo;
    private CircleImageView mCivUserAvatar;
    private TextView mTvUserName;
    /**
     * Backing data for the adapter. The click handler indexes it with position minus one, so its
     * order must match the rows shown.
     */
    private List<MyInfoItemFunBean> mMyInfoItemFunBeanList;
    private MyInfoFunAdapter myInfoFunAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_info);
        initData();
        initView();
    }

    private void initData(){
        mMyInfoItemFunBeanList = new ArrayList<MyInfoItemFunBean>();
        mMyInfoItemFunBeanList.add(new MyInfoItemFunBean(R.mipmap.ic_launcher, "我的学习资源"));
        mMyInfoItemFunBeanList.add(new MyInfoItemFunBean(R.mipmap.ic_launcher, "评分标准"));
        mMyInfoItemFunBeanList.add(new MyInfoItemFunBean(R.mipmap.ic_launcher, "设置"));
        mMyInfoItemFunBeanList.add(new MyInfoItemFunBean(R.mipmap.ic_launcher, "用户反馈"));
    }

    private void initView(){
        mLvFunList = (ListView)findViewById(R.id.lv_my_info);
        mHeadView = View.inflate(this, R.layout.item_my_info_head, null);

        mIvEditPersonInfo = (ImageView)mHeadView.findViewById(R.id.iv_edit_person_info);
        mIvEditPersonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPersonInfo();
            }
        });

        mCivUserAvatar = (CircleImageView)mHeadView.findViewById(R.id.civ_person_avatar);
        mCivUserAvatar.setImageResource(R.mipmap.user_def_icon);

        mTvUserName = (TextView)mHeadView.findViewById(R.id.tv_user_name);
        // The header shows a fixed name and the default avatar.
        mTvUserName.setText("张三");

        // The header is added before setAdapter, as older ListView versions require. From then on
        // it holds position 0, which shifts every entry down by one.
        mLvFunList.addHeaderView(mHeadView);

        myInfoFunAdapter = new MyInfoFunAdapter(mMyInfoItemFunBeanList);
        mLvFunList.setAdapter(myInfoFunAdapter);

        mLvFunList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //第0项是headview，不对应列表数据
                if (position < 1) {
                    return;
                }
                //点击顺序从第二个开始，前要加上一个headview的项
                MyInfoItemFunBean myInfoItemFunBean = mMyInfoItemFunBeanList.get(position - 1);
                MyInfoAct.this.funItemClick(myInfoItemFunBean, position);
            }
        });
    }

    /**
     * 响应各个Item的点击事件
     * @param myInfoItemFunBean
     * @param position
     */
    private void funItemClick(MyInfoItemFunBean myInfoItemFunBean, int position){
        // Only the entry's title is shown, and position is not used here.
        UIUtils.showShortToast(myInfoItemFunBean.getmFunTitle());
    }

    /**
     * 编辑个人信息
     */
    private void editPersonInfo(){
        UIUtils.showShortToast("我要编辑个人资料");
    }


}
