/*
 * The style, width, max-width and line-spacing setters ignore their arguments here; jlatexmath
 * uses them to lay out the formula.
 */
package org.scilab.forge.jlatexmath.core;

/** Stand-in (see AjLatexMath): a formula's source and the builder of its picture. */
public class TeXFormula {

    private static float sDpiTarget = 1f;

    private final String mLatex;

    private TeXFormula(String latex) {
        mLatex = latex;
    }

    /** The picture's scale: a density (1.0 = 160 dpi) or a dpi value. */
    public static void setDPITarget(float dpi) {
        sDpiTarget = dpi > 10 ? dpi / 160f : dpi;
    }

    public static TeXFormula getPartialTeXFormula(String latex) {
        return new TeXFormula(latex);
    }

    public class TeXIconBuilder {
        private float mSize = 16;

        public TeXIconBuilder setStyle(int style) {
            return this;
        }

        public TeXIconBuilder setSize(float size) {
            mSize = size;
            return this;
        }

        public TeXIconBuilder setWidth(int unit, float width, int align) {
            return this;
        }

        public TeXIconBuilder setIsMaxWidth(boolean isMaxWidth) {
            return this;
        }

        public TeXIconBuilder setInterLineSpacing(int unit, float spacing) {
            return this;
        }

        public TeXIcon build() {
            return new TeXIcon(mLatex, mSize * Math.max(1f, sDpiTarget), AjLatexMath.getColor());
        }
    }
}
