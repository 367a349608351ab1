/*
 * Builds the request JSON for a scene dialogue question with coreType en.scne.exam. setParams pads
 * the question id and stores the current and next prompts. It turns each expected answer into a
 * JSON entry in answerArr. getParam fills the shared params object with app, audio and request
 * blocks. Its lm array lists the current prompt (role a, active "1"), then each answer (role b,
 * active "1", answer 1), then the next prompt (role a, active "0").
 */
package com.zaltator.ets.request.point.newpointbase.param;

import com.zaltator.ets.utils.EncryptionUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPointSceneTypeParam implements NewPointParamBase {

	/**
	 * 问题的id值，唯一的
	 */
	private String qid;
	/**
	 * 评测的content字符串
	 */
	private String currentQustion;
	private String nextQustion;
	/**
	 * Grows with every setAnswer call and is never cleared. A second setParams call on the same
	 * instance therefore appends to the earlier answers instead of replacing them.
	 */
	private JSONArray answerArr = new JSONArray();

	/**
	 * Kept across calls. Each getParam call overwrites the same four keys with put, so repeated
	 * calls give the same shape.
	 */
	private JSONObject params = new JSONObject();

	public NewPointSceneTypeParam() {
	}


	/**
	 * A null answers list throws NullPointerException in the loop of setAnswer(List).
	 */
	public void setParams(String paperId, String qtId, String currentQustion, String nextQustion,
	                      List<String> answers) {
		setQid(paperId, qtId);
		setCurrentQustion(currentQustion);
		setNextQustion(nextQustion);
		setAnswer(answers);
	}

	private void setCurrentQustion(String qustion) {
		this.currentQustion = qustion;
	}

	private void setNextQustion(String qustion) {
		this.nextQustion = qustion;
	}

	private void setAnswer(List<String> answers) {
		for (String ans : answers) {
			setAnswer(ans);
		}
	}

	/**
	 * When put fails, the stack trace is printed and that answer is simply left out of answerArr.
	 */
	private void setAnswer(String answer) {
		try {

			JSONObject answerJson = new JSONObject();
			answerJson.put("text", answer);
			answerJson.put("answer", 1);
			answerJson.put("active", "1");
			answerJson.put("role", "b");
			answerArr.put(answerJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}




	/**
	 * 设置单句题的评测id
	 *
	 * @param paperId
	 * @param qtId
	 */
	private void setQid(String paperId, String qtId) {
		// Uses the same zero padding as the phase builder, so "260" and "4" become
		// PAPER-000260-QT-000004.
		int len = paperId.length();
		String pid = "";
		if (len < 6) {
			int l = 6 - len;
			for (int i = 0; i < l; i++) {
				pid = pid + "0";
			}
			pid += paperId;
		} else {
			pid = paperId;
		}

		len = qtId.length();
		String qtid = "";
		if (len < 6) {
			int l = 6 - len;
			for (int i = 0; i < l; i++) {
				qtid = qtid + "0";
			}
			qtid += qtId;
		} else {
			qtid = qtId;
		}
		qid = "PAPER-" + pid + "-QT-" + qtid;

	}


	/**
	 * 获取评测所需参数
	 *
	 * @return
	 * @throws JSONException
	 */
	public String getParam() throws JSONException {
		params.put("coreProvideType", "cloud");
		params.put("app", new JSONObject().put("userId", EncryptionUtils.getMd5Phone()));
		JSONObject audio = new JSONObject();
	 	audio.put("audioType", "wav");
		audio.put("channel", 1);
		audio.put("sampleBytes", 2);
		audio.put("sampleRate", 16000);
		params.put("audio",audio);

		//根据设置的question字段拼接lm参数的json
		JSONArray lmArr = new JSONArray();
		// The current prompt goes first so the answers follow it in order. The next prompt goes
		// last with active "0".
		JSONObject currentQuestionJson = new JSONObject();
		currentQuestionJson.put("text", currentQustion);
		currentQuestionJson.put("active","1");
		currentQuestionJson.put("role","a");
		lmArr.put(currentQuestionJson);
		// Copies the entries one by one, because lm needs them between the two prompts, not as a
		// nested array.
		int len = answerArr.length();
		for(int i = 0;i < len;i++){
			lmArr.put(answerArr.get(i));
		}
		JSONObject nextQuestionJson = new JSONObject();
		nextQuestionJson.put("text", nextQustion);
		nextQuestionJson.put("active","0");
		nextQuestionJson.put("role","a");
		lmArr.put(nextQuestionJson);


		//拼接refText
		JSONObject refText = new JSONObject();
		// Here role b marks the answering side, matching the role set on every answer entry.
		refText.put("qid", qid);
		refText.put("role", "b");
		refText.put("lm", lmArr);

		JSONObject request = new JSONObject();
		request.put("coreType", "en.scne.exam");
		request.put("refText", refText);
		request.put("rank", 100);
		request.put("precision", 0.5);
		request.put("attachAudioUrl", 1);

		params.put("request",request);
		return params.toString();
	}
}
