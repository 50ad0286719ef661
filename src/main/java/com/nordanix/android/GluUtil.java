package com.nordanix.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.Random;
import java.util.Vector;

public class GluUtil {
	private static final Random sm_random = new Random();

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Debug.log("sleep interrupted", e);
		}
	}

	public static int getScreenWidth() {
		return GameLet.instance.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight() {
		return GameLet.instance.getWindowManager().getDefaultDisplay().getHeight();
	}

	public static int getRandomInt(int n) {
		return sm_random.nextInt(n);
	}

	public static String getString(int id) {
		return GameLet.instance.getString(id);
	}

	/**
	 * Scales a size from the G1's 320 px shorter side to this screen's shorter side.
	 */
	public static int factorRelativeToG1(int v) {
		return v * Math.min(getScreenWidth(), getScreenHeight()) / 320;
	}

	/**
	 * Breaks text at spaces into lines no wider than width. A single word wider than that keeps a line
	 * of its own.
	 */
	public static Vector<String> wrapText(String text, int width, Paint paint) {
		Vector<String> lines = new Vector<String>();
		String line = "";
		for (String word : text.split(" ")) {
			String longer = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && paint.measureText(longer) > width) {
				lines.add(line);
				line = word;
			} else {
				line = longer;
			}
		}
		lines.add(line);
		return lines;
	}

	public static void drawImageTiled(Canvas g, Drawable img, int x, int y, int w, int h) {
		int tileW = img.getIntrinsicWidth();
		int tileH = img.getIntrinsicHeight();
		g.save();
		g.clipRect(x, y, x + w, y + h);
		for (int ty = y; ty < y + h; ty += tileH) {
			for (int tx = x; tx < x + w; tx += tileW) {
				img.setBounds(tx, ty, tx + tileW, ty + tileH);
				img.draw(g);
			}
		}
		g.restore();
	}
}
