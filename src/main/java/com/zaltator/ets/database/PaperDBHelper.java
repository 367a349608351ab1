package com.zaltator.ets.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaltator.ets.database.dao.DaoMaster;
import com.zaltator.ets.database.dao.DaoSession;
import com.zaltator.ets.database.dao.HistoryExamScoreDao;
import com.zaltator.ets.database.dao.ItemDao;
import com.zaltator.ets.database.dao.MainCardStatuDao;
import com.zaltator.ets.database.dao.PaperDao;
import com.zaltator.ets.database.dao.SectionDao;
import com.zaltator.ets.database.dao.SyncPraciticeScoreBeanDao;
import com.zaltator.ets.utils.StringUtils;

/**
 * Holds one writable connection to the "etsdb" database and the single DAO session built on it.
 * The raw SQL below and the DAOs all go through this same connection.
 */
public class PaperDBHelper {

    private static PaperDBHelper instance = null;
    private SQLiteDatabase mSqlWriterDb;
    private ItemDao itemDao;
    private PaperDao paperDao;
    private SectionDao sectionDao;
    private DaoSession mDaoSession;

    private HistoryExamScoreDao mHistoryExamScoreDao;
    private MainCardStatuDao mMainCardStatuDao;
    private SyncPraciticeScoreBeanDao mSyncPraciticeScoreBeanDao;

    /**
     * Creates the instance on the first call only. Later calls ignore their context and return
     * that first object.
     */
    public static PaperDBHelper getInstance(Context context){
        if(instance == null){
            instance = new PaperDBHelper(context);
        }

        return instance;
    }

    /**
     * Builds every DAO from one session, so all six DAOs share that session's identity scopes.
     */
    private PaperDBHelper(Context context){

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "etsdb", null);
        mSqlWriterDb = helper.getWritableDatabase();
        DaoMaster mDaoMaster = new DaoMaster(mSqlWriterDb);
        mDaoSession = mDaoMaster.newSession();
        itemDao = mDaoSession.getItemDao();
        paperDao = mDaoSession.getPaperDao();
        sectionDao = mDaoSession.getSectionDao();
        mHistoryExamScoreDao = mDaoSession.getHistoryExamScoreDao();
        mMainCardStatuDao = mDaoSession.getMainCardStatuDao();
        mSyncPraciticeScoreBeanDao = mDaoSession.getSyncPraciticeScoreBeanDao();
    }

    /**
     * Rows changed through this connection directly are not reflected in entities the DAOs already
     * cached, until the session is cleared.
     */
    public SQLiteDatabase getSQLiteDatabase(){
        return mSqlWriterDb;
    }

    /**
     * Deletes every row of one paper from all six tables. A non-numeric paperId deletes nothing
     * and leaves the caches as they are. Each statement commits on its own, so if one throws, the
     * earlier deletes stay and the caches are not cleared.
     */
    public void clearPagerInfo(String paperId){
        // paperId is only concatenated into the SQL after it has been checked to be numeric
        if(StringUtils.isNum(paperId)){
            String sqlStr = "delete from HISTORY_EXAM_SCORE where PAPER_ID=" + paperId;
            mSqlWriterDb.execSQL(sqlStr);

            sqlStr = "delete from ITEM where PAPER_ID=" + paperId;
            mSqlWriterDb.execSQL(sqlStr);

            sqlStr = "delete from PAPER where PAPE_ID=" + paperId;
            mSqlWriterDb.execSQL(sqlStr);

            sqlStr = "delete from SECTION where PAPER_ID=" + paperId;
            mSqlWriterDb.execSQL(sqlStr);

            sqlStr = "delete from MAIN_CARD_STATU where PAPER_ID=" + paperId;
            mSqlWriterDb.execSQL(sqlStr);

            sqlStr = "delete from SYNC_PRACITICE_SCORE_BEAN where PAPER_ID=" + paperId;
            mSqlWriterDb.execSQL(sqlStr);

            // The deletes above bypass the DAOs, so cached entities could outlive their rows.
            // Clearing the session and detaching each DAO after the SQL makes later reads go back
            // to the tables.
            mDaoSession.clear();
            itemDao.detachAll();
            paperDao.detachAll();
            sectionDao.detachAll();
            mHistoryExamScoreDao.detachAll();
            mMainCardStatuDao.detachAll();
            mSyncPraciticeScoreBeanDao.detachAll();
        }
    }

    /**
     * Empties all six tables whatever the paper, then resets the caches for the same reason as
     * clearPagerInfo.
     */
    public void clearDb(){

        String sqlStr = "DELETE FROM HISTORY_EXAM_SCORE";
        mSqlWriterDb.execSQL(sqlStr);

        sqlStr = "DELETE FROM ITEM";
        mSqlWriterDb.execSQL(sqlStr);

        sqlStr = "DELETE FROM PAPER";
        mSqlWriterDb.execSQL(sqlStr);

        sqlStr = "DELETE FROM SECTION";
        mSqlWriterDb.execSQL(sqlStr);

        sqlStr = "DELETE FROM MAIN_CARD_STATU";
        mSqlWriterDb.execSQL(sqlStr);

        sqlStr = "DELETE FROM SYNC_PRACITICE_SCORE_BEAN";
        mSqlWriterDb.execSQL(sqlStr);

        mDaoSession.clear();
        itemDao.detachAll();
        paperDao.detachAll();
        sectionDao.detachAll();
        mHistoryExamScoreDao.detachAll();
        mMainCardStatuDao.detachAll();
        mSyncPraciticeScoreBeanDao.detachAll();
    }
}
