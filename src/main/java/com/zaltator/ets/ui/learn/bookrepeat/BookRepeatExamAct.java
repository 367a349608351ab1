package com.zaltator.ets.ui.learn.bookrepeat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.bean.DialoguePaperBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.PaperUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

/**
 * Repeat-after practice of one dialogue, sentence by sentence: each sentence's text and its slice
 * of the recording. The dialogue comes as "key_dialogue_paper_bean_key", or is read from the
 * files of the set ("key_set_mock_bean") or homework ("key_homework_item_bean").
 */
public class BookRepeatExamAct extends BaseActivity {

    private DialoguePaperBean mDialoguePaperBean;
    private List<DialoguePaperItemBean> mItems;
    private DialogueAudioPlayer mAudioPlayer;
    private int mIndex;

    private TextView mTvProgress;
    private TextView mTvSentence;
    private TextView mTvPre;
    private TextView mTvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_repeat_exam);
        SetMockBean setMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        HomeworkListItemRes itemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        mDialoguePaperBean = (DialoguePaperBean) getIntent().getSerializableExtra("key_dialogue_paper_bean_key");
        if (mDialoguePaperBean == null && (setMockBean != null || itemRes != null)) {
            mDialoguePaperBean = PaperUtils.getInstance().getBookRepeatPaperBean(setMockBean, itemRes);
        }
        if (mDialoguePaperBean == null || mDialoguePaperBean.getmPaperItemList() == null
                || mDialoguePaperBean.getmPaperItemList().isEmpty()) {
            UIUtils.showShortToast("试题解析失败，请重新下载");
            finish();
            return;
        }
        mItems = mDialoguePaperBean.getmPaperItemList();
        mAudioPlayer = new DialogueAudioPlayer(mDialoguePaperBean);
        String title = setMockBean != null ? setMockBean.getName()
                : itemRes != null ? itemRes.getName() : mDialoguePaperBean.getmTitle();
        setPageTitle("跟读练习");
        initTopBarView("", title, "");
        initView();
        showItem(0);
    }

    /** "role: text" of a sentence, or the text alone. */
    static String getItemLine(DialoguePaperItemBean item) {
        if (StringUtils.strEmpty(item.getmRole())) {
            return item.getmTextContent();
        }
        return item.getmRole() + ": " + item.getmTextContent();
    }

    private void initView() {
        mTvProgress = (TextView) findViewById(R.id.tv_book_repeat_exam_progress);
        mTvSentence = (TextView) findViewById(R.id.tv_book_repeat_exam_sentence);
        mTvPre = (TextView) findViewById(R.id.tv_book_repeat_exam_pre);
        mTvNext = (TextView) findViewById(R.id.tv_book_repeat_exam_next);
        findViewById(R.id.tv_book_repeat_exam_play).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                playCurrent();
            }
        });
        mTvPre.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                showItem(mIndex - 1);
            }
        });
        mTvNext.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                if (mIndex >= mItems.size() - 1) {
                    finish();
                } else {
                    showItem(mIndex + 1);
                }
            }
        });
    }

    private void showItem(int index) {
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        mIndex = index;
        mTvProgress.setText((index + 1) + "/" + mItems.size());
        mTvSentence.setText(getItemLine(mItems.get(index)));
        mTvPre.setEnabled(index > 0);
        mTvNext.setText(index >= mItems.size() - 1 ? "完成" : "下一句");
        playCurrent();
    }

    private void playCurrent() {
        if (!mAudioPlayer.playItem(mItems.get(mIndex))) {
            UIUtils.showShortToast("音频文件不存在");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
    }
}
