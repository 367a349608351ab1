/*
 * Stores exam papers in a local SQLite database through greenDAO DAOs and reads them back. A
 * single instance, built on the first getInstance call, opens the writable database, creates one
 * session and keeps its DAOs for paper, section, item, history score, card state and sync practice
 * score rows. initData has to run first for a paper, because it inserts the rows and writes the
 * new row ids into the beans; initSyncPracticeData and updateExamPaper then use those ids to find
 * sections and items. Lookups bind ids as query parameters, while the two clear methods delete
 * with raw SQL and then empty the session caches so deleted rows are not served from memory.
 */
package com.zaltator.ets.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaltator.ets.database.dao.DaoMaster;
import com.zaltator.ets.database.dao.DaoSession;
import com.zaltator.ets.database.dao.HistoryExamScore;
import com.zaltator.ets.database.dao.HistoryExamScoreDao;
import com.zaltator.ets.database.dao.Item;
import com.zaltator.ets.database.dao.ItemDao;
import com.zaltator.ets.database.dao.MainCardStatu;
import com.zaltator.ets.database.dao.MainCardStatuDao;
import com.zaltator.ets.database.dao.Paper;
import com.zaltator.ets.database.dao.PaperDao;
import com.zaltator.ets.database.dao.Section;
import com.zaltator.ets.database.dao.SectionDao;
import com.zaltator.ets.database.dao.SyncPraciticeScoreBean;
import com.zaltator.ets.database.dao.SyncPraciticeScoreBeanDao;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.PaperJsonBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaperDBHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process, so the Context
     * passed by later callers is ignored.
     */
    private static PaperDBHelper instance = null;
    /**
     * The single writable connection, used directly for the raw deletes and handed out by
     * getSQLiteDatabase; the DAOs below work on the same connection through the session.
     */
    private SQLiteDatabase mSqlWriterDb;
    private ItemDao itemDao;
    private PaperDao paperDao;
    private SectionDao sectionDao;
    /**
     * Holds the per-table entity caches, which must be cleared whenever rows are removed behind
     * the DAOs' backs.
     */
    private DaoSession mDaoSession;

    private HistoryExamScoreDao mHistoryExamScoreDao;
    private MainCardStatuDao mMainCardStatuDao;
    private SyncPraciticeScoreBeanDao mSyncPraciticeScoreBeanDao;

    public static PaperDBHelper getInstance(Context context){
        if(instance == null){
            instance = new PaperDBHelper(context);
        }

        return instance;
    }

    private PaperDBHelper(Context context){

        // "etsdb" is the database file name; getWritableDatabase creates the file or opens the
        // existing one.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "etsdb", null);
        mSqlWriterDb = helper.getWritableDatabase();
        DaoMaster mDaoMaster = new DaoMaster(mSqlWriterDb);
        // The DAOs are fetched once from this session, so every method of this helper shares the
        // same DAO instances and caches.
        mDaoSession = mDaoMaster.newSession();
        itemDao = mDaoSession.getItemDao();
        paperDao = mDaoSession.getPaperDao();
        sectionDao = mDaoSession.getSectionDao();
        mHistoryExamScoreDao = mDaoSession.getHistoryExamScoreDao();
        mMainCardStatuDao = mDaoSession.getMainCardStatuDao();
        mSyncPraciticeScoreBeanDao = mDaoSession.getSyncPraciticeScoreBeanDao();
    }

    /**
     * Callers get the shared connection itself, not a copy; closing it would leave every DAO held
     * here without a database.
     */
    public SQLiteDatabase getSQLiteDatabase(){
        return mSqlWriterDb;
    }

    public void clearPagerInfo(String paperId){
        // paperId is only concatenated into the SQL after it has been checked to be numeric
        if(StringUtils.isNum(paperId)){
            // Every table holding rows of this paper is emptied for it; PAPER keys the paper under
            // the column PAPE_ID, the other tables under PAPER_ID.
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

            // execSQL goes around the DAOs, so their cached entities would still show the deleted
            // rows; clearing the session scopes and detaching each DAO makes later queries load
            // from the tables again.
            mDaoSession.clear();
            itemDao.detachAll();
            paperDao.detachAll();
            sectionDao.detachAll();
            mHistoryExamScoreDao.detachAll();
            mMainCardStatuDao.detachAll();
            mSyncPraciticeScoreBeanDao.detachAll();
        }
    }

    public void clearDb(){

        // Removes the rows of all six tables but keeps the tables, then drops cached entities the
        // same way clearPagerInfo does.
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

    /* Reads and writes of the paper data used by FlowWorkDataManager and MainDataManager. */

    /** The stored paper with that paper id, or null. */
    public Paper getPaperByPaperId(String paperId) {
        if (paperId == null) {
            return null;
        }
        // The id is bound as a parameter; if several rows share the id, the first one the query
        // returns is used.
        return paperDao.queryRawFirst("WHERE \"PAPE_ID\"=?", paperId);
    }

    /** The stored sections of a paper, in the order they were saved. */
    public List<Section> getSectionListByPaperId(String paperId) {
        if (paperId == null) {
            // A fresh empty list, so callers can iterate over it without a null check.
            return new ArrayList<Section>(0);
        }
        return sectionDao.queryRaw("WHERE \"PAPER_ID\"=? ORDER BY \"_id\"", paperId);
    }

    /** The stored items of a section, in the order of the section's item ids. */
    public List<Item> getItemList(Section section) {
        List<Item> result = new ArrayList<Item>();
        // No section, no paper id or empty item_ids means no items; what counts as empty is
        // decided by StringUtils.strEmpty.
        if (section == null || section.getPaper_id() == null || StringUtils.strEmpty(section.getItem_ids())) {
            return result;
        }
        // All items of the paper are loaded once and then picked out by id below.
        List<Item> paperItems = itemDao.queryRaw("WHERE \"PAPER_ID\"=? ORDER BY \"_id\"", section.getPaper_id());
        // The output order follows item_ids, not _id: with item_ids "12,7" item 12 comes first.
        // Ids with no stored item are skipped, a repeated id adds the same item twice, and ids are
        // not trimmed, so " 7" matches nothing.
        for (String itemId : section.getItem_ids().split(",")) {
            for (Item item : paperItems) {
                if (itemId.equals(item.getItem_id())) {
                    result.add(item);
                    // Stopping at the first hit keeps the item with the lowest _id when two items
                    // share an item id.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Stores a freshly parsed paper: one PAPER row, a SECTION row per section and an ITEM row per
     * item. The new row ids go back into the beans (paper db id, section id, item id), and every
     * section gets the paper id.
     */
    public void initData(PaperBean paperBean, String type) {
        String paperId = paperBean.getmId();
        Paper paper = new Paper(null, paperId, paperBean.getmComment(), getRelativePath(paperBean.getmPaperFileDir()),
                type, paperBean.getmScore(), 0, System.currentTimeMillis(), 0L);
        // insert writes the new row id into paper, which is read on the next line and stored in
        // the bean as a string.
        paperDao.insert(paper);
        paperBean.setmDbId("" + paper.getId());
        for (SectionBean sectionBean : paperBean.getmSectionBeanList()) {
            sectionBean.setmPaperId(paperId);
            // Caption and category pass through nonNull because SECTION declares them NOT NULL and
            // SectionDao binds them with bindString, which rejects null.
            Section section = new Section(null, paperId, nonNull(sectionBean.getmCaption()),
                    nonNull(sectionBean.getmCategory()), sectionBean.getSectionItemIds(), sectionBean.getTotalCount(),
                    0f, 0, false);
            sectionDao.insert(section);
            // This row id is what getSection later looks up by _id and what initSyncPracticeData
            // stores as the section id.
            sectionBean.setmId("" + section.getId());
            for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
                // The oper id becomes item_id, the key that getItemList and updateExamPaper match
                // on; score and count start at 0.
                Item item = new Item(null, sectionItemBean.getmOperId(), sectionItemBean.getmCaption(), paperId,
                        sectionItemBean.getmItemCount(), sectionItemBean.getmMaxScore(), 0f,
                        sectionItemBean.getmResXmlPath(), answerList2Json(sectionItemBean.getmHistoryAnswerBeanList()), 0);
                itemDao.insert(item);
                sectionItemBean.setmId("" + item.getId());
            }
        }
    }

    /**
     * Stores one SYNC_PRACITICE_SCORE_BEAN row per item of a sync practice paper (after initData,
     * which gave the sections their ids). The text of item j of section i is value j of txlist i of
     * paper.Jason.
     */
    public void initSyncPracticeData(PaperBean paperBean, PaperJsonBean paperJsonBean) {
        String paperId = paperBean.getmId();
        List<SectionBean> sectionBeanList = paperBean.getmSectionBeanList();
        List<PaperJsonBean.TxBean> txList = paperJsonBean.getTxlist();
        // Sections and txlist entries are paired by position; a section past the end of txlist
        // gets an empty list, so all its items get empty content.
        for (int i = 0; i < sectionBeanList.size(); i++) {
            SectionBean sectionBean = sectionBeanList.get(i);
            List<PaperJsonBean.StBean> stList = i < txList.size() ? txList.get(i).getStlist()
                    : new ArrayList<PaperJsonBean.StBean>(0);
            List<SectionItemBean> itemList = sectionBean.getmSectionItemBean();
            for (int j = 0; j < itemList.size(); j++) {
                String operId = itemList.get(j).getmOperId();
                // Items with no oper id are skipped, and an existing row for the same paper and
                // oper id is kept, so running this twice adds no new rows.
                if (operId == null || getSyncPraciticeScoreRow(paperId, operId) != null) {
                    continue;
                }
                // Example: item 2 of section 1 takes the value of stlist entry 2 of txlist entry
                // 1; an item past the end of stlist gets an empty string.
                String content = j < stList.size() ? stList.get(j).getValue() : "";
                // The oper id fills both section_item_id and record_name; the max score starts at
                // 100 and the other four scores are left null here.
                SyncPraciticeScoreBean row = new SyncPraciticeScoreBean(null, paperId, nonNull(sectionBean.getmId()),
                        operId, nonNull(sectionBean.getmCategory()), nonNull(sectionBean.getmCaption()), content,
                        operId, null, 100f, null, null, null, false);
                mSyncPraciticeScoreBeanDao.insert(row);
            }
        }
    }

    /**
     * The stored score details of one item of a sync practice paper as a new score bean. An item
     * without a row gives an empty bean, never null.
     */
    public com.zaltator.ets.model.bean.SyncPraciticeScoreBean getSyncPracticeContentBean(
            SectionItemBean sectionItemBean, String paperId) {
        // The model bean of the same name is returned, not the table entity.
        com.zaltator.ets.model.bean.SyncPraciticeScoreBean bean = new com.zaltator.ets.model.bean.SyncPraciticeScoreBean();
        // A null oper id makes the lookup return null, which yields the empty bean.
        SyncPraciticeScoreBean row = getSyncPraciticeScoreRow(paperId, sectionItemBean.getmOperId());
        if (row != null) {
            bean.mSectionId = row.getSection_id();
            bean.mSectionItemId = row.getSection_item_id();
            bean.mType = row.getType();
            bean.mSectionName = row.getSection_name();
            bean.mContent = row.getContent();
            // Null scores read as 0 and a null isLooked as false, so the returned bean holds no
            // nulls in these fields.
            bean.mCurrScore = floatOf(row.getCurr_score());
            bean.mMaxScore = floatOf(row.getMax_score());
            bean.mAccuracy = floatOf(row.getAccuracy());
            bean.mFluency = floatOf(row.getFluency());
            bean.mFull = floatOf(row.getFull());
            bean.isLooked = row.getIsLooked() != null && row.getIsLooked();
        }
        return bean;
    }

    /**
     * Writes the results of a finished run: the paper's score, count and end time, each section's
     * and item's score from the history answers, and the items' answers (as the JSON that
     * FlowWorkDataManager reads back).
     */
    public void updateExamPaper(PaperBean paperBean) {
        // A paper missing from the table is skipped here, but its sections and items below are
        // still written.
        Paper paper = getPaperByPaperId(paperBean.getmId());
        if (paper != null) {
            // Example: a stored count of 2 becomes 3, and the bean is given 3 as well; a null
            // count counts as 0.
            int count = paper.getCount() == null ? 0 : paper.getCount();
            paper.setScore(paperBean.getmScore());
            paper.setCount(count + 1);
            paper.setEnd_time(System.currentTimeMillis());
            paperDao.update(paper);
            paperBean.setmCount(count + 1);
        }
        for (SectionBean sectionBean : paperBean.getmSectionBeanList()) {
            // Sections are found by the row id initData put in the bean; a non-numeric id means no
            // section row, so none of its items are updated either.
            Section section = getSection(sectionBean);
            float sectionScore = 0f;
            List<Item> items = section == null ? new ArrayList<Item>(0) : getItemList(section);
            for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
                // An item's score is the sum of its answers' current scores, and the section's
                // score the sum of its items' scores, counted even for items with no stored row.
                // Example: answers of 1.5 and 2 give 3.5; with a second item of 4 the section gets
                // 7.5.
                float itemScore = sumScore(sectionItemBean.getmHistoryAnswerBeanList());
                sectionScore += itemScore;
                for (Item item : items) {
                    // Stored items are matched to the bean's items by oper id, and only the first
                    // match is updated.
                    if (item.getItem_id() != null && item.getItem_id().equals(sectionItemBean.getmOperId())) {
                        item.setScore(itemScore);
                        item.setRes_xml(sectionItemBean.getmResXmlPath());
                        item.setAnswer(answerList2Json(sectionItemBean.getmHistoryAnswerBeanList()));
                        // A null count counts as 0, so the first stored run gives 1.
                        item.setCount(item.getCount() == null ? 1 : item.getCount() + 1);
                        itemDao.update(item);
                        break;
                    }
                }
            }
            if (section != null) {
                section.setScore(sectionScore);
                section.setCount(section.getCount() == null ? 1 : section.getCount() + 1);
                // The upload flag is copied from the bean as it stands.
                section.setIs_upload(sectionBean.isUpLoad);
                sectionDao.update(section);
            }
            // The bean gets the section score even when no section row was found.
            sectionBean.setmHistoryScore(sectionScore);
        }
    }

    /** Keeps the card state (score ratio, share of parts done) of a paper. */
    public void updateMockExamItemCardStatuBean(MockExamItemCardStatuBean mockExamItemCardStatuBean, String paperId) {
        if (paperId == null) {
            return;
        }
        // Keyed by paper id: the first stored row for the paper is overwritten, otherwise a new
        // row is inserted.
        MainCardStatu mainCardStatu = getMainStatuByPaperId(paperId);
        if (mainCardStatu == null) {
            mainCardStatu = new MainCardStatu(null, paperId, mockExamItemCardStatuBean.mScoreRatio,
                    mockExamItemCardStatuBean.mSubjectRatio);
            mMainCardStatuDao.insert(mainCardStatu);
        } else {
            mainCardStatu.setScore_ratio(mockExamItemCardStatuBean.mScoreRatio);
            mainCardStatu.setSubject_ratio(mockExamItemCardStatuBean.mSubjectRatio);
            mMainCardStatuDao.update(mainCardStatu);
        }
    }

    /** The card state of a paper, or null if it was never done. */
    public MainCardStatu getMainStatuByPaperId(String paperId) {
        if (paperId == null) {
            return null;
        }
        return mMainCardStatuDao.queryRawFirst("WHERE \"PAPER_ID\"=?", paperId);
    }

    /** Replaces the history record of the same paper and section, or adds it. */
    public void saveOrUpdateHistoryScore2Db(HistoryExamScore historyExamScore) {
        HistoryExamScore old = null;
        // Without both ids there is no lookup, so the record is always inserted as a new row.
        if (historyExamScore.getPaperId() != null && historyExamScore.getSectionId() != null) {
            old = mHistoryExamScoreDao.queryRawFirst("WHERE \"PAPER_ID\"=? AND \"SECTION_ID\"=?",
                    historyExamScore.getPaperId(), historyExamScore.getSectionId());
        }
        if (old == null) {
            // Clearing the id makes insert assign a fresh row id instead of using any id the
            // caller left in the object.
            historyExamScore.setId(null);
            mHistoryExamScoreDao.insert(historyExamScore);
        } else {
            // Taking the old row's id makes update overwrite that row in place.
            historyExamScore.setId(old.getId());
            mHistoryExamScoreDao.update(historyExamScore);
        }
    }

    private SyncPraciticeScoreBean getSyncPraciticeScoreRow(String paperId, String sectionItemId) {
        // A null id on either side gives null without querying.
        if (paperId == null || sectionItemId == null) {
            return null;
        }
        return mSyncPraciticeScoreBeanDao.queryRawFirst("WHERE \"PAPER_ID\"=? AND \"SECTION_ITEM_ID\"=?",
                paperId, sectionItemId);
    }

    private Section getSection(SectionBean sectionBean) {
        // Only numeric ids reach the query; initData stores the section row id in this field.
        if (!StringUtils.isNum(sectionBean.getmId())) {
            return null;
        }
        return sectionDao.queryRawFirst("WHERE \"_id\"=?", sectionBean.getmId());
    }

    /** The paper folder relative to APP_BASE_USER_DIR, as FlowWorkDataManager opens it. */
    private static String getRelativePath(File paperDir) {
        if (paperDir == null) {
            return "";
        }
        // Example: with a base of /a/b and a folder of /a/b/p/9 the result is /p/9, keeping the
        // leading slash; a folder outside the base keeps its full absolute path.
        String path = paperDir.getAbsolutePath();
        String base = new File(SystemConstant.APP_BASE_USER_DIR).getAbsolutePath();
        if (path.startsWith(base)) {
            return path.substring(base.length());
        }
        return path;
    }

    private static float sumScore(List<AnswerBean> answerBeanList) {
        // A null list gives a score of 0.
        float score = 0f;
        if (answerBeanList != null) {
            for (AnswerBean answerBean : answerBeanList) {
                score += answerBean.getmCurrScore();
            }
        }
        return score;
    }

    /** [{xth, answer, fs, currScore, exam_answer}], the form FlowWorkDataManager parses. */
    private static String answerList2Json(List<AnswerBean> answerBeanList) {
        // No answers are stored as an empty string, not as an empty JSON array.
        if (answerBeanList == null || answerBeanList.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            for (AnswerBean answerBean : answerBeanList) {
                JSONObject answerJson = new JSONObject();
                answerJson.put("xth", nonNull(answerBean.getmId()));
                answerJson.put("answer", nonNull(answerBean.getmAnswer()));
                // Both scores are stored as strings built by concatenation, not as JSON numbers.
                answerJson.put("fs", "" + answerBean.getmMaxScore());
                answerJson.put("currScore", "" + answerBean.getmCurrScore());
                answerJson.put("exam_answer", nonNull(answerBean.getmExamAnswer()));
                array.put(answerJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static float floatOf(Float f) {
        return f == null ? 0f : f;
    }

    /** The history records of a paper's sections; empty when none. */
    public List<HistoryExamScore> getHistoryScoreList(String paperId) {
        if (paperId == null) {
            // A fresh empty list, so callers can iterate over it without a null check.
            return new ArrayList<>();
        }
        return mHistoryExamScoreDao.queryRaw("WHERE \"PAPER_ID\"=?", paperId);
    }
}
