package com.zaltator.ets.ui.learn.helper;

import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.widget.ExamSurfaceView;

/**
 * What an exam screen does for the exam flow (FlowWorkManager): it shows the steps (play, wait,
 * record) with their timers, turns pages, and hears when a section, a child paper or the whole
 * exam is done or its scoring finished or failed.
 */
public interface ExamViewOperHelper {

    /** Plays for max seconds, counted from startTime; tag names the step. */
    void play(int max, String tag, int startTime);

    /** Waits maxTime seconds, counted down from startTime. */
    void wait(int startTime, int maxTime, String tag);

    /** Records recordTime seconds, counted down from startTime. */
    void record(int startTime, int recordTime, String tag);

    /** Drops the pending timer messages. */
    void clearMsg();

    void nextStep();

    void preStep();

    /** Play or pause the current step (screens with their own play button). */
    default void playOrStop() {
    }

    void loadPager(ChildPaperItemBean childPaperItemBean);

    int getCurrPageIndex();

    void finsheExam();

    void finsheSectionExam(int startIndex, int startSectionItemIndex);

    void finsheChildPaperExam(String paperId, String subjectId, boolean overTime,
                              DialoguePaperItemBean dialoguePaperItemBean);

    /** All answers of the exam are scored. */
    void examPointFinshed();

    /** Works out the score of the paper from the answers so far and returns it. */
    float chanageScore();

    /** The answer of the current item is over (screens that show it). */
    default void answerOver() {
    }

    void scoreError(int startIndex, int startSectionItemIndex, int currIndex, int couldError, String tips);

    void sectionUploadPointFinshed(int startIndex, int startSectionItemIndex);

    void sectionScoreFinshed(ChildPaperItemBean childPaperItemBean);

    void executePause(ChildPaperItemBean childPaperItemBean);

    void chanageText(ChildPaperItemBean childPaperItemBean);

    void jumpNextFlowwork(ChildPaperItemBean childPaperItemBean);

    ExamSurfaceView getSurfaceView();

    void showSuferView();

    void hidenSuferView();

    void setSubjectBg(String subjectBg);

    /** Volume of the recording at time ms, for the sound wave. */
    void showSoundWave(long time, int volume);

    void showRecordPermissionForbidden();

    /** The exam package is broken (e.g. a video does not play). */
    void examPackError();

    void examPackErrorOnSelect(int position);

    void toastTips(String msg);

    DialoguePaperItemBean getDialogueItemById(String paperId, String subjectId, String seq);
}
