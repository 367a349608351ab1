/*
 * Groups recommended questions into three lists around a learner's current level, together with a
 * knowledge string, and lets callers pick one list by absolute level.
 */
package com.iflytek.elpmobile.framework.model;

import java.util.List;

public class EngineTopics {
	// 推荐的试题
	 private List<QuestionInfo> higherLevels;
	 private List<QuestionInfo> currentLevels;
     private List<QuestionInfo> lowerLevels;
     
     // 当前水平
     private int currentLevel;
     
     // 知识串
     private String knowledgeCode;

	public int getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}

	public String getKnowledgeCode() {
		return knowledgeCode;
	}

	public void setKnowledgeCode(String knowledgeCode) {
		this.knowledgeCode = knowledgeCode;
	}

	public List<QuestionInfo> getHigherLevels() {
		return higherLevels;
	}

	public void setHigherLevels(List<QuestionInfo> higherLevels) {
		this.higherLevels = higherLevels;
	}

	public List<QuestionInfo> getLowerLevels() {
		return lowerLevels;
	}

	public void setLowerLevels(List<QuestionInfo> lowerLevels) {
		this.lowerLevels = lowerLevels;
	}

	public List<QuestionInfo> getCurrentLevels() {
		return currentLevels;
	}

	public void setCurrentLevels(List<QuestionInfo> currentLevels) {
		this.currentLevels = currentLevels;
	}
	
	/**
	 * Maps an absolute level to a list relative to currentLevel: with currentLevel 3, level 3
	 * gives the current list, 4 the higher one, 2 the lower one, and 5 or 1 give null. A returned
	 * list may itself be null if it was never set.
	 */
	public List<QuestionInfo> getQuestionListByLevel(int level)
	{
		if (level == currentLevel)
		{
			return currentLevels;
		}
		else if (level == (currentLevel + 1))
		{
			return higherLevels;
		}
		else if (level == (currentLevel - 1))
		{
			return lowerLevels;
		}
		return null;
	}
}
