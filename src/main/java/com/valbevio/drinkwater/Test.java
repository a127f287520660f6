/*
 * The main method rotates the point (10, 0) about (1, 0) by 120 and discards the result; the Color
 * enum pairs each constant with a name and an index.
 */
package com.valbevio.drinkwater;

import com.valbevio.drinkwater.utils.MathUtils;

public class Test {
    static long count = 0;


    public static void main(String[] args) throws InterruptedException {

        MathUtils.rotatePoint(new MathUtils.Point(10, 0), new MathUtils.Point(1, 0), 120);
    }

    public enum Color {
        RED("红色", 1),
        GREEN("绿色", 2),
        BLANK("白色", 3),
        YELLO("黄色", 4);

        private String name;
        private int index;

        private Color(String name, int index) {
            this.name = name;
            this.index = index;
        }

        @Override
        public String toString() {
            // Puts the index before the name, so RED gives 1, an underscore, then its name.
            return index + "_" + name;
        }
    }
}
