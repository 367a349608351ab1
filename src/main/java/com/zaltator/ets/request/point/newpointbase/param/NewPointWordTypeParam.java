/*
 * Builds the request JSON for scoring one word with coreType en.word.score. It uses the same wav
 * audio settings and hashed-phone userId as the sentence builder.
 */
package com.zaltator.ets.request.point.newpointbase.param;

import com.zaltator.ets.utils.EncryptionUtils;

public class NewPointWordTypeParam  implements NewPointParamBase {

	/**
	 * 评测的单词
	 */
	private String word;

	public NewPointWordTypeParam() {
	}

	/**
	 * Stores the word that getParam places in refText, so call it first.
	 */
	public void setParma(String word) {
		this.word = word;
	}


	/**
	 * 获取评测所需参数
	 *
	 * @return
	 */
	public String getParam() {


		// Same template as the sentence request, with only coreType and the refText value changed.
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
			"        \"coreType\": \"en.word.score\",\n" +
			"        \"refText\": \""+word+"\",\n" +
			"        \"rank\": 100,\n" +
			"        \"attachAudioUrl\": 1\n" +
			"    }\n" +
			"}";
	}
}
