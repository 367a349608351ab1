/*
 * Bundles a Handler, a SpannableCache and FormulaDisplayOptions for HTML parsing into final
 * fields, assembled through a fluent Builder. Callers chain the build methods in any order and
 * then call build(). build() fills any field still null from HtmlDfaultConfigFactory before
 * copying the builder's values into the configuration.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse.config;

import android.os.Handler;

import com.iflytek.elpmobile.framework.ui.widget.htmlparse.assist.HtmlDfaultConfigFactory;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.cache.SpannableCache;

public class HtmlParseConfiguration {
	public final Handler handler;
	public final SpannableCache spannableCache;
	public final FormulaDisplayOptions formulaOptions;
	
	/**
	 * Copies the builder as it stands; only build() supplies defaults, so calling this directly on
	 * an unfilled builder keeps nulls.
	 */
	public HtmlParseConfiguration(final Builder builder) {
		handler = builder.handler;
		spannableCache = builder.spannableCache;
		formulaOptions = builder.formulaDisplayOptions;
	}
	
	/**
	 * Html Parse Configuration Builder
	 * @see HtmlParseConfiguration
	 */
	public static class Builder {
		private Handler handler;
		private SpannableCache spannableCache;
		private FormulaDisplayOptions formulaDisplayOptions;
		
		/**
		 * Sets custom {@link Handler}
		 */
		public Builder buildHandler(Handler handler) {
			this.handler = handler;
			return this;
		}
		
		/**
		 * Sets custom {@link SpannableCache}
		 */
		public Builder buildSpannableCache(SpannableCache spannableCache) {
			this.spannableCache = spannableCache;
			return this;
		}
		
		/**
		 * Sets custom {@link FormulaDisplayOptions}
		 */
		public Builder buildFormulaOptions(FormulaDisplayOptions options) {
			this.formulaDisplayOptions = options;
			return this;
		}
		
		/**
		 * Builds configured {@link HtmlParseConfiguration} object
		 */
		public HtmlParseConfiguration build() {
			// Defaults must be filled before construction because the target fields are final and
			// are copied only once.
			initEmptyFieldsWithDefaultValues();
			return new HtmlParseConfiguration(this);
		}
		
		/**
		 * Initializes null fields with default values
		 */
		private void initEmptyFieldsWithDefaultValues() {
			// Each default is created only for a field that is still null, so values set
			// explicitly are kept.
			if (handler == null) {
				handler = HtmlDfaultConfigFactory.createHandler();
			}
			if (spannableCache == null) {
				spannableCache = HtmlDfaultConfigFactory.createSpannableCache();
			}
			if (formulaDisplayOptions == null) {
				formulaDisplayOptions = HtmlDfaultConfigFactory.createFormulaDisplayOptions();
			}
		}
	}
}
