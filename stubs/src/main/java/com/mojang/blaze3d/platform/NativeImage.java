/* Stand-in for Blaze3D's NativeImage: an RGBA image held in a java.awt BufferedImage, read from
   real PNG data, with pixels exposed in Minecraft's ABGR packing (red in the low byte). */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private BufferedImage image;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage source = ImageIO.read(stream);
        if (source == null) throw new IOException("Not a readable image");
        int w = source.getWidth();
        int h = source.getHeight();
        BufferedImage argb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        argb.setRGB(0, 0, w, h, source.getRGB(0, 0, w, h, null, 0, w), 0, w);
        return new NativeImage(argb);
    }

    public int getWidth() { return open().getWidth(); }

    public int getHeight() { return open().getHeight(); }

    /** Returns the pixel packed as ABGR: alpha high, then blue, green, red in the low byte. */
    public int getPixelRGBA(int x, int y) {
        return swap(open().getRGB(x, y));
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        open().setRGB(x, y, swap(abgr));
    }

    /** Copies the other image's pixels over this one, within the smaller of the two sizes. */
    public void copyFrom(NativeImage other) {
        int w = Math.min(getWidth(), other.getWidth());
        int h = Math.min(getHeight(), other.getHeight());
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) setPixelRGBA(x, y, other.getPixelRGBA(x, y));
        }
    }

    @Override
    public void close() {
        image = null;
    }

    private BufferedImage open() {
        if (image == null) throw new IllegalStateException("Image is not allocated.");
        return image;
    }

    /** ARGB <-> ABGR: swaps the red and blue bytes. */
    private static int swap(int color) {
        return (color & 0xFF00FF00) | (color & 0xFF) << 16 | (color >> 16) & 0xFF;
    }
}
