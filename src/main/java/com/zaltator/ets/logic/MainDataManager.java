/*
 * Builds a display status for a paper card from the paper's saved status row in the database and
 * from whether the card's resource folder exists under the user base directory. A lazily created
 * singleton holds one database helper, obtained with the app context when the instance is first
 * built. Callers must go through getInstance because the constructor is private.
 * getMockExamItemCardStatuBean looks up the row by the card's id and passes it, with the card's
 * folder name, to the private converter. It then stamps the paper id onto the result.
 */
package com.zaltator.ets.logic;

import com.zaltator.ets.database.PaperDBHelper;
import com.zaltator.ets.database.dao.MainCardStatu;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;

public class MainDataManager {
    private PaperDBHelper mPaperDbHelper;

    private static MainDataManager mMainDataManager;

    private  MainDataManager(){
        mPaperDbHelper = PaperDBHelper.getInstance(UIUtils.getContext());
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the first check from building two instances.
     */
    public static MainDataManager getInstance(){
        if (mMainDataManager == null) {
            synchronized (MainDataManager.class){
                if (mMainDataManager == null) {
                    mMainDataManager = new MainDataManager();
                }
            }
        }
        return mMainDataManager;
    }


    public MockExamItemCardStatuBean getMockExamItemCardStatuBean(MockExamItemCardBean mockExamItemCardBean) {
        String paperId = mockExamItemCardBean.getmId();
        MainCardStatu mainCardStatu = mPaperDbHelper.getMainStatuByPaperId(paperId);
        String folderName = mockExamItemCardBean.getmFoldName();
        // The paper id is set after conversion, so it is present even when no row exists and the
        // converter leaves the stored id unset.
        MockExamItemCardStatuBean mockExamItemCardStatuBean = converCardStatu(mainCardStatu,folderName);
        mockExamItemCardStatuBean.setmPaperId(paperId);
        return mockExamItemCardStatuBean;
    }

    /**
     * Status 1 covers both a missing row and a missing folder. Otherwise a subject ratio above
     * 0.00001f gives 5 and anything else gives 3: a ratio of 0.5 gives 5, while 0 or 0.000001
     * gives 3.
     */
    private MockExamItemCardStatuBean converCardStatu(MainCardStatu mainCardStatu, String folderName) {
        MockExamItemCardStatuBean mockExamItemCardStatuBean = new MockExamItemCardStatuBean();
        File file = new File(SystemConstant.APP_BASE_USER_DIR,folderName);
        if (mainCardStatu == null || !file.exists()) {
            // not downloaded yet
            mockExamItemCardStatuBean.setmCurrStatu(1);
            // A row can exist while its folder is gone. In that case the bean still carries the
            // stored score ratio, id and subject ratio even though its status is 1.
            if (mainCardStatu!=null) {
                mockExamItemCardStatuBean.setmScoreRatio(mainCardStatu.getScore_ratio());
                mockExamItemCardStatuBean.setmId(mainCardStatu.getId() + "");
                mockExamItemCardStatuBean.setmSubjectRatio(mainCardStatu.getSubject_ratio());
            }
        }else {
            if (mainCardStatu.getSubject_ratio() > 0.00001f) {
                mockExamItemCardStatuBean.setmCurrStatu(5);
            }else {
                mockExamItemCardStatuBean.setmCurrStatu(3);
            }
            mockExamItemCardStatuBean.setmScoreRatio(mainCardStatu.getScore_ratio());
            mockExamItemCardStatuBean.setmId(mainCardStatu.getId()+"");
            mockExamItemCardStatuBean.setmSubjectRatio(mainCardStatu.getSubject_ratio());
        }
        return mockExamItemCardStatuBean;
    }
}
