package ru.noties.jlatexmath.android;

public final class R {

    private R() { }

    public static final class attr {
        private attr() { }

        public static final int jlmv_alignHorizontal = 2130903546;
        public static final int jlmv_alignVertical = 2130903547;
        public static final int jlmv_background = 2130903548;
        public static final int jlmv_latex = 2130903549;
        public static final int jlmv_textColor = 2130903550;
        public static final int jlmv_textSize = 2130903551;
    }

    public static final class id {
        private id() { }

        public static final int center = 2131296365;
        public static final int end = 2131296449;
        public static final int start = 2131296722;
    }

    public static final class styleable {
        private styleable() { }

        public static final int JLatexMathView_jlmv_alignHorizontal = 0;
        public static final int JLatexMathView_jlmv_alignVertical = 1;
        public static final int JLatexMathView_jlmv_background = 2;
        public static final int JLatexMathView_jlmv_latex = 3;
        public static final int JLatexMathView_jlmv_textColor = 4;
        public static final int JLatexMathView_jlmv_textSize = 5;
        public static final int[] JLatexMathView = {
                attr.jlmv_alignHorizontal,
                attr.jlmv_alignVertical,
                attr.jlmv_background,
                attr.jlmv_latex,
                attr.jlmv_textColor,
                attr.jlmv_textSize
        };
    }
}
