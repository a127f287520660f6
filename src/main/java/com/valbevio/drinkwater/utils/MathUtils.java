/*
 * Small numeric helpers: filtering a string down to number characters, a digits-only test, a Point
 * type, a perpendicular-line construction on the segment between two points, and rotation of a
 * point about an origin.
 */
package com.valbevio.drinkwater.utils;

public class MathUtils {


    /**
     * Keeps only digits, dots and minus signs, e.g. " a-1.5b " becomes "-1.5"; an all-space string
     * returns "0", and a string with none of those characters returns an empty string.
     */
    public static String convertToNum(String str) {
        str = str.trim();

        String str2 = "";
        if (str != null && !"".equals(str)) {
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) >= 48 && str.charAt(i) <= 57 || str.charAt(i) == 46 || str.charAt(i) == '-')
                    str2 += str.charAt(i);
            }
            return str2;
        }
        return "0";
    }

    /**
     * Scans from the last character back and returns false at the first non-digit, so "123" gives
     * true, "12a" false, and an empty string true.
     */
    public static boolean isNumeric(String str) {
        int i = str.length();

        do {
            if (--i < 0)
                return true;
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }

    /**
     * @param a        点1
     * @param b        点2
     * @param factor   内分比例
     * @param distance 距外部点的距离
     * @param putHigh  为true时返回highP，否则返回lowP
     *
     * @return 两个交点之一
     */
    public static Point lineCrossoverPoint(Point a,Point b, float factor, float distance, boolean putHigh) {
        Point highP = new Point();
        Point lowP=new Point();
        // X:factor*(maxX-minX)
        // Y:K*(X-factor*(maxX-minX))+b

        float cp_2_min_x=a.x;  // cp2的X
        float cp_2_min_y=a.y;  // cp2的Y
        float cp_1_max_x=b.x;  // cp1的X
        float cp_1_max_y=b.y;  // cp1的Y
        // dx must be nonzero and the segment must not be horizontal, because k divides by dx and
        // k_ divides by k.
        float dx = cp_1_max_x - cp_2_min_x;
        float x = factor * dx;
        float k = (cp_1_max_y - cp_2_min_y) / dx;
        // k_ is the slope perpendicular to a to b; x is factor times dx, not offset by a.x, and b_
        // is the intercept of the line with slope k_ through (x, x).
        float k_ = -1 / k;
        float b_ = (x - k_ * x);
        // 求垂线上的两个解
        double m = (-2 * k_ * b_) + Math.sqrt(4 * k_ * k_ + 4 * distance * (k_ * k_ + 1));
        float post_y = (float) (m / (2 * k_ * k_ + 1));
        float post_x = (post_y - b_) / k_;
        double pre_y = (-2 * k_ * b_) - Math.sqrt(4 * k_ * k_ + 4 * distance * (k_ * k_ + 1));
        pre_y = pre_y / (2 * k_ * k_ + 1);
        float pre_x = ((float) pre_y - b_) / k_;

        // Of the two roots, the one whose y is at least x becomes highP and the other becomes
        // lowP; putHigh then picks which of them is returned.
        if(post_y>=x){
            highP.x = (float)post_x;
            highP.y = (float)post_y;

            lowP.x = (float)pre_x;
            lowP.y = (float)pre_y;

        }else{
            highP.x = (float)pre_x;
            highP.y = (float)pre_y;

            lowP.x = (float)post_x;
            lowP.y = (float)post_y;
        }

        if (putHigh) {
            return highP;
        } else {
            return lowP;
        }

    }

    public static class Point {
        float x = 0;
        float y = 0;


        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public Point() {
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    /**
     * Rotates a point around an origin by the given degrees.
     *
     * @param point the point source to rotate
     * @param origin the point to origin.
     * @param rotation the degree of rotation
     *
     * @return The rotated Point object
     */
    public static Point rotatePoint(Point point, Point origin, float rotation) {
        float sinX = (float) Math.sin(Math.toRadians(rotation));
        float cosX = (float) Math.cos(Math.toRadians(rotation));

        // Translates to the origin, applies the standard rotation matrix and translates back; e.g.
        // (1,0) rotated about (0,0) by 90 degrees gives about (0,1).
        float transformedX = point.x - origin.x;
        float transformedY = point.y - origin.y;

        float rotatedX = transformedX * cosX - transformedY * sinX;
        float rotatedY = transformedX * sinX + transformedY * cosX;

        rotatedX += origin.x;
        rotatedY += origin.y;

        return new Point(rotatedX,rotatedY);
    }

}
