/*
 * Immutable pair of a formula colour int and a formula DPI target float, fixed at construction and
 * read through getters.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse.config;

public class FormulaDisplayOptions {
	private int formulaColor;
	private float formulaDPITarget;
	
	public FormulaDisplayOptions(int formulaColor, float formulaDPITarget) {
		this.formulaColor = formulaColor;
		this.formulaDPITarget = formulaDPITarget;
	}
	
	public int getFormulaColor() {
		return formulaColor;
	}
	
	public float getFormulaDPITarget() {
		return formulaDPITarget;
	}
	
}
