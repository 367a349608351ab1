/*
 * Loads exam papers and turns their database rows, package folders and per-item JSON files into an
 * in-memory tree of PaperBean, SectionBean, SectionItemBean and AnswerBean objects. getPaperBean
 * is the entry point: it reuses the database record when one exists and its folder is still on
 * disk, and otherwise parses the package, filters it and stores it through PaperDBHelper. The
 * remaining methods walk that tree. They find items by operation id, reset scores, and turn a
 * section's answers into a hand-built JSON array for history records. They also parse those arrays
 * back into view strings and build practice content lists from each item's JSON file. The one
 * shared instance holds the two helpers and a card-status bean that is kept between
 * setMockExamItemCardStatuBean and getMockExamItemCardStatuBean calls.
 */
package com.zaltator.ets.logic;

import com.zaltator.ets.database.PaperDBHelper;
import com.zaltator.ets.database.dao.HistoryExamScore;
import com.zaltator.ets.database.dao.Item;
import com.zaltator.ets.database.dao.Paper;
import com.zaltator.ets.database.dao.Section;
import com.zaltator.ets.exception.PaperInCompleteException;
import com.zaltator.ets.model.PaperParseBean;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.BookSyncPracticeContentBean;
import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.model.bean.ChildPaperJsonBean;
import com.zaltator.ets.model.bean.HistoryExamScoreOnView;
import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.PaperJsonBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;
import com.zaltator.ets.model.bean.SyncPracticeContentBean;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.LogUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so getInstance is the only way to get an object, and every caller
 * shares its helpers and card-status bean.
 */
public class FlowWorkDataManager
{
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile FlowWorkDataManager mFlowWorkDbManager;

    private PaperDBHelper           mPaperDBHelper;

    private FlowWorkFileManager     mFlowWorkFileManager;

    /**
     * Held only in memory by the getter and setter; saveCardStatu2Db writes the bean passed to it,
     * not this field.
     */
    private MockExamItemCardStatuBean mockExamItemCardStatuBean;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static FlowWorkDataManager getInstance()
    {
        if ( mFlowWorkDbManager == null )
        {
            synchronized ( FlowWorkDataManager.class )
            {
                if ( mFlowWorkDbManager == null )
                {
                    mFlowWorkDbManager = new FlowWorkDataManager();
                }
            }
        }
        return mFlowWorkDbManager;
    }

    public MockExamItemCardStatuBean getMockExamItemCardStatuBean()
    {
        return mockExamItemCardStatuBean;
    }

    public void setMockExamItemCardStatuBean( MockExamItemCardStatuBean mockExamItemCardStatuBean )
    {
        this.mockExamItemCardStatuBean = mockExamItemCardStatuBean;
    }

    private FlowWorkDataManager()
    {
        // UIUtils.getContext() must already be usable when getInstance is first called, because
        // the database helper is created here.
        mPaperDBHelper = PaperDBHelper.getInstance( UIUtils.getContext() );
        mFlowWorkFileManager = FlowWorkFileManager.getInstance();
    }

    /**
     * 获取一个试卷的信息 如果数据库中尚未保存该试卷,则保存
     */
    public PaperBean getPaperBean( PaperParseBean paperParseBean,
            String type )
    {
        // A null result means either no row for this paper id or a row whose folder is gone from
        // disk. Both cases fall through to re-parsing the package folder.
        PaperBean paperBean = mFlowWorkDbManager
                .getDbPaperBean( paperParseBean );
        if ( paperBean == null )
        {
            File file = mFlowWorkFileManager.getExamBaseFile( paperParseBean ); // 试卷文件夹
            paperBean = mFlowWorkFileManager.parseExam( file );
            // On a parse failure the method returns null, so callers must handle a null paper. The
            // folder is deleted only when it exists.
            if ( paperBean == null )
            {
                // 弹出一个toast,并把试卷删除,让用户重新下载
                UIUtils.showShortToast( "试题包已损坏,请重新下载" );
                if ( file != null && file.exists() )
                {
                    FileUtils.deleteFile( file.getAbsolutePath() );
                }
            }
            else
            {
                // The folder is kept on the bean because getSyncPracticeContentBeanList and
                // getBookSyncPaperJsonBeanList resolve each item's JSON file relative to it.
                paperBean.setmPaperFileDir( file );
                // 这个要放在savePaper2Db的前面
                clearEmptySection( paperBean );
                // 强制设置了试卷的 pid 直接修改paperBean
                paperBean.setmId( paperParseBean.getmPaperId() );

                // By this point the section list handed to initData has already lost its item-less
                // sections.
                savePaper2Db( paperBean, type, file ); // 将其存入数据库
            }
        }
        else
        {
            // convertPaper2PaperBean fills only the paper-level fields, so on the database path
            // the sections, items and history answers are loaded here in a separate step.
            initPaperOtherInfo( paperBean );
        }
        return paperBean;
    }

    private void initPaperOtherInfo( PaperBean paperBean )
    {
        // Replaces the bean's section list with one built from the database rows for this paper
        // id. Each section is filled with its items, and each item with its parsed history
        // answers.
        List<Section> sectionList = mPaperDBHelper
                .getSectionListByPaperId( paperBean.getmId() );
        List<SectionBean> sectionBeanList = converSection2SectionBean( sectionList );
        paperBean.setmSectionBeanList( sectionBeanList );
    }

    private void savePaperJson2Db( PaperJsonBean paperJsonBean,
            PaperBean paperBean )
    {
        // Used only for sync-practice papers, and only after initData has stored the paper itself
        // (see savePaper2Db).
        mPaperDBHelper.initSyncPracticeData( paperBean, paperJsonBean );
    }

    private PaperBean getDbPaperBean( PaperParseBean paperParseBean)
    {
        String paperId = paperParseBean.getmPaperId();
        Paper paper = mPaperDBHelper.getPaperByPaperId( paperId );
        PaperBean paperBean = null;
        if ( paper != null )
        {
            // The row's path is overwritten with the folder name from the parse bean before
            // conversion, so the existence check looks at the folder the caller is using now.
            paper.setPath(paperParseBean.getmPaperFolderName());
            paperBean = convertPaper2PaperBean( paper );
        }

        return paperBean;
    }

    /**
     * 数据库中的paper的解析信息
     * 
     * @param paper
     */
    private PaperBean convertPaper2PaperBean( Paper paper )
    {
        PaperBean paperBean;
        // The folder is resolved as APP_BASE_USER_DIR plus the row's path. A missing folder yields
        // null, which makes getPaperBean parse and store the package again.
        File paperFile = new File(SystemConstant.APP_BASE_USER_DIR,paper.getPath()); // 找到试题包
        // 文件夹
        if ( !paperFile.exists() )
        {
            // 试卷已经被删除
            paperBean = null;
        }
        else
        {
            // 加入试卷的基本信息就好
            paperBean = new PaperBean();
            paperBean.setmId( paper.getPape_id() );
            // The numeric row id becomes a string by concatenation, so row 42 becomes "42".
            paperBean.setmDbId( "" + paper.getId() );
            paperBean.setmComment( paper.getComment() );
            paperBean.setmPaperFileDir( paperFile );

            paperBean.setmScore( paper.getScore() );
            paperBean.setmCount( paper.getCount() );
            paperBean.setmStartTime( paper.getStart_time() );
            paperBean.setmEndTime( paper.getEnd_time() );

        }
        return paperBean;
    }

    private List<SectionBean> converSection2SectionBean( List<Section> sectionList )
    {
        // Output keeps the input order. Each section's items are loaded with a separate database
        // query through getSectionItemBean.
        List<SectionBean> sectionBeanList = new ArrayList<SectionBean>(
                sectionList.size() );
        for ( int i = 0; i < sectionList.size(); i++ )
        {
            Section section = sectionList.get( i );
            List<SectionItemBean> sectionItemBeanList = getSectionItemBean( section );
            if ( section != null )
            {
                SectionBean sectionBean = new SectionBean();
                sectionBean.setmSectionItemBean( sectionItemBeanList );
                sectionBean.setmCaption( section.getCaption() );
                sectionBean.setmCategory( section.getCategory() );
                sectionBean.setmHistoryScore( section.getScore() );
                sectionBean.setIsUpLoad( section.getIs_upload() );
                sectionBean.setmQueryNum( section.getQuestion_sum() );
                // The section row id becomes the SectionBean id as a string.
                // getSpeciHistoryExamScore and getHistoryExamScore later write it into the history
                // record as the section id.
                sectionBean.setmId( "" + section.getId() );
                sectionBean.setmPaperId( section.getPaper_id() );
                sectionBeanList.add( sectionBean );
            }
        }
        return sectionBeanList;
    }

    private List<SectionItemBean> getSectionItemBean( Section section )
    {
        List<Item> itemList = mPaperDBHelper.getItemList( section );
        return converItem2SectionItemBeanList( itemList );
    }

    private List<SectionItemBean> converItem2SectionItemBeanList( List<Item> itemList )
    {
        // Converts items one to one, in the order the database helper returned them.
        List<SectionItemBean> sectionItemBeanList = new ArrayList<SectionItemBean>(
                itemList.size() );
        for ( int i = 0; i < itemList.size(); i++ )
        {
            Item item = itemList.get( i );
            SectionItemBean sectionItemBean = convertItem2SectionItemBean( item );
            sectionItemBeanList.add( sectionItemBean );
        }
        return sectionItemBeanList;
    }

    private SectionItemBean convertItem2SectionItemBean( Item item )
    {
        SectionItemBean sectionItemBean = new SectionItemBean();
        // Two ids are kept: mId is the database row id as a string, and mOperId (set from item_id
        // below) is the key used by getSectionItemBeanByItemId and in the <operId>/<operId>.json
        // file paths.
        sectionItemBean.setmId( "" + item.getId() );
        sectionItemBean.setmQueryNum( item.getQuestion_sum()  );
        // The question count fills both mQueryNum and itemCount. getBookSyncPaperJsonBeanList sums
        // getmItemCount for flow sections.
        sectionItemBean.setItemCount( item.getQuestion_sum() );
        
        sectionItemBean.setmHistoryScore( item.getScore() );
        sectionItemBean.setmResXmlPath( item.getRes_xml() );
        sectionItemBean.setmCaption( item.getCaption() );
        sectionItemBean.setmMaxScore( item.getMax_score() );
        sectionItemBean.setmOperId( item.getItem_id() );
        List<AnswerBean> answerBeanList = convertAnswerStr2AnswerBeanList( item
                .getAnswer() );
        sectionItemBean.setmHistoryAnswerBeanList( answerBeanList );
        return sectionItemBean;
    }

    /**
     * Expects a JSON array of objects with the keys xth, answer, fs, currScore and exam_answer,
     * which is the shape getHistoryExamScore writes. For example,
     * [{"xth":"1","answer":"A","fs":"2","currScore":"2","exam_answer":"A"}] gives one bean with
     * answer A and both scores parsed by StringUtils.parseFloat.
     */
    private List<AnswerBean> convertAnswerStr2AnswerBeanList( String answer )
    {
        List<AnswerBean> list;
        // An empty stored answer means the item has no history, so an empty list (not null) is
        // returned.
        if ( StringUtils.strEmpty( answer ) )
        {
            list = new ArrayList<AnswerBean>( 0 );
        }
        else
        {
            try
            {
                JSONArray answerArray = new JSONArray( answer );
                int len = answerArray.length();
                list = new ArrayList<AnswerBean>( len );
                for ( int i = 0; i < len; i++ )
                {
                    JSONObject jsonObject = answerArray.getJSONObject( i );
                    AnswerBean answerBean = new AnswerBean();
                    answerBean.setmId( jsonObject.getString( "xth" ) );
                    answerBean.setmAnswer( jsonObject.getString( "answer" ) );
                    answerBean.setmMaxScore( StringUtils.parseFloat( jsonObject
                            .getString( "fs" ) ) );
                    answerBean.setmCurrScore( StringUtils.parseFloat( jsonObject
                            .getString( "currScore" ) ) );

                    answerBean.setmExamAnswer( jsonObject
                            .getString( "exam_answer" ) );
                    list.add( answerBean );
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
                list = new ArrayList<AnswerBean>( 0 );
            }
        }
        return list;
    }

    private void savePaper2Db( PaperBean paperBean, String type,
            File folderFile )
    {
        // 初始化试卷信息到数据库
        mPaperDBHelper.initData( paperBean, type );
        if ( StringUtils.isSyncPractice( type ) )
        {
            PaperJsonBean paperJsonBean = mFlowWorkFileManager
                    .parsePaperJson( folderFile );
            if ( paperJsonBean != null )
            {
                savePaperJson2Db( paperJsonBean, paperBean );
            }
        }
    }

    /**
     * 把空的Section去除掉
     */
    private void clearEmptySection( PaperBean paperBean )
    {
        // Builds a new list instead of removing entries in place. For example, sections with 3, 0
        // and 2 items leave two sections in their original order.
        List<SectionBean> sectionBeanList = paperBean.getmSectionBeanList();
        List<SectionBean> newSectionBeanList = new ArrayList<SectionBean>(
                sectionBeanList.size() );
        for ( int i = 0; i < sectionBeanList.size(); i++ )
        {
            SectionBean sectionBean = sectionBeanList.get( i );
            List<SectionItemBean> sectionItemBeanList = sectionBean
                    .getmSectionItemBean();
            // A section whose item list is null or empty is dropped by adding nothing in this
            // branch.
            if ( sectionItemBeanList == null || sectionItemBeanList.isEmpty() )
            {
            }
            else
            {
                newSectionBeanList.add( sectionBean );
            }
        }
        paperBean.setmSectionBeanList( newSectionBeanList );
    }

    /**
     * 根据itemId获取历史答案
     * 
     * @param sectionItemId
     */
    public List<AnswerBean> getHistoryAnswer( String sectionItemId,
            PaperBean mPaperBean )
    {
        // Index 1 of the search result is the SectionItemBean.
        Object[] result = getSectionItemBeanByItemId( sectionItemId, mPaperBean );
        List<AnswerBean> list;
        if ( result != null )
        {
            SectionItemBean sectionItemBean = (SectionItemBean) result[1];
            // Returns the item's own list object, so changes made by the caller affect the paper
            // bean.
            list = sectionItemBean.getmHistoryAnswerBeanList();
        }
        else
        {
            list = new ArrayList<AnswerBean>( 0 ); // 默认为没有历史记录
        }
        return list;
    }

    public List<ChildPaperItemBean> getChildPaperItemBeanPagerList(
            PaperBean mPaperBean )
    {
        return mFlowWorkFileManager.getChildPaperItemBeanPagerList( mPaperBean );
    }

    /**
     * 根据itemId找到SectionItemBean
     */
    public Object[] getSectionItemBeanByItemId( String sectionItemId,
            PaperBean mPaperBean )
    {
        // Object数组用于转化返回参数
        List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
        for ( int i = 0; i < sectionBeanList.size(); i++ )
        {
            SectionBean sectionBean = sectionBeanList.get( i );
            List<SectionItemBean> sectionItemBeanList = sectionBean
                    .getmSectionItemBean();
            for ( int j = 0; j < sectionItemBeanList.size(); j++ )
            {
                SectionItemBean sectionItemBean = sectionItemBeanList.get( j );
                if ( sectionItemBean.getmOperId().equals( sectionItemId ) )
                {
                    return new Object[]
                    { sectionBean, sectionItemBean };
                }
            }
        }
        return null;
    }

    /**
     * 获取选择题的答案
     * 
     * @throws PaperInCompleteException
     */
    public List<AnswerBean> getChooseCorrectAnswer( File answerFile )
            throws PaperInCompleteException
    {
        // Delegates to the file manager; PaperInCompleteException reaches the caller unchanged.
        return mFlowWorkFileManager.getChooseCorrectAnswer( answerFile );
    }

    /**
     * 把分数写入数据库
     */
    public void saveScore2Db( PaperBean mPaperBean )
    {
        // Writes the scores held on the paper bean through PaperDBHelper.updateExamPaper.
        mPaperDBHelper.updateExamPaper( mPaperBean );
    }

    /**
     * 根据itemId找到他指定的studyResXML文件 找到对应的考试要点栏 找到他txt文件
     * 
     * @param sectionItemBean
     * @param paperDirFile
     */
    public String getPointText( SectionItemBean sectionItemBean,
            File paperDirFile )
    {
        return mFlowWorkFileManager.getPointText( sectionItemBean, paperDirFile );
    }

    /**
     * 初始化考试的 分数信息
     */
    public void initExamData( PaperBean mPaperBean )
    {
        // Resets every section and every item in it. Unlike resetPaperInfo, this leaves the paper
        // bean itself unrecycled and does no null checks.
        List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
        for ( int i = 0; i < sectionBeanList.size(); i++ )
        {
            SectionBean sectionBean = sectionBeanList.get( i );
            recyleSectionBean( sectionBean );
        }
    }

    private void recyleSectionBean( SectionBean sectionBean )
    {
        // The section is recycled before its items; recycle is called on every item in its list.
        sectionBean.recycle();
        List<SectionItemBean> sectionItemBeanList = sectionBean
                .getmSectionItemBean();
        for ( int i = 0; i < sectionItemBeanList.size(); i++ )
        {
            SectionItemBean sectionItemBean = sectionItemBeanList.get( i );
            recyleSectionItemBean( sectionItemBean );
        }
    }

    private void recyleSectionItemBean( SectionItemBean sectionItemBean )
    {
        sectionItemBean.recyle();
    }

    /* 以下是与历史记录相关的内容 */

    private static String jsonEscape( String s )
    {
        // null comes back as null, and string concatenation then writes it as the text null.
        // getHistoryExamScore swaps a null exam answer for "" before calling.
        if ( s == null )
        {
            return null;
        }
        // JSONObject.quote returns the escaped text wrapped in double quotes. Cutting the first
        // and last character leaves an escaped body that can go between the quotes the callers
        // write, so He said "hi" becomes He said \"hi\".
        String quoted = JSONObject.quote( s );
        return quoted.substring( 1, quoted.length() - 1 );
    }

    /**
     * Builds a history record for one section. maxScore and score are summed over stored answers
     * only, so an item without answers adds nothing to maxScore. saveSpeciTrainHistory uses this
     * form, while saveFinshedHistoryRecord uses getHistoryExamScore.
     */
    private HistoryExamScore getSpeciHistoryExamScore( SectionBean sectionBean )
    {
        List<SectionItemBean> sectionItemBeanList = sectionBean
                .getmSectionItemBean();

        HistoryExamScore historyExamScore = new HistoryExamScore();
        historyExamScore.setPaperId( sectionBean.getmPaperId() );
        historyExamScore.setSectionId( sectionBean.getmId() );
        historyExamScore.setType( sectionBean.getmCategory() );
        historyExamScore.setSectionName( sectionBean.getmCaption() );// 添加 记录名称
        // Each entry is written as a JSON object followed by a comma, with the same keys
        // convertAnswerStr2AnswerBeanList and parseDbHistoryAnswer2ViewAnswer read back.
        StringBuffer buffer = new StringBuffer( "[" );
        float maxScore = 0.0f;
        float score = 0.0f;

        if ( sectionItemBeanList != null && !sectionItemBeanList.isEmpty() )
        {
            String type = sectionBean.getmCategory();
            for ( int i = 0; i < sectionItemBeanList.size(); i++ )
            {
                SectionItemBean sectionItemBean = sectionItemBeanList.get( i );
                List<AnswerBean> answerBeanList = sectionItemBean
                        .getmHistoryAnswerBeanList();
                if ( answerBeanList != null && !answerBeanList.isEmpty() )
                {
                    for ( int j = 0; j < answerBeanList.size(); j++ )
                    {
                        AnswerBean answerBean = answerBeanList.get( j );
                        maxScore += answerBean.getmMaxScore();
                        // The current score goes through ScoreUtils.parseShowScore before it is
                        // summed and written, so the record keeps the display value rather than
                        // the raw one.
                        float tmpScore = ScoreUtils.parseShowScore( answerBean
                                .getmCurrScore() );
                        score += tmpScore;
                        buffer.append( "{\"exam_answer\":\""
                                + jsonEscape( answerBean.getmExamAnswer() ) + "\","
                                + "\"xth\":\"" + answerBean.getmId() + "\","
                                + "\"answer\":\"" + jsonEscape( answerBean.getmAnswer() )
                                + "\"," + "\"fs\":\""
                                + StringUtils.removeLastZero( ""
                                        + answerBean.getmMaxScore() ) + "\","
                                + "\"currScore\":\""
                                + StringUtils.removeLastZero( "" + tmpScore
                                        + "" ) + "\"" + "}," );
                    }
                }
                else if ( SchemaUtils.isSubItem( sectionItemBean.getmCaption() )
                        && !SchemaUtils.isChooseAnswer( type ) )
                {
                    buffer.append( "{\"exam_answer\":\""
                            + ""
                            + "\","
                            + "\"xth\":\""
                            + sectionItemBean.getmOperId()
                            + "\","
                            + "\"answer\":\"\","
                            + "\"fs\":\""
                            + StringUtils.removeLastZero( ""
                                    + sectionItemBean.getmMaxScore() ) + "\","
                            + "\"currScore\":\"0\"" + "}," );
                }
            }
            buffer.deleteCharAt( buffer.length() - 1 );
        }
        buffer.append( "]" );
        String answerStr = buffer.toString();
        historyExamScore.setAnswer( answerStr );
        historyExamScore.setMaxScore( maxScore );
        historyExamScore.setScore( score );
        return historyExamScore;
    }

    /**
     * 把拿到的 SectionBean转化成HistoryExamScore
     * 
     * @param sectionBean
     */
    public HistoryExamScore getHistoryExamScore( SectionBean sectionBean )
    {
        List<SectionItemBean> sectionItemBeanList = sectionBean
                .getmSectionItemBean();

        HistoryExamScore historyExamScore = new HistoryExamScore();
        historyExamScore.setPaperId( sectionBean.getmPaperId() );
        historyExamScore.setSectionId( sectionBean.getmId() );
        historyExamScore.setType( sectionBean.getmCategory() );
        historyExamScore.setSectionName( sectionBean.getmCaption() );// 添加 记录名称
        StringBuffer buffer = new StringBuffer( "[" );
        float maxScore = 0.0f;
        float score = 0.0f;
        String type = sectionBean.getmCategory();
        if ( sectionItemBeanList != null && !sectionItemBeanList.isEmpty() )
        {
            for ( int i = 0; i < sectionItemBeanList.size(); i++ )
            {
                SectionItemBean sectionItemBean = sectionItemBeanList.get( i );
                // Overwritten on every pass, so the record ends up holding the xml path and expand
                // value of the last item in the section.
                historyExamScore.setmXmlPath( sectionItemBean.getmResXmlPath() ); // 放入xml路径
                historyExamScore.setExpand( sectionItemBean.getExpand() );// 放入Expand
                List<AnswerBean> answerBeanList = sectionItemBean
                        .getmHistoryAnswerBeanList();
                // For example, items with max scores 10 and 5, where only the first has an answer
                // with currScore 8, give maxScore 15 and score 8.
                maxScore += sectionItemBean.getmMaxScore();
                if ( answerBeanList != null && !answerBeanList.isEmpty() )
                {
                    for ( int j = 0; j < answerBeanList.size(); j++ )
                    {
                        AnswerBean answerBean = answerBeanList.get( j );
                        float tmpScore = ScoreUtils.parseShowScore( answerBean
                                .getmCurrScore() );
                        score += tmpScore;
                        String examAnswer = answerBean.getmExamAnswer();
                        // A null exam answer is written as an empty string, not the text null that
                        // jsonEscape would otherwise produce.
                        if ( examAnswer == null )
                        {
                            examAnswer = "";
                        }
                        buffer.append( "{\"exam_answer\":\"" + jsonEscape( examAnswer )
                                + "\"," + "\"xth\":\"" + answerBean.getmId()
                                + "\"," + "\"answer\":\""
                                + jsonEscape( answerBean.getmAnswer() ) + "\","
                                + "\"fs\":\""
                                + StringUtils.removeLastZero( ""
                                        + answerBean.getmMaxScore() ) + "\","
                                + "\"currScore\":\""
                                + StringUtils.removeLastZero( "" + tmpScore
                                        + "" ) + "\"" + "}," );
                    }
                }
                else
                {
                    // Same placeholder rule as getSpeciHistoryExamScore: only sub-items of
                    // non-choice sections get a zero-score entry.
                    if ( !SchemaUtils.isChooseAnswer( type )
                            && SchemaUtils
                                    .isSubItem( sectionItemBean.getmCaption() ) )
                    {
                        buffer.append( "{\"exam_answer\":\"\","
                                + "\"xth\":\""
                                + sectionItemBean.getmOperId()
                                + "\","
                                + "\"answer\":\"\","
                                + "\"fs\":\""
                                + StringUtils
                                        .removeLastZero( ""
                                                + sectionItemBean
                                                        .getmMaxScore() )
                                + "\"," + "\"currScore\":\"0\"" + "}," );
                    }
                }
            }
            buffer.deleteCharAt( buffer.length() - 1 );
        }
        else
        {
            // A section with no items falls back to the section's own max score, and its answer
            // array is empty.
            maxScore += sectionBean.getmMaxScore();
        }
        buffer.append( "]" );
        String answerStr = buffer.toString();
        historyExamScore.setAnswer( answerStr );
        historyExamScore.setMaxScore( maxScore );
        historyExamScore.setScore( score );

        return historyExamScore;
    }

    /**
     * Copies the record's fields into a view object. The stored answer array is then turned into
     * two forms: a list of AnswerBean and a JSON string built by getAnswerStr for the web view.
     */
    public HistoryExamScoreOnView parseDbHistoryAnswer2ViewAnswer(
            HistoryExamScore historyExamScore )
    {
        String answerJson = historyExamScore.getAnswer();

        HistoryExamScoreOnView historyExamScoreOnView = new HistoryExamScoreOnView(
                historyExamScore.getId(), historyExamScore.getPaperId(),
                historyExamScore.getSectionId(), historyExamScore.getAnswer(),
                historyExamScore.getType(), historyExamScore.getScore(),
                historyExamScore.getMaxScore(),
                historyExamScore.getSectionName() );

        List<AnswerBean> answerBeanList;

        // Fewer than two characters cannot hold even "[]". This early return sets "[]" and an
        // empty list, and leaves the xml path and expand value unset.
        if ( StringUtils.strEmpty( answerJson ) || answerJson.length() < 2 )
        {
            historyExamScoreOnView.setmWebViewAnswer( "[]" );
            answerBeanList = new ArrayList<AnswerBean>( 0 );
            historyExamScoreOnView.setmAnswerBeanList( answerBeanList );
            return historyExamScoreOnView;
        }
        StringBuffer answerBuffer = new StringBuffer( "[" );
        String type = historyExamScore.getType(); // 拿到类型
        JSONObject answerJObj;
        String answerStr;
        try
        {
            JSONArray answerArr = new JSONArray( answerJson );
            int len = answerArr.length();
            answerBeanList = new ArrayList<AnswerBean>( len );
            for ( int i = 0; i < len; i++ )
            {
                answerJObj = answerArr.getJSONObject( i );
                AnswerBean answerBean = new AnswerBean();

                // The stored fs and currScore are quoted strings such as "2". org.json's getDouble
                // parses numeric strings, so they are read back as numbers here.
                answerBean.setmMaxScore( (float) answerJObj.getDouble( "fs" ) );
                answerBean.setmCurrScore( (float) answerJObj
                        .getDouble( "currScore" ) );
                answerBean.setmId( answerJObj.getString( "xth" ) );
                answerBean.setmAnswer( answerJObj.getString( "answer" ) );
                answerBean.setmExamAnswer( answerJObj.getString( "exam_answer" ) ); // 获取答案
                // The view fragment's shape depends on the section type stored in the record.
                answerStr = getAnswerStr( answerBean, type );
                answerBuffer.append( answerStr ).append( ',' );
                answerBeanList.add( answerBean );
            }
            // The guard keeps the opening "[" when the array is empty. Two answers a and b give
            // "[a,b]".
            if ( len > 0 )
            {
                answerBuffer = answerBuffer.deleteCharAt( answerBuffer.length() - 1 );// 剪去最后一个','
            }
        }
        catch ( JSONException e )
        {
            // The raw answer string is logged with the exception, and the answer list is replaced
            // with an empty one.
            LogUtils.e( "FlowWorkDataManager", "parseAnswerInfo [" + answerJson
                    + "]", e );
            answerBeanList = new ArrayList<AnswerBean>( 0 );
        }
        answerBuffer.append( "]" );
        historyExamScoreOnView.setmWebViewAnswer( answerBuffer.toString() );
        historyExamScoreOnView.setmAnswerBeanList( answerBeanList );
        // The xml path and expand value are copied only on this path, not on the early return
        // above.
        historyExamScoreOnView.setmXmlPath(historyExamScore.getmXmlPath());
        historyExamScoreOnView.setExpand(historyExamScore.getExpand());
        return historyExamScoreOnView;
    }

    /**
     * The reading, sentence, simple-expression and topic types all produce
     * {"number":id,"score":n,"all_score":m} with unquoted numbers. The choice type also includes
     * the standard and user answers, uses getAnswerId for number and quotes the scores. Any other
     * type gives an empty string.
     */
    private String getAnswerStr( AnswerBean answerBean, String type )
    {
        String answer = "";
        if ( SchemaUtils.isReadChapter( type ) )
        { // 文章朗读
            answer = "{" + "\"number\":\"" + answerBean.getmId() + "\","
                    + "\"score\":"
                    + StringUtils.removeLastZero( ""
                            + ScoreUtils.parseShowScore( answerBean
                                    .getmCurrScore() ) ) + ","
                    + "\"all_score\":"
                    + StringUtils
                            .removeLastZero( ""
                                    + StringUtils
                                            .parseFloatD2( answerBean
                                                    .getmMaxScore() ) ) + "" + "}";
        }
        else if ( SchemaUtils.isReadSentence( type ) )
        { // 句子朗读
            answer = "{" + "\"number\":\"" + answerBean.getmId() + "\","
                    + "\"score\":"
                    + StringUtils.removeLastZero( ""
                            + ScoreUtils.parseShowScore( answerBean
                                    .getmCurrScore() ) ) + ","
                    + "\"all_score\":"
                    + StringUtils
                            .removeLastZero( ""
                                    + StringUtils
                                            .parseFloatD2( answerBean
                                                    .getmMaxScore() ) ) + "" + "}";
        }
        else if ( SchemaUtils.isSimpleExpression( type ) )
        { // 简单表述
            answer = "{" + "\"number\":\"" + answerBean.getmId() + "\","
                    + "\"score\":"
                    + StringUtils.removeLastZero( ""
                            + ScoreUtils.parseShowScore( answerBean
                                    .getmCurrScore() ) ) + ","
                    + "\"all_score\":"
                    + StringUtils
                            .removeLastZero( ""
                                    + StringUtils
                                            .parseFloatD2( answerBean
                                                    .getmMaxScore() ) ) + "" + "}";
        }
        else if ( SchemaUtils.isTopic( type ) )
        { // 话题
            answer = "{" + "\"number\":\"" + answerBean.getmId() + "\","
                    + "\"score\":"
                    + StringUtils.removeLastZero( ""
                            + ScoreUtils.parseShowScore( answerBean
                                    .getmCurrScore() ) ) + ","
                    + "\"all_score\":"
                    + StringUtils
                            .removeLastZero( ""
                                    + StringUtils
                                            .parseFloatD2( answerBean
                                                    .getmMaxScore() ) ) + "" + "}";
        }
        else if ( SchemaUtils.isChooseAnswer( type ) )
        { // 选择
            // The stored xth is rewritten, so "3_1_2" becomes "choose_3_2".
            String id = getAnswerId( answerBean.getmId() );

            answer = "{" + "\"number\":\"" + id + "\","
                    + "\"stander_ans\":\"" + answerBean.getmExamAnswer()
                    + "\"," + "\"user_ans\":\"" + answerBean.getmAnswer()
                    + "\"," + "\"score\":\""
                    + StringUtils.removeLastZero( ""
                            + ScoreUtils.parseShowScore( answerBean
                                    .getmCurrScore() ) ) + "\","
                    + "\"all_score\":\""
                    + StringUtils
                            .removeLastZero( ""
                                    + StringUtils
                                            .parseFloatD2( answerBean
                                                    .getmMaxScore() ) ) + "\""
                    + "}";
        }
        return answer;

    }

    /**
     * Splits on underscores and joins the first and third parts. "1_2_3_4" gives "choose_1_3"; an
     * empty input or fewer than three parts, such as "a_b", gives "".
     */
    private String getAnswerId( String src )
    {
        String s;
        if ( StringUtils.strEmpty( src ) )
        {
            s = "";
        }
        else
        {
            // 取第1段和第3段拼成 choose_X_Y
            String[] arr = src.split( "_" );
            if ( arr.length < 3 )
            {
                s = "";
            }
            else
            {
                s = "choose_" + arr[ 0 ] + "_" + arr[ 2 ];
            }
        }
        return s;
    }

    /**
     * Visits every item of every section in order. Items whose JSON file is missing or unparsable
     * are skipped, so mIndex is the position in the returned list, not in the paper.
     */
    public List<SyncPracticeContentBean> getSyncPracticeContentBeanList(
            PaperBean paperBean )
    {
        List<SyncPracticeContentBean> syncPracticeContentBeanList = new ArrayList<SyncPracticeContentBean>();
        // 遍历所有的section,拿到他们的json
        List<SectionBean> sectionBeanList = paperBean.getmSectionBeanList();
        String paperId = paperBean.getmId();
        int posi = 0;
        for ( int i = 0; i < sectionBeanList.size(); i++ )
        {
            SectionBean sectionBean = sectionBeanList.get( i );
            List<SectionItemBean> sectionItemBeanList = sectionBean
                    .getmSectionItemBean();
            for ( int j = 0; j < sectionItemBeanList.size(); j++ )
            {
                SectionItemBean sectionItemBean = sectionItemBeanList.get( j );
                SyncPracticeContentBean syncPracticeContentBean = getSyncPracticeContentBean(
                        paperId, sectionBean, sectionItemBean,
                        paperBean.getmPaperFileDir(), i, j );
                if ( syncPracticeContentBean != null )
                {
                    // For example, if section 0 has items A (no file) and B, and section 1 has
                    // item C, then B gets index 0 and C gets index 1, while their section and item
                    // indexes stay (0,1) and (1,0).
                    syncPracticeContentBean.mIndex = posi;
                    syncPracticeContentBean.mNetResPath = sectionItemBean.getmNetResXmlPath();
                    syncPracticeContentBeanList.add( syncPracticeContentBean );
                    posi++;
                }
            }
        }
        return syncPracticeContentBeanList;
    }

    /**
     * Returns null when <paperDir>/<operId>/<operId>.json is absent or cannot be parsed; for
     * operation id q1 that file is q1/q1.json. Otherwise it fills the content bean with the item's
     * position, record and a score bean taken from the database.
     */
    private SyncPracticeContentBean getSyncPracticeContentBean( String paperId,
            SectionBean sectionBean, SectionItemBean sectionItemBean,
            File file, int sectionIndex, int sectionItemIndex )
    {
        SyncPracticeContentBean syncPracticeContentBean = new SyncPracticeContentBean();
        String ctrlFileName = sectionItemBean.getmOperId() + File.separator
                + sectionItemBean.getmOperId() + ".json";
        File childJsonFile = new File( file, ctrlFileName );
        if ( !childJsonFile.exists() )
        {
            return null;
        }
        else
        {
            syncPracticeContentBean.mChildPaperJsonBean = getChildPaperJsonBean( childJsonFile );
            if ( syncPracticeContentBean.mChildPaperJsonBean == null )
            {
                return null;
            }
            syncPracticeContentBean.mChildPaperJsonBean.mSectionItemId = sectionItemBean.getmOperId();
            syncPracticeContentBean.mChildPaperJsonBean.mSectionIndex = sectionIndex;
            syncPracticeContentBean.mChildPaperJsonBean.mSectionItemIndex = sectionItemIndex;
            syncPracticeContentBean.mChildPaperJsonBean.mSectionName = sectionBean
                    .getmCaption();
            // The scoring (PointUtils.commitSyncRecordGetScore) reads the item's place from the bean.
            syncPracticeContentBean.setSectionIndex( sectionIndex );
            syncPracticeContentBean.setSectionItemIndex( sectionItemIndex );
            syncPracticeContentBean.setSectionItemId( sectionItemBean.getmOperId() );
            syncPracticeContentBean.setRecord( syncPracticeContentBean.mChildPaperJsonBean.getRecord() );
            // The score bean for this item comes from the database and is then filled in with the
            // resource path, type, section name, cleaned content and scores.
            SyncPraciticeScoreBean syncPraciticeScoreBean = mPaperDBHelper
                    .getSyncPracticeContentBean( sectionItemBean, paperId );
            String content = syncPracticeContentBean.mChildPaperJsonBean
                    .getValue();

            if ( !StringUtils.strEmpty( content ) )
            {
                // 去掉只含逗号的括号
                content = content.replaceAll( "\\(,*\\)", "" ).trim();
            }
            syncPraciticeScoreBean.mResPath = sectionItemBean
                    .getmResXmlPath();
            syncPraciticeScoreBean.mType = sectionBean.getmCategory();
            syncPraciticeScoreBean.mSectionName = sectionBean.getmCaption();

            // The null check runs after the regex step, so a missing value is stored as "".
            if ( content == null )
            {
                content = "";
            }
            syncPraciticeScoreBean.mContent = content;
            // 把分数也加进去
            if ( sectionItemBean.getmHistoryAnswerBeanList() != null
                    && !sectionItemBean.getmHistoryAnswerBeanList().isEmpty() )
            {
                // 说明有答案
                AnswerBean answerBean = sectionItemBean
                        .getmHistoryAnswerBeanList().get( 0 );
                syncPraciticeScoreBean.mCurrScore = answerBean.getmCurrScore();
            }
            // The max score is fixed at 100 regardless of the item.
            syncPraciticeScoreBean.mMaxScore = 100.0f;
            syncPraciticeScoreBean.mSectionItemId = sectionItemBean
                    .getmOperId();
            syncPraciticeScoreBean.mSectionId = sectionBean.mId;
            syncPracticeContentBean.mSyncPraciticeScoreBean = syncPraciticeScoreBean;
        }
        return syncPracticeContentBean;
    }

    public ChildPaperJsonBean getChildPaperJsonBean( File childJsonFile )
    {
        // Callers in this class treat a null result as "no usable JSON" and skip the item.
        return mFlowWorkFileManager.getChildPaperJsonBean( childJsonFile );
    }

    /**
     * 把卡片的状态设置到试卷上
     * 
     * @param mockExamItemCardStatuBean
     */
    public void saveCardStatu2Db(
            MockExamItemCardStatuBean mockExamItemCardStatuBean, String paperId )
    {
        // Writes the bean passed in for the given paper id; the held mockExamItemCardStatuBean
        // field is not used here.
        mPaperDBHelper.updateMockExamItemCardStatuBean(
                mockExamItemCardStatuBean, paperId );
    }

    public List<ChildPaperItemBean> getChildPaperItemBeanPagerList(
            PaperBean paperBean, int sectionIndex )
    {
        // Same as the one-argument overload, but restricted to the section at sectionIndex.
        return mFlowWorkFileManager.getChildPaperItemBeanPagerList( paperBean,
                sectionIndex );
    }

    /**
     * 将相应的专项历史记录存储到数据库中
     * 
     * @param sectionBean
     */
    public void saveSpeciTrainHistory( SectionBean sectionBean )
    {
        // Uses the form that counts only answered items toward maxScore, then saves or updates the
        // record.
        HistoryExamScore historyExamScore = getSpeciHistoryExamScore( sectionBean );
        mPaperDBHelper.saveOrUpdateHistoryScore2Db( historyExamScore );
    }

    /**
     * 根据初始化状态重置 试卷的信息
     * 
     * @param paperBean
     */

    public void resetPaperInfo( PaperBean paperBean )
    {
        // Each level is null-checked. Items are recycled before their section, and all sections
        // before the paper itself.
        if ( paperBean != null )
        {
            List<SectionBean> sectionBeanList = paperBean
                    .getmSectionBeanList();
            for ( int i = 0; i < sectionBeanList.size(); i++ )
            {
                SectionBean sectionBean = sectionBeanList.get( i );
                resetSectionInfo( sectionBean );
            }
            paperBean.recycle(); // 清空数据状态
        }
    }

    private void resetSectionInfo( SectionBean sectionBean )
    {
        if ( sectionBean != null )
        {
            List<SectionItemBean> sectionItemBeanList = sectionBean
                    .getmSectionItemBean();
            for ( int i = 0; i < sectionItemBeanList.size(); i++ )
            {
                SectionItemBean sectionItemBean = sectionItemBeanList.get( i );
                resetSectionItemInfo( sectionItemBean );
            }
            sectionBean.recycle();
        }
    }

    private void resetSectionItemInfo( SectionItemBean sectionItemBean )
    {
        if ( sectionItemBean != null )
        {
            sectionItemBean.recyle();
        }
    }

    // 配套资源相关解析
    public List<List<BookSyncPracticeContentBean>> getBookSyncPaperJsonBeanList(
            PaperBean paperBean )
    {
        // Returns one inner list per section that produced entries. A null paper, or one with no
        // sections, gives an empty outer list rather than null.
        List<List<BookSyncPracticeContentBean>> totalData = new ArrayList<List<BookSyncPracticeContentBean>>();
        if ( paperBean == null || paperBean.getmSectionBeanList() == null
                || paperBean.getmSectionBeanList().size() == 0 )
        {
            return totalData;
        }
        List<SectionBean> sectionBeanList = paperBean.getmSectionBeanList();
        int mIndex = 0;// 父类下标
        for ( int i = 0, size = sectionBeanList.size(); i < size; i++ )
        {
            List<BookSyncPracticeContentBean> partData = new ArrayList<BookSyncPracticeContentBean>();
            SectionBean sectionBean = sectionBeanList.get( i );
            // The title is the part after the first '|' when there is one. "Unit 1|Reading" gives
            // "Reading", "Reading" gives "Reading", and "a|" gives "a" because split drops
            // trailing empty parts.
            String[] captionParts = sectionBean.getmCaption().split( "\\|" );
            String mTitle = captionParts.length > 1 ? captionParts[ 1 ]
                    : captionParts[ 0 ];
            List<SectionItemBean> sectionItemBeanList = sectionBean
                    .getmSectionItemBean();
            // Flow sections collapse into a single synthetic entry with blank JSON fields. Its
            // item count is the sum over items, so counts 2 and 3 give 5, and its answers are all
            // item histories joined in item order.
            if ( SchemaUtils.wasExecuteFlow( sectionBean.getmCategory() ) )
            {
                // 操作流的内容,虚构一个json内容串
                ChildPaperJsonBean childPaperJsonBean = new ChildPaperJsonBean();
                childPaperJsonBean.setRecord( "" );
                childPaperJsonBean.setView( "" );
                childPaperJsonBean.setValue( "" );
                childPaperJsonBean.setFileparams( "" );
                childPaperJsonBean.setPlaytime( 8 );
                childPaperJsonBean.mSectionIndex = i;
                childPaperJsonBean.mSectionItemIndex = 0;
                childPaperJsonBean.mSectionItemId = null;
                childPaperJsonBean.mSectionName = sectionBean.getmCaption();
                BookSyncPracticeContentBean bookSyncPracticeContentBean = new BookSyncPracticeContentBean();
                bookSyncPracticeContentBean.setmIndex( mIndex );
                bookSyncPracticeContentBean
                        .setmCategory( sectionBean.getmCategory() );
                bookSyncPracticeContentBean.setmTitle( mTitle );
                bookSyncPracticeContentBean
                        .setChildPaperJsonBean( childPaperJsonBean );// 放入子类
                int itemcount = 0;
                List<AnswerBean> bigAnswerList = new ArrayList<AnswerBean>();
                for ( SectionItemBean sectionItemBean : sectionItemBeanList )
                {
                    itemcount += sectionItemBean.getmItemCount();
                    if ( sectionItemBean.getmHistoryAnswerBeanList() != null
                            && !sectionItemBean
                                    .getmHistoryAnswerBeanList().isEmpty() )
                    {
                        bigAnswerList
                                .addAll( sectionItemBean
                                        .getmHistoryAnswerBeanList() );
                    }
                }
                bookSyncPracticeContentBean.setAnswerBeen( bigAnswerList );
                bookSyncPracticeContentBean.setmItemCount( itemcount );
                partData.add( bookSyncPracticeContentBean );
                totalData.add( partData );
                // mIndex counts only groups actually added to totalData, so it equals the group's
                // position in the returned list.
                mIndex++;
            }
            else
            {
                // 添加所有的sessionItem进去
                for ( int j = 0, count = sectionItemBeanList.size(); j < count; j++ )
                {
                    SectionItemBean sectionItemBean = sectionItemBeanList
                            .get( j );
                    // The same <paperDir>/<operId>/<operId>.json path as
                    // getSyncPracticeContentBean. Items whose file is missing or unparsable get no
                    // entry.
                    File fileJson = new File( paperBean.getmPaperFileDir(),
                            sectionItemBean.getmOperId() + File.separator
                                    + sectionItemBean.getmOperId() + ".json" );
                    ChildPaperJsonBean childPaperJsonBean = getChildPaperJsonBean( fileJson );
                    if ( childPaperJsonBean == null )
                    {
                        continue;
                    }
                    childPaperJsonBean.mSectionIndex = i;
                    childPaperJsonBean.mSectionItemIndex = j;
                    childPaperJsonBean.mSectionItemId = sectionItemBean
                            .getmOperId();
                    childPaperJsonBean.mSectionName = sectionBean
                            .getmCaption();
                    BookSyncPracticeContentBean bookSyncPracticeContentBean = new BookSyncPracticeContentBean();
                    bookSyncPracticeContentBean.setmIndex( mIndex );
                    bookSyncPracticeContentBean.setmCategory( sectionBean
                            .getmCategory() );
                    bookSyncPracticeContentBean.setmTitle( mTitle );
                    bookSyncPracticeContentBean
                            .setChildPaperJsonBean( childPaperJsonBean );// 放入子类
                    // The entry shares the item's history list object instead of copying it.
                    bookSyncPracticeContentBean.setAnswerBeen( sectionItemBean
                            .getmHistoryAnswerBeanList() );
                    bookSyncPracticeContentBean.setmItemCount( sectionItemBean
                            .getmItemCount() );
                    partData.add( bookSyncPracticeContentBean );
                    if ( SchemaUtils.isSimpleReader( sectionBean.getmCategory() ) )
                    {
                        SyncPraciticeScoreBean syncPraciticeScoreBean = new SyncPraciticeScoreBean();
                        syncPraciticeScoreBean.mType = sectionBean
                                .getmCategory();
                        String xml = sectionItemBean.getmResXmlPath();
                        // When the item carries no resource xml path, one is derived from the item
                        // and the paper folder's absolute path.
                        if ( StringUtils.strEmpty( xml ) )
                        {
                            xml = StringUtils
                                    .getXmlPathBySectionItemBean( sectionItemBean,
                                            paperBean.getmPaperFileDir()
                                                    .getAbsolutePath() );
                        }
                        // dealResXmlFile fills the score bean from the xml and reports whether the
                        // content is still random afterwards.
                        boolean isRandom = ScoreTextManager.getInstance()
                                .dealResXmlFile( xml, sectionBean.getmCategory(),
                                        syncPraciticeScoreBean );
                        if ( isRandom )
                        { // 处理之后还是随机的
                            // When the content is random, the entry gets a fresh score bean
                            // carrying only the type, and the filled one is discarded.
                            SyncPraciticeScoreBean tempSyncPraciticeScoreBean = new SyncPraciticeScoreBean();
                            tempSyncPraciticeScoreBean.mType = sectionBean
                                    .getmCategory();
                            bookSyncPracticeContentBean.mSyncPraciticeScoreBean = tempSyncPraciticeScoreBean;
                        }
                        else
                        {
                            syncPraciticeScoreBean.mResPath = xml;
                            bookSyncPracticeContentBean.mSyncPraciticeScoreBean = syncPraciticeScoreBean;
                        }
                    }
                }
                // A section where every item was skipped adds no group and does not advance
                // mIndex.
                if ( partData.size() > 0 )
                {
                    totalData.add( partData );
                    mIndex++;
                }
            }
        }
        return totalData;
    }

    /**
     * 根据json文件拿到最新的答案数据列表
     * 
     * @param jsonFile
     *            json文件
     * @param sectionItemBean
     *            sectionItem信息
     */
    public List<AnswerBean> getNewAnswerBean( File jsonFile,
            SectionItemBean sectionItemBean )
    {

        List<AnswerBean> retAnswerBeanList = null;
        try
        {
            List<AnswerBean> correctAnswerList = mFlowWorkFileManager
                    .getChooseCorrectAnswer( jsonFile );
            if ( correctAnswerList == null || correctAnswerList.isEmpty() )
            {
                // Without a correct-answer list the stored history is returned unchanged, and that
                // may be null.
                retAnswerBeanList = sectionItemBean
                        .getmHistoryAnswerBeanList();
                return retAnswerBeanList;
            }
            retAnswerBeanList = new ArrayList<AnswerBean>(
                    correctAnswerList.size() );
            if ( sectionItemBean.getmHistoryAnswerBeanList() == null
                    || sectionItemBean.getmHistoryAnswerBeanList()
                            .isEmpty() )
            {
                // 说明压根就没有答案
                for ( AnswerBean correctAnswerBean : correctAnswerList )
                {
                    // The correct-answer beans themselves are modified and returned, not copies.
                    correctAnswerBean.setmCurrScore( 0 );
                    correctAnswerBean.setmAnswer( "Z" );// 默认的空选项
                    retAnswerBeanList.add( correctAnswerBean );
                }
                return retAnswerBeanList;
            }
            // 按正确答案列表对齐:有用户答案的用用户答案,没有的补空选项
            for ( AnswerBean correctAnswerBean : correctAnswerList )
            {
                boolean isUse = false;
                for ( AnswerBean userAnswerBean : sectionItemBean
                        .getmHistoryAnswerBeanList() )
                {
                    if ( correctAnswerBean.getmId().equals(
                            userAnswerBean.getmId() ) )
                    {
                        isUse = true;
                        // 找到了他就添加进去
                        retAnswerBeanList.add( userAnswerBean );
                        break;
                    }
                }
                if ( !isUse )
                {
                    correctAnswerBean.setmCurrScore( 0 );
                    correctAnswerBean.setmAnswer( "Z" );
                    retAnswerBeanList.add( correctAnswerBean );
                }
            }
        }
        catch ( PaperInCompleteException e )
        {
            e.printStackTrace();
            // If the answer file is incomplete, the stored history is returned as it was.
            retAnswerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
        }
        return retAnswerBeanList;
    }
    
    /**
     *  清空页码记录
     * @param paperId 试卷ID
     */
    public void clearPagerInfo(String paperId){
        // Delegates to the database helper for the given paper id.
        mPaperDBHelper.clearPagerInfo(paperId);
    }

    public void clearDb()
    {
        // Delegates the whole database clear to PaperDBHelper.
        mPaperDBHelper.clearDb();
    }

    /**
     * The paper's section records kept in the database (saveSpeciTrainHistory,
     * saveFinshedHistoryRecord), as the screens show them.
     */
    public List<HistoryExamScoreOnView> getPaperHistoryExam( String paperId )
    {
        List<HistoryExamScoreOnView> list = new ArrayList<HistoryExamScoreOnView>();
        // One view object per stored record, in the order the database helper returns them, each
        // built by parseDbHistoryAnswer2ViewAnswer.
        for ( HistoryExamScore historyExamScore : mPaperDBHelper.getHistoryScoreList( paperId ) )
        {
            list.add( parseDbHistoryAnswer2ViewAnswer( historyExamScore ) );
        }
        return list;
    }

    /**
     * Keeps the record of every section of a paper done to the end, before its answers are
     * cleared for the next go.
     */
    public void saveFinshedHistoryRecord( PaperBean paperBean )
    {
        // Saves one record per section using getHistoryExamScore, so items without answers still
        // count toward each record's maxScore.
        for ( SectionBean sectionBean : paperBean.getmSectionBeanList() )
        {
            mPaperDBHelper.saveOrUpdateHistoryScore2Db( getHistoryExamScore( sectionBean ) );
        }
    }
}
