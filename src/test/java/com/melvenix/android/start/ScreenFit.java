package com.melvenix.android.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** How the views of a window lie on a phone's screen, as the native graphics draw them: the controls and texts that the
 *  code uses (views with the app's ids, and views that take taps) that are 0 px, off the screen, cut off by their parent,
 *  drawn in one colour (a text in its background's colour, or covered) or that a finger at their middle doesn't reach. */
final class ScreenFit {
    private ScreenFit() {
    }

    /** The faults of the window's views, one line each: "fault: view". */
    static List<String> faults(View root) {
        List<String> out = new ArrayList<>();
        if (root.getWidth() == 0 || root.getHeight() == 0) return out;
        Bitmap shot = draw(root);
        int[] r0 = new int[2];
        root.getLocationOnScreen(r0);
        Rect screen = new Rect(0, 0, root.getResources().getDisplayMetrics().widthPixels, root.getResources().getDisplayMetrics().heightPixels);
        check(root, root, shot, r0, screen, out);
        return out;
    }

    private static void check(View root, View v, Bitmap shot, int[] r0, Rect screen, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (used(v) && shows(v)) {
            int[] l = new int[2];
            v.getLocationOnScreen(l);
            Rect at = new Rect(l[0], l[1], l[0] + v.getWidth(), l[1] + v.getHeight());
            boolean scrolls = inScroller(v);
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                out.add("0 px (" + v.getWidth() + "x" + v.getHeight() + "): " + name(v));
            } else if (!scrolls && !screen.contains(inset(at))) {
                out.add("off the screen " + at.toShortString() + ": " + name(v));
            } else if (!scrolls && visibleShare(v) < 0.5) {
                out.add("cut off by its parent " + at.toShortString() + ": " + name(v));
            } else if (!screen.contains(at)) {
                // scrolled out of the window: its pixels are not in the picture
            } else if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().trim().length() > 0
                    && oneColour(shot, v, r0)) {
                out.add("its text doesn't show (one colour): " + name(v));
            } else if (v.isClickable() && v.hasOnClickListeners() && blank(shot, v, r0)) {
                out.add("shows nothing (no image or word): " + name(v));
            } else if (v.isClickable() && v.hasOnClickListeners() && !scrolls) {
                Rect vis = new Rect();
                v.getGlobalVisibleRect(vis);
                View hit = target(root, vis.centerX(), vis.centerY());
                if (hit != v && !isAncestor(v, hit)) out.add("a tap at its middle reaches " + (hit == null ? "nothing" : name(hit)) + ": " + name(v));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) check(root, g.getChildAt(i), shot, r0, screen, out);
        }
    }

    /** A view with the app's own id, or one that takes taps. */
    private static boolean used(View v) {
        if (v.isClickable() && v.hasOnClickListeners()) return true;
        if (v.getId() == View.NO_ID || v.getId() < 0x7f000000) return false;
        try {
            return !"android".equals(v.getResources().getResourcePackageName(v.getId()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether it has something to show: a text or hint, a picture, a field, or a tap to take. */
    private static boolean shows(View v) {
        if (v instanceof EditText) return true;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            return t.getText().toString().trim().length() > 0 || t.getHint() != null && t.getHint().length() > 0;
        }
        if (v instanceof ImageView) return ((ImageView) v).getDrawable() != null;
        return v.isClickable() && v.hasOnClickListeners();
    }

    private static boolean inScroller(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            View g = (View) p;
            if (g instanceof ScrollView || g instanceof HorizontalScrollView || g instanceof AbsListView
                    || g instanceof android.support.v7.widget.RecyclerView || g instanceof android.support.v4.view.ViewPager
                    || g instanceof android.support.v4.widget.NestedScrollView || g instanceof android.webkit.WebView
                    || g.canScrollVertically(1) || g.canScrollVertically(-1) || g.canScrollHorizontally(1) || g.canScrollHorizontally(-1)) return true;
        }
        return false;
    }

    private static double visibleShare(View v) {
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r)) return 0;
        return (double) r.width() * r.height() / ((double) v.getWidth() * v.getHeight());
    }

    private static Rect inset(Rect r) {
        return new Rect(r.left + 1, r.top + 1, r.right - 1, r.bottom - 1);
    }

    /** The text's own box (inside its padding) shows one colour only in the window's picture. */
    private static boolean oneColour(Bitmap shot, View v, int[] r0) {
        Rect vis = new Rect();
        if (!v.getGlobalVisibleRect(vis)) return false;
        TextView t = (TextView) v;
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        Rect box = new Rect(Math.max(vis.left, l[0] + t.getTotalPaddingLeft()) - r0[0], Math.max(vis.top, l[1] + t.getTotalPaddingTop()) - r0[1],
                Math.min(vis.right, l[0] + v.getWidth() - t.getTotalPaddingRight()) - r0[0], Math.min(vis.bottom, l[1] + v.getHeight() - t.getTotalPaddingBottom()) - r0[1]);
        return colourOf(shot, box) != null;
    }

    /** The view's box shows one colour, the one around it: it draws nothing of its own. */
    private static boolean blank(Bitmap shot, View v, int[] r0) {
        Rect vis = new Rect();
        if (!v.getGlobalVisibleRect(vis)) return false;
        vis.offset(-r0[0], -r0[1]);
        Integer first = colourOf(shot, vis);
        if (first == null) return false;
        int[][] around = {{vis.left - 1, vis.centerY()}, {vis.right, vis.centerY()}, {vis.centerX(), vis.top - 1}, {vis.centerX(), vis.bottom}};
        for (int[] p : around) {
            if (p[0] >= 0 && p[1] >= 0 && p[0] < shot.getWidth() && p[1] < shot.getHeight() && shot.getPixel(p[0], p[1]) != first) return false;
        }
        return true;
    }

    /** The one colour that the box shows in the picture, or null where it shows more or lies outside it; the box is first
     *  clipped to the picture. */
    private static Integer colourOf(Bitmap shot, Rect box) {
        box.set(Math.max(0, box.left), Math.max(0, box.top), Math.min(shot.getWidth(), box.right), Math.min(shot.getHeight(), box.bottom));
        if (box.right <= box.left || box.bottom <= box.top) return null;
        int first = shot.getPixel(box.left, box.top);
        for (int y = box.top; y < box.bottom; y++) for (int x = box.left; x < box.right; x++) if (shot.getPixel(x, y) != first) return null;
        return first;
    }

    /** The view that a finger at (x, y) on the screen reaches in the window: the top one there that takes touches. */
    static View target(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) return null;
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        if (x < l[0] || y < l[1] || x >= l[0] + v.getWidth() || y >= l[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            List<View> order = new ArrayList<>();
            for (int i = 0; i < g.getChildCount(); i++) order.add(g.getChildAt(i));
            order.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = order.size() - 1; i >= 0; i--) {
                View t = target(order.get(i), x, y);
                if (t != null) return t;
            }
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static boolean isAncestor(View v, View of) {
        for (Object p = of == null ? null : of.getParent(); p instanceof View; p = ((View) p).getParent()) if (p == v) return true;
        return false;
    }

    static String name(View v) {
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = "#" + v.getResources().getResourceEntryName(v.getId()) + " ";
        } catch (RuntimeException ignored) {
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        return id + v.getClass().getSimpleName() + text;
    }

    static Bitmap draw(View root) {
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    /** The screen as a picture, with the windows over it where they lie: into the folder -Dshots names, if it does. */
    static void save(List<View> windowsTopFirst, String name) {
        String dir = System.getProperty("shots");
        if (dir == null || windowsTopFirst.isEmpty()) return;
        View bottom = windowsTopFirst.get(windowsTopFirst.size() - 1);
        Bitmap b = Bitmap.createBitmap(bottom.getResources().getDisplayMetrics().widthPixels, Math.max(bottom.getHeight(), bottom.getResources().getDisplayMetrics().heightPixels), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xFFFFFFFF);
        for (int i = windowsTopFirst.size() - 1; i >= 0; i--) {
            View w = windowsTopFirst.get(i);
            if (w.getWidth() == 0 || w.getHeight() == 0) continue;
            int[] l = new int[2];
            w.getLocationOnScreen(l);
            c.save();
            c.translate(l[0], l[1]);
            w.draw(c);
            c.restore();
        }
        new File(dir).mkdirs();
        try (FileOutputStream f = new FileOutputStream(new File(dir, name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
