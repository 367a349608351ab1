/*
 * One screen to write, save, photograph and hand in a composition, in three modes set by the
 * intent. A read-write part comes first, then a set, then a homework, so the part wins when
 * several beans are present. onCreate fills the ids that every request needs. It then shows the
 * text the part already carries, or loads the server's draft. mSavedText is the baseline for
 * "changed": back saves a draft only when the text differs from it, and the practice's result
 * codes compare against it and against mRecognizedText. Hand-ins go commit → one-time tips → mark,
 * photos go dialog → crop → recognize, and every sub-screen comes back through onActivityResult.
 * In a practice, this screen starts and stops the practice clock through EventBus and closes on
 * its commit event.
 */
package com.zaltator.ets.ui.learn.composition;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.widget.PhotoChooseDialog;
import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.bean.CompositionDraftBean;
import com.zaltator.ets.model.event.TimeDownEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.composition.CompositionMarkRequest;
import com.zaltator.ets.request.composition.CompositionRecognizeRequest;
import com.zaltator.ets.request.composition.CompositionRecognizeRes;
import com.zaltator.ets.request.composition.CompositionSaveDraftRequest;
import com.zaltator.ets.request.composition.CompositionScoreDetailRes;
import com.zaltator.ets.request.homework.HomeworkInfoRwRequest;
import com.zaltator.ets.request.homework.HomeworkInfoRwRes;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.request.homework.struct.WorkQuestionBean;
import com.zaltator.ets.request.point.pointbase.UploadFileRes;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerRes;
import com.zaltator.ets.request.readwrite.RwScoreDetailRequest;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.request.uploadfile.UploadFileHelper;
import com.zaltator.ets.ui.loginregister.ImageCropAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringConstant;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A composition task: of a homework ("key_homework_item_bean": the composition its set names, done
 * as the homework), a composition set ("key_set_mock_bean"; the set is a paper of one writing part)
 * or a writing part of a read-write paper ("key_rw_combination_bean"). The user writes in the box;
 * the draft is saved to the server
 * (CompositionSaveDraftRequest, also when leaving with changes) and brought back when the task is
 * opened again. The hand-in (after TheFirstCommitTipsAct the first time) is marked by the server
 * and opens CompositionScoreDetailAct, whose "rewrite" (RESULT_COMPOSITION_DETAIL_ACT) comes back
 * here. An empty text is refused. A handwritten composition may be photographed instead (camera or
 * album through PhotoChooseDialog, then ImageCropAct): the picture is uploaded, the server
 * recognizes its text and the text comes into the box, to be checked before the hand-in. Opened
 * from the read-write practice ("key_rw_composition_position"), the text is only written here and
 * handed back, to be marked with the paper: RESULT_RW_COMPOSITON_EDIT when it was changed
 * (RESULT_RW_COMPOSITON_CAMERA when it is the text recognized), RESULT_RW_COMPOSITON_TIMEOUT when
 * the practice's time ran out meanwhile (its clock runs on while this shows); any other way out of
 * a read-write part returns RESULT_RW_COMPOSITON_BACK. The text goes with each of them.
 */
public class CompositionAct extends BaseActivity {

    /**
     * Saved once the first-commit tips were accepted; from then on commit goes straight to mark.
     */
    private static final String KEY_FIRST_COMMIT = "key_composition_first_commit";
    private static final int REQUEST_TIPS = 1;
    /**
     * The score page; what it returns decides whether this screen closes or stays for a rewrite.
     */
    private static final int REQUEST_DETAIL = 2;
    /**
     * The crop screen; its answer carries the cropped file's path.
     */
    private static final int REQUEST_CROP = 3;
    /** PhotoChooseDialog's results: a picture of the album, a photo of the camera. */
    private static final int REQUEST_ALBUM = 2000;
    private static final int REQUEST_CAMERA = 2001;

    private HomeworkListItemRes mItemRes;
    private SetMockBean mSetMockBean;
    private WorkCombinationBean mCombinationBean;
    /**
     * Set by whether the position extra is present at all, whatever its value.
     */
    private boolean isInExam;

    /**
     * Taken from the homework first, then replaced by the part's id when that is non-empty, or by
     * the set's id.
     */
    private String mResId;
    /**
     * Empty rather than null when no exam or homework applies, so the requests always get a
     * string.
     */
    private String mExamId = "";
    private String mHomeworkId = "";
    private String mCompositionId;
    private String mSeqId;
    /**
     * The answer order; stays "1" unless the part's first question info gives one.
     */
    private String mOrder = "1";
    /** The text as the server last took it. */
    private String mSavedText = "";
    /** The text last recognized in a photo. */
    private String mRecognizedText;
    /**
     * Remade on each photo tap at the same path, so a new photo overwrites the last.
     */
    private File mPhotoFile;

    private EditText mEtContent;
    private TextView mTvWordCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_composition);
        mPhotoFile = new File(getExternalFilesDir("composition"), "photo.jpg");
        mItemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        mSetMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        mCombinationBean = (WorkCombinationBean) getIntent().getSerializableExtra("key_rw_combination_bean");
        isInExam = getIntent().hasExtra("key_rw_composition_position");
        if (mItemRes != null) {
            mHomeworkId = mItemRes.getId();
            mResId = mItemRes.getResource_id();
        }
        String title;
        String instruction;
        String text = null;
        if (mCombinationBean != null) {
            title = mCombinationBean.getName();
            // Null and empty both become "".
            mExamId = StringUtils.strEmpty(mCombinationBean.getmExamId()) ? "" : mCombinationBean.getmExamId();
            if (!StringUtils.strEmpty(mCombinationBean.getmResId())) {
                mResId = mCombinationBean.getmResId();
            }
            mCompositionId = mCombinationBean.getId();
            instruction = "";
            // Only the first question and its first info are read. With no question, mSeqId stays
            // null and mOrder stays "1".
            if (!mCombinationBean.getQuestion().isEmpty()) {
                WorkQuestionBean question = mCombinationBean.getQuestion().get(0);
                mSeqId = question.getId();
                if (!question.getInfo().isEmpty()) {
                    WorkInfoBean info = question.getInfo().get(0);
                    mOrder = info.getOrder();
                    instruction = info.getAnswer();
                    // The answer the practice already holds; a non-null text here means the draft
                    // is not loaded.
                    text = info.getExamAnswer();
                }
            }
        } else if (mSetMockBean != null) {
            title = mSetMockBean.getName();
            instruction = mSetMockBean.getInstruction();
            mExamId = mSetMockBean.getId();
            // The set's numeric resource id as a string.
            mResId = mSetMockBean.getResId() + "";
            mCompositionId = mSetMockBean.getId();
            // In a set, the composition id and the seq id are both the set's id.
            mSeqId = mSetMockBean.getId();
        } else if (mItemRes != null) {
            title = mItemRes.getName();
            instruction = mItemRes.getInstruction();
            mCompositionId = mItemRes.getmPaperId();
            // In a homework both ids come from the paper id; mExamId stays "" and mResId comes
            // from the homework.
            mSeqId = mItemRes.getmPaperId();
        } else {
            // With no source bean the screen closes at once and sets no result.
            finish();
            return;
        }
        setPageTitle("作文");
        initTopBarView("", title, getString(R.string.str_composition_guide));
        findViewById(R.id.tv_top_bar_right).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                startActivity(new Intent(CompositionAct.this, CompositionGuideAct.class));
            }
        });
        ((TextView) findViewById(R.id.tv_composition_instruction)).setText(instruction);
        mEtContent = (EditText) findViewById(R.id.et_composition_content);
        mTvWordCount = (TextView) findViewById(R.id.tv_composition_word_count);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs on setText from showText and recognize, so the count follows every
                // text change, not only typing.
                mTvWordCount.setText(getWordCount(s.toString()) + "词");
            }
        });
        // Shown before any text arrives; showText and the draft load overwrite it through the
        // watcher.
        mTvWordCount.setText("0词");
        findViewById(R.id.btn_composition_save_draft).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                saveDraft(false);
            }
        });
        findViewById(R.id.btn_composition_commit).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                commit();
            }
        });
        findViewById(R.id.btn_composition_photo).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mPhotoFile = new File(getExternalFilesDir("composition"), "photo.jpg");
                new PhotoChooseDialog(CompositionAct.this, mPhotoFile.getPath()).show();
            }
        });
        // The part's own answer wins over any draft. In a practice with no answer the box starts
        // empty and no draft is loaded.
        if (text != null || isInExam) {
            showText(text);
        } else {
            loadDraft();
        }
    }

    /** Words of a text: runs of letters (with ' and -). */
    public static int getWordCount(String text) {
        int count = 0;
        // Anything that is not a letter, apostrophe or hyphen separates words: "It's well-known, 2
        // cats!" gives "It's", "well-known" and "cats", so 3. A leading separator yields an empty
        // first piece, which is skipped.
        for (String word : text.split("[^A-Za-z'\\-]+")) {
            if (!word.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    private void showText(String text) {
        // Makes the shown text the baseline, so text just loaded does not count as a change; null
        // shows as "".
        mSavedText = text == null ? "" : text;
        mEtContent.setText(mSavedText);
        // Puts the cursor at the end of the text.
        mEtContent.setSelection(mSavedText.length());
    }

    private String getText() {
        return mEtContent.getText().toString();
    }

    // ---- draft ----

    /** The draft the server keeps for this writing part, if any. */
    private void loadDraft() {
        showLoadProgress();
        UIDataListener<HomeworkInfoRwRes> listener = new UIDataListener<HomeworkInfoRwRes>() {
            @Override
            public void onSuccess(final HomeworkInfoRwRes data) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenLoadProgress();
                        // If several drafts match, the last one wins; if none matches, the box
                        // keeps what it had.
                        for (CompositionDraftBean draft : data.getComposition_draft()) {
                            if (StringUtils.equals2Str(mCompositionId, draft.getComposition_id())) {
                                showText(draft.getText());
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                hidenLoadProgress();
                UIUtils.showShortToast(errorMessage);
            }
        };
        // A homework's draft is looked up by homework id; otherwise (set or part) by exam id.
        if (!StringUtils.strEmpty(mHomeworkId)) {
            HomeworkInfoRwRequest request = new HomeworkInfoRwRequest(this);
            request.setHomework_id(mHomeworkId);
            request.setResourceId(mResId);
            request.setUiDataListener(listener);
            request.sendPostRequest();
        } else {
            RwScoreDetailRequest request = new RwScoreDetailRequest(this);
            request.setExam_id(mExamId);
            request.setResourceId(mResId);
            request.setUiDataListener(listener);
            request.sendPostRequest();
        }
    }

    /**
     * Saves the text as the draft; leaving: then closes the screen.
     */
    private void saveDraft(final boolean leaving) {
        final String text = getText();
        // Empty or whitespace-only text is never saved: when leaving, the screen just closes;
        // otherwise a toast explains why.
        if (StringUtils.strEmpty(text.trim())) {
            if (leaving) {
                finishWithResult();
            } else {
                UIUtils.showShortToast(getString(R.string.str_composition_empty));
            }
            return;
        }
        ReadWriteSyncAnswerBean bean = new ReadWriteSyncAnswerBean();
        bean.setCombination_id(mCompositionId);
        bean.setQuestion_id(mSeqId);
        bean.setOrder(mOrder);
        bean.setAnswer(text);
        bean.setClient_time(DateUtils.getCurTimeStr());
        // The save takes a list, here holding this one answer.
        List<ReadWriteSyncAnswerBean> list = new ArrayList<>();
        list.add(bean);
        CompositionSaveDraftRequest request = new CompositionSaveDraftRequest(this);
        request.setExam_id(mExamId);
        request.setHomework_id(mHomeworkId);
        request.setResource_id(mResId);
        request.setDetailList(list);
        request.setUiDataListener(new UIDataListener<ReadWriteSyncAnswerRes>() {
            @Override
            public void onSuccess(ReadWriteSyncAnswerRes data) {
                // The baseline moves only on success, so after a failed save the text still counts
                // as changed.
                mSavedText = text;
                UIUtils.showShortToast(getString(R.string.str_composition_draft_saved));
                if (leaving) {
                    finishWithResult();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                UIUtils.showShortToast(errorMessage);
                // Leaving closes even when the save fails, and the text is then not kept on the
                // server.
                if (leaving) {
                    finishWithResult();
                }
            }
        });
        request.sendPostRequest();
    }

    // ---- hand-in ----

    private void commit() {
        if (StringUtils.strEmpty(getText().trim())) {
            UIUtils.showShortToast(getString(R.string.str_composition_empty));
            return;
        }
        // In a practice nothing is sent here; the text goes back to the practice.
        if (isInExam) {
            // Marked with the paper when it is handed in.
            finishWithResult(editedResult());
        } else if (!SysSharePrefUtils.getBoolean(KEY_FIRST_COMMIT, false)) {
            startActivityForResult(new Intent(this, TheFirstCommitTipsAct.class), REQUEST_TIPS);
        } else {
            mark();
        }
    }

    private void mark() {
        final String text = getText();
        showLoadProgress();
        CompositionMarkRequest request = new CompositionMarkRequest(this);
        request.setResource_id(mResId);
        request.setExam_id(mExamId);
        request.setHomework_id(mHomeworkId);
        request.setComposition_id(mCompositionId);
        request.setSeq_id(mSeqId);
        request.setOrder(mOrder);
        request.setText(text);
        request.setUiDataListener(new UIDataListener<CompositionScoreDetailRes>() {
            @Override
            public void onSuccess(CompositionScoreDetailRes data) {
                hidenLoadProgress();
                mSavedText = text;
                // A set's bean is updated locally as fully done with the returned points and
                // posted on EventBus, so subscribers holding the set can refresh.
                if (mSetMockBean != null) {
                    mSetMockBean.setScore_hasScore(true);
                    mSetMockBean.setScore_point(StringUtils.parseFloat(data.getPoint()));
                    mSetMockBean.setScore_total_point(StringUtils.parseFloat(data.getTotal_point()));
                    mSetMockBean.setScore_complete(EtsConstant.MAX_COMPLETE_PROG);
                    EventBus.getDefault().post(mSetMockBean);
                } else if (mItemRes != null) {
                    // A homework only raises the flag that the work tab should refresh.
                    EtsUtils.setWorkTabFlushFlag(true);
                }
                Intent intent = new Intent(CompositionAct.this, CompositionScoreDetailAct.class);
                // Only the bean this screen was opened with is non-null; the other two go along as
                // null.
                intent.putExtra("key_set_mock_bean", mSetMockBean);
                intent.putExtra("key_rw_combination_bean", mCombinationBean);
                intent.putExtra("key_homework_item_bean", mItemRes);
                startActivityForResult(intent, REQUEST_DETAIL);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                hidenLoadProgress();
                UIUtils.showShortToast(errorMessage);
            }
        });
        request.sendPostRequest();
    }

    // ---- photo ----

    private void crop(String path) {
        Intent intent = new Intent(this, ImageCropAct.class);
        intent.putExtra(EtsConstant.CROP_SRC_PICT_PATH, path);
        // The cropped picture is written next to the photo, in the same folder.
        intent.putExtra(EtsConstant.CROP_DEST_PICT_PATH, new File(mPhotoFile.getParentFile(), "crop.png").getPath());
        startActivityForResult(intent, REQUEST_CROP);
    }

    /** Uploads the cropped photo and puts the text the server recognizes in it into the box. */
    private void recognize(String path) {
        showLoadProgress();
        new UploadFileHelper().uploadPhotoFile(this, path, new UploadFileHelper.UploadFileListener() {
            @Override
            public void onFailure(String errorCode) {
                hidenLoadProgress();
                UIUtils.showShortToast(StringConstant.STR_COMPOSITION_IMAGE_UPLOAD_FAILER);
            }

            @Override
            public void onResponse(UploadFileRes data) {
                CompositionRecognizeRequest request = new CompositionRecognizeRequest(CompositionAct.this);
                // The recognize request names the uploaded picture by the id the upload returned.
                request.setUpload_file_id(data.upload_file_id);
                request.setUiDataListener(new UIDataListener<CompositionRecognizeRes>() {
                    @Override
                    public void onSuccess(final CompositionRecognizeRes data) {
                        UIUtils.runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hidenLoadProgress();
                                if (StringUtils.strEmpty(data.getText())) {
                                    UIUtils.showShortToast(StringConstant.STR_COMPOSITION_IMAGE_RECONGNIZE_FAILER);
                                    return;
                                }
                                // Kept so editedResult can tell whether the text handed back is
                                // exactly what was recognized.
                                mRecognizedText = data.getText();
                                // Replaces whatever was typed. mSavedText is not changed, so this
                                // counts as an edit until it is saved or handed in.
                                mEtContent.setText(mRecognizedText);
                                DialogUtils.showOkDlg(CompositionAct.this, StringConstant.STR_DIALOG_COMPOSITION_CHECK_TITLT,
                                        getString(R.string.str_composition_guide_read), null);
                            }
                        });
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        hidenLoadProgress();
                        UIUtils.showShortToast(StringConstant.STR_COMPOSITION_IMAGE_RECONGNIZE_FAILER);
                    }
                });
                request.sendPostRequest();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera writes to mPhotoFile, so its path is what gets cropped.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            crop(mPhotoFile.getPath());
        } else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // From the album, the picked Uri's path is used as the file path to crop.
            crop(data.getData().getPath());
        } else if (requestCode == REQUEST_CROP && data != null) {
            // The crop's back answers without data.
            recognize(data.getStringExtra(EtsConstant.CROP_DEST_PICT_PATH));
        } else if (requestCode == REQUEST_TIPS && resultCode == RESULT_OK) {
            // Remembered only after the tips are accepted; a cancel leaves the flag unset and the
            // composition unmarked.
            SysSharePrefUtils.putBoolean(KEY_FIRST_COMMIT, true);
            mark();
        } else if (requestCode == REQUEST_DETAIL && resultCode != EtsConstant.RESULT_COMPOSITION_DETAIL_ACT) {
            // Marked and seen: the task is done (a "rewrite" stays here).
            setResult(EtsConstant.RESULT_COMPOSITION_EDIT_ACT);
            // With a read-write part, finishWithResult sets its own code and data over this one;
            // otherwise RESULT_COMPOSITION_EDIT_ACT is what the caller gets.
            finishWithResult();
        }
    }

    @Override
    public void back() {
        // A draft is saved on the way out only outside a practice and only when the text differs
        // from mSavedText; saveDraft then closes the screen itself.
        if (!isInExam && !StringUtils.equals2Str(getText(), mSavedText)) {
            saveDraft(true);
        } else {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // In a practice, a changed text returns the edit or camera code and an unchanged one
        // returns BACK. Outside a practice this is always BACK.
        finishWithResult(isInExam && !StringUtils.equals2Str(getText(), mSavedText)
                ? editedResult() : EtsConstant.RESULT_RW_COMPOSITON_BACK);
    }

    private int editedResult() {
        return StringUtils.equals2Str(getText(), mRecognizedText)
                ? EtsConstant.RESULT_RW_COMPOSITON_CAMERA : EtsConstant.RESULT_RW_COMPOSITON_EDIT;
    }

    private void finishWithResult(int resultCode) {
        // Without a part no data is set here, so the caller sees whatever code was set before, or
        // a cancel.
        if (mCombinationBean != null) {
            Intent data = new Intent();
            // In a practice the live text goes back; outside one, the last text the server took,
            // so unsaved edits are not handed back.
            data.putExtra(EtsConstant.KEY_COMPOSITION_CONTENT_TEXT, isInExam ? getText() : mSavedText);
            // The position the practice sent is echoed back (0 when absent) so it can tell which
            // part answered.
            data.putExtra("key_rw_composition_position", getIntent().getIntExtra("key_rw_composition_position", 0));
            setResult(resultCode, data);
        }
        finish();
    }

    // ---- the practice's clock (in a read-write practice) ----

    @Override
    protected void onResume() {
        super.onResume();
        if (isInExam) {
            // Starts the practice's countdown each time this screen comes to the front, so writing
            // time counts against the practice.
            EventBus.getDefault().post(new TimeDownEvent(TimeDownEvent.DOWN_START));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isInExam) {
            // Stops the countdown whenever this screen leaves the front, including trips to the
            // camera, crop and guide screens.
            EventBus.getDefault().post(new TimeDownEvent(TimeDownEvent.DOWN_STOP));
        }
    }

    public void onEventMainThread(TimeDownEvent event) {
        // DOWN_COMMIT ends the screen with the timeout code while still handing the text back; the
        // isFinishing check keeps a screen already closing from being finished twice.
        if (isInExam && event.getType() == TimeDownEvent.DOWN_COMMIT && !isFinishing()) {
            finishWithResult(EtsConstant.RESULT_RW_COMPOSITON_TIMEOUT);
        }
    }
}
