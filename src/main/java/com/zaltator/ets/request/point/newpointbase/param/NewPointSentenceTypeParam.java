/*
 * Builds the request JSON for scoring one sentence with coreType en.sent.score. It uses the same
 * audio block and hashed-phone userId as the other builders.
 */
package com.zaltator.ets.request.point.newpointbase.param;

import com.zaltator.ets.utils.EncryptionUtils;

public class NewPointSentenceTypeParam  implements NewPointParamBase {

	/**
	 * 评测的content字符串
	 */
	private String sentence;

	public NewPointSentenceTypeParam() {
	}

	/**
	 * Must run before getParam, or refText is written as null.
	 */
	public void setParam(String sentenceContent) {
		this.sentence = sentenceContent;
	}


	/**
	 * 获取评测所需参数
	 *
	 * @return
	 */
	public String getParam() {


		// The sentence becomes refText directly as a string, with no qid and no precision field.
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
				"        \"coreType\": \"en.sent.score\",\n" +
				"        \"refText\": \""+sentence+"\",\n" +
				"        \"rank\": 100,\n" +
				"        \"attachAudioUrl\": 1\n" +
				"    }\n" +
				"}";
	}
}
