/*
 * Builds one DAO for each of the six tables (paper, section, item, history score, card state, sync
 * practice score) over one database connection and lets the session drop their caches. The
 * constructor copies each DAO's config from the shared map, gives the copy an identity scope of
 * the requested type, creates the DAO with it and registers it under its entity class; the getters
 * hand out these same instances. clear empties all six identity scopes at once, which
 * PaperDBHelper relies on after deleting rows with raw SQL.
 */
package com.zaltator.ets.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zaltator.ets.third.greendao.AbstractDao;
import com.zaltator.ets.third.greendao.AbstractDaoSession;
import com.zaltator.ets.third.greendao.identityscope.IdentityScopeType;
import com.zaltator.ets.third.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig paperDaoConfig;
    private final DaoConfig sectionDaoConfig;
    private final DaoConfig itemDaoConfig;
    private final DaoConfig historyExamScoreDaoConfig;
    private final DaoConfig mainCardStatuDaoConfig;
    private final DaoConfig syncPraciticeDaoConfig;

    private final PaperDao paperDao;
    private final SectionDao sectionDao;
    private final ItemDao itemDao;
    private final HistoryExamScoreDao historyExamScoreDao;
    private final MainCardStatuDao mainCardStatuDao;
    private final SyncPraciticeScoreBeanDao syncPraciticeScoreBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the config held in the shared
        // map. Each of the six DAO classes must be in the map, or get returns null and clone
        // throws.
        paperDaoConfig = daoConfigMap.get(PaperDao.class).clone();
        paperDaoConfig.initIdentityScope(type);

        sectionDaoConfig = daoConfigMap.get(SectionDao.class).clone();
        sectionDaoConfig.initIdentityScope(type);

        itemDaoConfig = daoConfigMap.get(ItemDao.class).clone();
        itemDaoConfig.initIdentityScope(type);

        historyExamScoreDaoConfig = daoConfigMap.get(HistoryExamScoreDao.class).clone();
        historyExamScoreDaoConfig.initIdentityScope(type);

        mainCardStatuDaoConfig = daoConfigMap.get(MainCardStatuDao.class).clone();
        mainCardStatuDaoConfig.initIdentityScope(type);

        syncPraciticeDaoConfig = daoConfigMap.get(SyncPraciticeScoreBeanDao.class).clone();
        syncPraciticeDaoConfig.initIdentityScope(type);

        paperDao = new PaperDao(paperDaoConfig, this);
        sectionDao = new SectionDao(sectionDaoConfig, this);
        itemDao = new ItemDao(itemDaoConfig, this);
        historyExamScoreDao = new HistoryExamScoreDao(historyExamScoreDaoConfig, this);
        mainCardStatuDao = new MainCardStatuDao(mainCardStatuDaoConfig, this);
        syncPraciticeScoreBeanDao = new SyncPraciticeScoreBeanDao(syncPraciticeDaoConfig, this);

        // Ties each entity class to its DAO so the base session can route generic calls by entity
        // type.
        registerDao(Paper.class, paperDao);
        registerDao(Section.class, sectionDao);
        registerDao(Item.class, itemDao);
        registerDao(HistoryExamScore.class, historyExamScoreDao);
        registerDao(MainCardStatu.class, mainCardStatuDao);
        registerDao(SyncPraciticeScoreBean.class, syncPraciticeScoreBeanDao);
    }
    
    /**
     * Only the cached entities of every table are dropped; the rows in the database are untouched.
     */
    public void clear() {
        paperDaoConfig.getIdentityScope().clear();
        sectionDaoConfig.getIdentityScope().clear();
        itemDaoConfig.getIdentityScope().clear();
        historyExamScoreDaoConfig.getIdentityScope().clear();
        mainCardStatuDaoConfig.getIdentityScope().clear();
        syncPraciticeDaoConfig.getIdentityScope().clear();
    }

    public PaperDao getPaperDao() {
        return paperDao;
    }

    public SectionDao getSectionDao() {
        return sectionDao;
    }

    public ItemDao getItemDao() {
        return itemDao;
    }

    public HistoryExamScoreDao getHistoryExamScoreDao() {
        return historyExamScoreDao;
    }

    public MainCardStatuDao getMainCardStatuDao() {
        return mainCardStatuDao;
    }

    public SyncPraciticeScoreBeanDao getSyncPraciticeScoreBeanDao() {
        return syncPraciticeScoreBeanDao;
    }

}
