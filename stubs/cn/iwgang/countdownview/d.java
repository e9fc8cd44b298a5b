// Stand-in for cn.iwgang.countdownview's shrunk style classes (countdown view library, not served by any
// registry), under the names its callers use: d (a style CountdownView.a(d) applies), d.b_2 (its builder:
// a(int) separator colour, a(a_2) time style, a() builds) and d.a_2 (time digits style: a(int) colour).
package cn.iwgang.countdownview;

public class d {
    final Integer suffixColor;
    final a_2 timeStyle;

    d(Integer suffixColor, a_2 timeStyle) {
        this.suffixColor = suffixColor;
        this.timeStyle = timeStyle;
    }

    public static class a_2 {
        Integer color;

        public a_2 a(int color) {
            this.color = color;
            return this;
        }
    }

    public static class b_2 {
        private Integer suffixColor;
        private a_2 timeStyle;

        public b_2 a(int color) {
            suffixColor = color;
            return this;
        }

        public b_2 a(a_2 timeStyle) {
            this.timeStyle = timeStyle;
            return this;
        }

        public d a() {
            return new d(suffixColor, timeStyle);
        }
    }
}
