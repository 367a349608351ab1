/*
 * Builds the request JSON for a single-sentence exam question. setParams stores a padded question
 * id and the reference text. getParam then splices both into a fixed template with coreType
 * en.pred.exam, a 16 kHz mono 16-bit wav audio block and the hashed phone as userId. setParams
 * must be called first, or qid and phase are written as null.
 */
package com.zaltator.ets.request.point.newpointbase.param;

import com.zaltator.ets.utils.EncryptionUtils;

public class NewPointPhaseTypeParam  implements NewPointParamBase {

	/**
	 * 问题的id值，唯一的
	 */
	private String qid;
	/**
	 * 评测的content字符串
	 */
	private String phase;

	public NewPointPhaseTypeParam() {
	}


	/**
	 * The order of the two calls does not matter, because each one writes a separate field.
	 */
	public void setParams(String paperId, String qtId, String phase) {
		setQid(paperId, qtId);
		setPhase(phase);
	}


	/**
	 * 设置单句题的评测文本
	 *
	 * @param phase
	 */
	private void setPhase(String phase) {
		this.phase = phase;
	}

	/**
	 * 设置单句题的评测id
	 *
	 * @param paperId
	 * @param qtId
	 */
	private void setQid(String paperId, String qtId) {
		// Left-pads each id with zeros to six characters. For example, paperId "260" and qtId "4"
		// give PAPER-000260-QT-000004, and ids of six or more characters are kept as they are. A
		// null id throws NullPointerException at length().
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
	 */
	public String getParam() {


		// Both qid and phase are inserted between the template's quotes exactly as stored.
		return "{\n" +
				"    \"coreProvideType\": \"cloud\",\n" +
				"    \"app\": {\n" +
				"        \"userId\": \""+ EncryptionUtils.getMd5Phone() +"\"\n" +
				"    },\n" +
				"    \"audio\": {\n" +
				"        \"audioType\": \"wav\",\n" +
				"        \"channel\": 1,\n" +
				"        \"sampleBytes\": 2,\n" +
				"        \"sampleRate\": 16000\n" +
				"    },\n" +
				"    \"request\": {\n" +
				"        \"coreType\": \"en.pred.exam\",\n" +
				"        \"refText\": {\n" +
				"            \"qid\": \""+qid+"\",\n" +
				"            \"lm\": \""+phase+"\"\n" +
				"        },\n" +
				"        \"rank\": 100,\n" +
				"        \"precision\": 0.5,\n" +
				"        \"attachAudioUrl\": 1\n" +
				"    }\n" +
				"}";
	}
}
