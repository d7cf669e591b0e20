// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectGraphics), which no registry
// serves. It draws through MicroEmulator's Swing graphics: blended ARGB fills, mirrored images,
// and reading and writing pixels in the 4444 ARGB format.
package com.nokia.mid.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
	public static final int FLIP_HORIZONTAL = 0x2000;
	public static final int TYPE_USHORT_4444_ARGB = 4444;

	private final Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	// MicroEmulator's Graphics and its screen image, called by name: the emulator may load its own
	// classes again in the MIDlet's class loader.
	private Object call(Object target, String method) {
		try {
			return target.getClass().getMethod(method).invoke(target);
		} catch (Exception e) {
			throw new IllegalStateException("not MicroEmulator's graphics: " + e);
		}
	}

	public void fillPolygon(int[] xs, int xOff, int[] ys, int yOff, int n, int argb) {
		Graphics2D g2 = (Graphics2D) call(g, "getGraphics");
		Polygon p = new Polygon();
		for (int i = 0; i < n; i++)
			p.addPoint(xs[xOff + i], ys[yOff + i]);
		Color old = g2.getColor();
		g2.setColor(new Color(argb, true));
		g2.fillPolygon(p);
		g2.setColor(old);
	}

	public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
		int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}

	public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int w, int h, int format) {
		java.awt.image.BufferedImage screen = (java.awt.image.BufferedImage) call(call(g, "getImage"), "getImage");
		int[] argb = new int[w * h];
		screen.getRGB(x + g.getTranslateX(), y + g.getTranslateY(), w, h, argb, 0, w);
		for (int row = 0; row < h; row++)
			for (int col = 0; col < w; col++) {
				int c = argb[row * w + col];
				pixels[offset + row * scanlength + col] = (short) (((c >>> 28) << 12) | (((c >> 20) & 15) << 8)
						| (((c >> 12) & 15) << 4) | ((c >> 4) & 15));
			}
	}

	public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int w,
			int h, int manipulation, int format) {
		int[] argb = new int[w * h];
		for (int row = 0; row < h; row++)
			for (int col = 0; col < w; col++) {
				int p = pixels[offset + row * scanlength + col];
				int a = transparency ? (p >> 12) & 15 : 15;
				argb[row * w + col] = (a * 17 << 24) | (((p >> 8) & 15) * 17 << 16) | (((p >> 4) & 15) * 17 << 8)
						| ((p & 15) * 17);
			}
		Image img = Image.createRGBImage(argb, w, h, true);
		g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
