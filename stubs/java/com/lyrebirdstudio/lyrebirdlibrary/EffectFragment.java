package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;

// Stand-in for the filter library: 34 filters, 28 colour matrices (d) and 6 per-pixel ones.
public class EffectFragment {
    public static float[][] d;

    public static void a() {
        d = new float[][]{
                sat(0), new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0},
                new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
                contrast(1, 40), contrast(1, 80), contrast(1, -40), contrast(1, -80),
                contrast(1.3f, 0), contrast(1.6f, 0), contrast(.7f, 0), sat(1.5f), sat(2), sat(.5f),
                hue(30), hue(60), hue(90), hue(180), hue(270),
                rgb(1.3f, .9f, .9f), rgb(.9f, 1.3f, .9f), rgb(.9f, .9f, 1.3f), rgb(1.15f, 1, .85f), rgb(.85f, 1, 1.15f),
                new float[]{.6f, .3f, .1f, 0, 30, .2f, .6f, .1f, 0, 20, .2f, .3f, .4f, 0, 10, 0, 0, 0, 1, 0},
                new float[]{.1f, .2f, .05f, 0, 0, .2f, .4f, .1f, 0, 20, .3f, .6f, .15f, 0, 60, 0, 0, 0, 1, 0},
                new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0},
                new float[]{0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0},
                new float[]{.45f, .9f, .15f, 0, -40, .45f, .9f, .15f, 0, -40, .45f, .9f, .15f, 0, -40, 0, 0, 0, 1, 0}};
    }

    public static void a(int index, Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] p = new int[w * h];
        bitmap.getPixels(p, 0, w, 0, 0, w, h);
        float[] m = index < d.length ? d[index] : null;
        for (int i = 0; i < p.length; i++) {
            int a = p[i] >>> 24, r = (p[i] >> 16) & 255, g = (p[i] >> 8) & 255, bl = p[i] & 255;
            float[] o;
            if (m != null) {
                o = new float[]{m[0] * r + m[1] * g + m[2] * bl + m[4], m[5] * r + m[6] * g + m[7] * bl + m[9],
                        m[10] * r + m[11] * g + m[12] * bl + m[14]};
            } else {
                o = pixel(index, r, g, bl, i % w, i / w, w, h);
            }
            p[i] = a << 24 | clamp(o[0]) << 16 | clamp(o[1]) << 8 | clamp(o[2]);
        }
        bitmap.setPixels(p, 0, w, 0, 0, w, h);
    }

    private static float[] pixel(int index, int r, int g, int b, int x, int y, int w, int h) {
        float lum = .299f * r + .587f * g + .114f * b;
        switch (index) {
            case 28:
                float t = lum < 128 ? 0 : 255;
                return new float[]{t, t, t};
            case 29:
                return new float[]{r / 64 * 85, g / 64 * 85, b / 64 * 85};
            case 30:
                return new float[]{r < 128 ? r : 255 - r, g < 128 ? g : 255 - g, b < 128 ? b : 255 - b};
            case 31:
                return new float[]{gamma(r, .6), gamma(g, .6), gamma(b, .6)};
            case 32:
                return new float[]{gamma(r, 1.6), gamma(g, 1.6), gamma(b, 1.6)};
            default:
                float dx = (x - w / 2f) / w, dy = (y - h / 2f) / h;
                float k = Math.max(0, 1 - 1.6f * (dx * dx + dy * dy));
                return new float[]{r * k, g * k, b * k};
        }
    }

    private static float gamma(int v, double gm) {
        return (float) (255 * Math.pow(v / 255.0, gm));
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    private static float[] rgb(float r, float g, float b) {
        return new float[]{r, 0, 0, 0, 0, 0, g, 0, 0, 0, 0, 0, b, 0, 0, 0, 0, 0, 1, 0};
    }

    private static float[] contrast(float c, float add) {
        float o = 128 * (1 - c) + add;
        return new float[]{c, 0, 0, 0, o, 0, c, 0, 0, o, 0, 0, c, 0, o, 0, 0, 0, 1, 0};
    }

    private static float[] sat(float s) {
        float r = .213f * (1 - s), g = .715f * (1 - s), b = .072f * (1 - s);
        return new float[]{r + s, g, b, 0, 0, r, g + s, b, 0, 0, r, g, b + s, 0, 0, 0, 0, 0, 1, 0};
    }

    private static float[] hue(float degrees) {
        // rotation of the colour vector about the grey axis
        double a = Math.toRadians(degrees), c = Math.cos(a), s = Math.sin(a), k = 1 / 3.0, q = Math.sqrt(k);
        float x = (float) (c + (1 - c) * k), y = (float) (k * (1 - c) - q * s), z = (float) (k * (1 - c) + q * s);
        return new float[]{x, y, z, 0, 0, z, x, y, 0, 0, y, z, x, 0, 0, 0, 0, 0, 1, 0};
    }
}
