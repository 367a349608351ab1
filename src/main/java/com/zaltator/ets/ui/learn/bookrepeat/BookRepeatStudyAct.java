/*
 * Shows one repeat-after lesson for study. The user can hear single sentences or the whole
 * recording, then go on to the practice or the score page. onCreate parses the lesson's dialogue
 * through PaperUtils and closes with a toast if that fails. initView then fills the sentence list
 * and wires every button to one DialogueAudioPlayer that all handlers share. Each way off the page
 * (starting the practice, opening the score, pausing) stops that player first, so audio does not
 * keep playing behind another screen. When the practice returns anything but a cancel, its result
 * code is passed on and this page closes as well.
 */
package com.zaltator.ets.ui.learn.bookrepeat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.bean.DialoguePaperBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.phonogram.PhonogramStudyAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.PaperUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Study page of one repeat-after lesson ("key_set_mock_bean", files on the device): the dialogue's
 * sentences (a tap plays that sentence), the whole recording, then the repeat-after practice
 * (BookRepeatDialogueExamAct), after which it closes, or the lesson's score (BookRepeatScoreDetailAct).
 */
public class BookRepeatStudyAct extends BaseActivity {

    /**
     * The lesson as it came in. Its name titles the page, it is handed to the practice and score
     * pages, and its score flag decides whether the score button shows.
     */
    private SetMockBean mSetMockBean;
    /**
     * Stays null when no set came with the intent or parsing failed; either case ends onCreate
     * early.
     */
    private DialoguePaperBean mDialoguePaperBean;
    /**
     * Created only after the paper parsed, so it is still null if onCreate returned early; onPause
     * checks for that.
     */
    private DialogueAudioPlayer mAudioPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_repeat_study);
        mSetMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        if (mSetMockBean != null) {
            mDialoguePaperBean = PaperUtils.getInstance().getBookRepeatPaperBean(mSetMockBean, null);
        }
        if (mDialoguePaperBean == null) {
            UIUtils.showShortToast("试题解析失败，请重新下载");
            finish();
            return;
        }
        // The player builds its audio path from this paper, so it must be created after the paper
        // is known.
        mAudioPlayer = new DialogueAudioPlayer(mDialoguePaperBean);
        setPageTitle("跟读学习");
        initTopBarView("", mSetMockBean.getName(), "");
        initView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_book_repeat_title);
        tvTitle.setText(mDialoguePaperBean.getmTitle());

        // Final because the click listener reads it; the lines are built in the same order, so a
        // list position is also the index of its sentence here.
        final List<DialoguePaperItemBean> items = mDialoguePaperBean.getmPaperItemList();
        List<String> lines = new ArrayList<>();
        for (DialoguePaperItemBean item : items) {
            lines.add(BookRepeatExamAct.getItemLine(item));
        }
        ListView listView = (ListView) findViewById(R.id.lv_book_repeat_sentence);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // playItem gives false both when the audio file is missing and when playback fails
                // to start; both cases show the same toast.
                if (!mAudioPlayer.playItem(items.get(position))) {
                    UIUtils.showShortToast("音频文件不存在");
                }
            }
        });

        findViewById(R.id.tv_book_repeat_play_all).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                // A second tap stops playback. isPlaying is also true while a single sentence
                // plays, so a tap here at that moment stops the sentence instead of starting the
                // whole dialogue.
                if (mAudioPlayer.isPlaying()) {
                    mAudioPlayer.stop();
                } else if (!mAudioPlayer.playAll()) {
                    UIUtils.showShortToast("音频文件不存在");
                }
            }
        });
        findViewById(R.id.tv_book_repeat_start).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                // Stopped before leaving, so the recording does not run under the practice's own
                // audio.
                mAudioPlayer.stop();
                Intent intent = new Intent(BookRepeatStudyAct.this, BookRepeatDialogueExamAct.class);
                intent.putExtra(BookRepeatDialogueExamAct.BOOK_REPEAT_MOKEBEAN_KEY, PhonogramStudyAct.toCardBean(mSetMockBean));
                // The already parsed dialogue travels with the card bean, so the practice gets the
                // same sentence list shown here.
                intent.putExtra(BookRepeatDialogueExamAct.BOOK_REPEAT_DIALOGUE_BEAN_KEY, mDialoguePaperBean);
                // This is the only activity started for a result here, so onActivityResult does
                // not look at the request code.
                startActivityForResult(intent, 0);
            }
        });
        TextView tvScore = (TextView) findViewById(R.id.tv_book_repeat_score);
        // The score page needs an earlier result, so the button shows only when the set reports a
        // score.
        if (mSetMockBean.isScore_hasScore()) {
            tvScore.setVisibility(View.VISIBLE);
            tvScore.setOnClickListener(new OnViolentClickListener() {
                @Override
                public void onClick(View v, String param) {
                    mAudioPlayer.stop();
                    Intent intent = new Intent(BookRepeatStudyAct.this, BookRepeatScoreDetailAct.class);
                    intent.putExtra("key_set_mock_bean", mSetMockBean);
                    startActivity(intent);
                }
            });
        } else {
            tvScore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A challenge that ended (any result but cancel) closes this page too: back to the lessons.
        setResult(resultCode);
        if (resultCode != RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when onCreate finished before the player was made.
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
    }
}
