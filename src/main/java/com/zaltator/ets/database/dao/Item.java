/*
 * Holds one row of the ITEM table: an item of a paper with its question count, scores, resource
 * path, answers as JSON and run count. PaperDBHelper creates it through the ten-argument
 * constructor when it stores a paper, and updates score, res_xml, answer and count after each run.
 */
package com.zaltator.ets.database.dao;

/**
 * 
 * 类描述：Item表bean
 * 
 */
public class Item {
	
    /**
     * 表id(主键，自动生成策略)
     */
	private Long id;
	/**
	 * Set from the section item's oper id; getItemList matches it against the section's
	 * comma-separated item_ids.
	 */
	private String item_id;
	/**
	 * item_caption
	 */
	private String caption;
	/**
	 * The paper's own id string, not the row id of the PAPER table.
	 */
	private String paper_id;
	/**
	 * 共几题
	 */
	private Integer question_sum;
	/**
	 * 最高分数
	 */
	private Float max_score;
	/**
	 * 当前分数
	 */
	private Float score;
	/**
	 * 子节点资源路径xml
	 */
	private String res_xml;
	/**
	 * json格式的答案
	 */
	private String answer;
	/**
	 * 次数
	 */
	private Integer count;
	
    public Item() {
    	
    }
    
	public Item(Long id) {
		this.id = id;
	}

	/**
	 * A null id lets insert assign the row id; PaperDBHelper passes 0 for score and count when
	 * storing a paper.
	 */
	public Item(Long id, String item_id, String caption, String paper_id, Integer question_sum, Float max_score, Float score, String res_xml, String answer, Integer count) {
		this.id = id;
		this.item_id = item_id;
		this.caption = caption;
		this.paper_id = paper_id;
		this.question_sum = question_sum;
		this.max_score = max_score;
		this.score = score;
		this.res_xml = res_xml;
		this.answer = answer;
		this.count = count;
	}
	
	public Long getId() {
		return this.id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPaper_id() {
		return paper_id;
	}

	public void setPaper_id(String paper_id) {
		this.paper_id = paper_id;
	}

	public Integer getQuestion_sum() {
		return question_sum;
	}

	public void setQuestion_sum(Integer question_sum) {
		this.question_sum = question_sum;
	}

	public Float getMax_score() {
		return max_score;
	}

	public void setMax_score(Float max_score) {
		this.max_score = max_score;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public String getRes_xml() {
		return res_xml;
	}

	public void setRes_xml(String res_xml) {
		this.res_xml = res_xml;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

}
